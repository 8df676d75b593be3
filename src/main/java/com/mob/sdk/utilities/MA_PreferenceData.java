/*
 * Reads and writes single String and boolean values by key in the private SharedPreferences file
 * named PREFS_SETTINGS. Every call opens that file again by name, so callers need only a Context
 * and a key.
 */
package com.mob.sdk.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * The SDK's settings, in one private preferences file of their own (apart from the app's
 * PreferenceData). Setters use commit(), so each write is done when they return.
 */
public class MA_PreferenceData {

    public static final String PREFS_SETTINGS = "MA_SdkPref";

    // set/get String Preferences
    public static void setStringPref(String key, Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(key, value);
        // commit() writes on the calling thread, so a setter called from the main thread blocks it
        // until the disk write ends.
        edit.commit();
    }

    /** A missing key reads as null. */
    public static String getStringPref(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        // A key that holds a value of another type throws ClassCastException instead of reading as
        // null.
        return prefs.getString(key, null);
    }

    // set/get Boolean Preferences
    public static void setBooleanPref(String key, Context context, Boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        // The Boolean is unboxed here, so a null value throws NullPointerException.
        edit.putBoolean(key, value);
        edit.commit();
    }

    /** A missing key reads as false. */
    public static boolean getBooleanPref(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        // As with strings, a key holding another type throws ClassCastException rather than giving
        // false.
        return prefs.getBoolean(key, false);
    }
}
