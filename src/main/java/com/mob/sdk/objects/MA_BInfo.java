/*
 * Read-only accessors over stored preferences for the billing status, the user country and the
 * force-update flag, each with a default when unset.
 */
package com.mob.sdk.objects;

import android.content.Context;

import com.mob.sdk.utilities.MA_PreferenceData;

/**
 * The billing state as the SDK last stored it (MA_GetOldUserData writes it from the server's
 * answer). Nothing in the app writes a paid status itself.
 */
public class MA_BInfo {

    /** The stored billing status ("pStatus"); false when unset. */
    public static boolean getBStatus(Context context) {
        // Read under the literal key "pStatus" and not a MA_Constants key, so any writer must use
        // that same string.
        return MA_PreferenceData.getBooleanPref("pStatus", context);
    }

    /** The stored user country ("userCountry"); "" when unset. */
    public static String getCountry(Context context) {
        String country = MA_PreferenceData.getStringPref(MA_Constants.USER_COUNTRY, context);
        // A null from preferences is mapped to "", so callers can compare the result without a
        // null check.
        return country == null ? "" : country;
    }

    /** The stored force-update flag; false when unset. */
    public static boolean isAppNeedsUpdate(Context context) {
        return MA_PreferenceData.getBooleanPref(MA_Constants.IS_FORCE_UPDATE, context);
    }
}
