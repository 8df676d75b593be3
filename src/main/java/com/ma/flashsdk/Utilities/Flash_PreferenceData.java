/*
 * Static typed accessors over one private SharedPreferences file named by PREFS_SETTINGS. Each
 * setter opens an editor, writes one key, and commits synchronously. remove is the only writer
 * that uses apply instead. Each getter returns a fixed default when the key is absent: false, 0,
 * or null.
 */
package com.ma.flashsdk.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class Flash_PreferenceData {

    /**
     * Every method reads and writes this file name, so changing it leaves previously stored values
     * unreachable.
     */
    public static final String PREFS_SETTINGS = "CarCleanSetting";
    /**
     * The getter used for a key must match the type stored under it; reading a key with a
     * different type makes SharedPreferences throw ClassCastException.
     */
    public static final String KEY_IS_FLASH_CALL = "isFlashCall";
    public static final String KEY_IS_FLASH_SCREEN = "isFlashScreen";
    public static final String KEY_ON_SCREEN_URL = "onScreen";
    public static final String KEY_CALLING_SCREEN_URL = "callingScreen";
    public static final String KEY_KEYBOARD_SCREEN_URL= "keyboardScreen";

    /**
     * Clears every key in the file, not only the constants declared here.
     */
    public static void clearPreference(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.clear();
        // commit writes to disk before returning. Its boolean result is ignored here and in each
        // setter below.
        editor.commit();
    }

    public static void setBooleanPref(String prefName, Context context,
                                      boolean prefVal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_SETTINGS, Context.MODE_PRIVATE).edit();

        editor.putBoolean(prefName, prefVal);
        editor.commit();
    }

    public static boolean getBooleanPref(String prefName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS,
                Context.MODE_PRIVATE);
        // An absent key reads as false, the same as a stored false.
        return prefs.getBoolean(prefName, false);
    }

    public static void setIntPref(String prefName, Context context,
                                  int prefVal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_SETTINGS, Context.MODE_PRIVATE).edit();

        editor.putInt(prefName, prefVal);
        editor.commit();
    }

    public static int getIntPref(String prefName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS,
                Context.MODE_PRIVATE);
        // An absent key reads as 0, which cannot be told apart from a stored 0. The long and float
        // getters below behave the same way.
        return prefs.getInt(prefName, 0);
    }

    public static void setLongPref(String prefName, Context context,
                                   long prefVal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_SETTINGS, Context.MODE_PRIVATE).edit();

        editor.putLong(prefName, prefVal);
        editor.commit();
    }

    public static long getLongPref(String prefName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS,
                Context.MODE_PRIVATE);
        return prefs.getLong(prefName, 0);
    }

    public static void setFloatPref(String prefName, Context context,
                                    float prefVal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_SETTINGS, Context.MODE_PRIVATE).edit();

        editor.putFloat(prefName, prefVal);
        editor.commit();
    }

    public static float getFloatPref(String prefName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS,
                Context.MODE_PRIVATE);
        return prefs.getFloat(prefName, 0);
    }

    public static void setStringPref(String prefName, Context context,
                                     String prefVal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putString(prefName, prefVal);
        editor.commit();
    }

    public static String getStringPref(String prefName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS,
                Context.MODE_PRIVATE);
        // Returns null when the key was never set or was removed.
        return prefs.getString(prefName, null);
    }
    public static void remove(String prefName, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Flash_PreferenceData.PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.remove(prefName);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the key gone.
        ed.apply();
    }

}
