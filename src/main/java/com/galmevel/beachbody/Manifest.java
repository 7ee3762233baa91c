/*
 * Exposes the package's custom C2D_MESSAGE permission name as a constant.
 */
package com.galmevel.beachbody;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galmevel.beachbody.permission.C2D_MESSAGE";
    }
}
