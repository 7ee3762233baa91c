package com.org.utils;

/**
 * Location holder for the push registration's config request. The request sends no coordinates
 * (C2DMBroadcastReceiver passes null for both), so it holds nothing yet.
 */
public class MyLocation {
}
