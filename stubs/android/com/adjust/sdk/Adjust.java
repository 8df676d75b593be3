package com.adjust.sdk;

/**
 * STAND-IN for Adjust's attribution / ad-tracking SDK (com.adjust.sdk:adjust-android), which is
 * not served here. Only the calls the app makes; they do nothing (no tracking is sent anywhere).
 */
public class Adjust {

    /** Adjust: an activity of the app came to the front. Stand-in: no work. */
    public static void onResume() {
    }

    /** Adjust: the activity went to the back. Stand-in: no work. */
    public static void onPause() {
    }
}
