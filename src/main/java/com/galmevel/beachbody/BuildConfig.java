package com.galmevel.beachbody;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
