/*
 * Gates the SDK's error-level logging behind one process-wide switch.
 */
package com.mob.sdk.utilities;

import android.util.Log;

/**
 * The SDK's log switch: messages reach android.util.Log only when logs are on. They are off until
 * MobiboxConfig turns them on (the deep link's showLogs).
 */
public class Logcat {

    /**
     * The field is static, so one setShowLogs call affects every later Logcat.e in the process.
     */
    private static boolean mShowLogs = false;

    public static void setShowLogs(boolean showLogs) {
        mShowLogs = showLogs;
    }

    public static void e(String tag, String msg) {
        if (mShowLogs) {
            // String.valueOf makes a null message log as "null".
            Log.e(tag, String.valueOf(msg));
        }
    }
}
