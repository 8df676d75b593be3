/*
 * Answers two yes/no questions from system state and stored flags; the network check never throws.
 */
package com.mob.sdk.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small checks the SDK and the app ask before calling the server.
 */
public class MA_Utility {

    /** True when there is an active network and it is connected. */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, which reads as
            // offline. Any exception, such as a null manager, also gives false.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** True until MA_GetOldUserData has stored its data (isGetOldUserDataDone). */
    public static boolean shouldCallGetOldSdkUserData(Context context) {
        // A fresh install has no flag, which reads as false, so the answer stays true until the
        // flag is stored as true.
        return !MA_PreferenceData.getBooleanPref("isGetOldUserDataDone", context);
    }
}
