/*
 * Thin wrappers that read and write the flash settings under fixed Flash_PreferenceData keys. Each
 * value lives in the preferences, not in memory, so every caller sees the latest value.
 */
package com.ma.flashsdk.Utilities;

import android.content.Context;

/**
 * Flash settings stored through Flash_PreferenceData: the on-screen picture, the keyboard picture
 * and whether the screen overlay is on.
 */
public class Flash_Utility {

    public static void setOnScreenImage(Context context, String url) {
        Flash_PreferenceData.setStringPref(Flash_PreferenceData.KEY_ON_SCREEN_URL, context, url);
    }

    /**
     * Null when no picture was chosen.
     */
    public static String getOnScreenImage(Context context) {
        return Flash_PreferenceData.getStringPref(Flash_PreferenceData.KEY_ON_SCREEN_URL, context);
    }

    public static void setKeyBoardScreenImage(Context context, String url) {
        Flash_PreferenceData.setStringPref(Flash_PreferenceData.KEY_KEYBOARD_SCREEN_URL, context, url);
    }

    /**
     * Null when no picture was chosen.
     */
    public static String getKeyBoardScreenImage(Context context) {
        return Flash_PreferenceData.getStringPref(Flash_PreferenceData.KEY_KEYBOARD_SCREEN_URL, context);
    }

    /**
     * FlashScreenFragment writes this before starting the overlay service and reads it to choose
     * the button text.
     */
    public static void setOnScreenEnable(Context context, boolean enable) {
        Flash_PreferenceData.setBooleanPref(Flash_PreferenceData.KEY_IS_FLASH_SCREEN, context, enable);
    }

    /**
     * The flag is whatever was last written here. Starting or stopping the service does not change
     * it on its own.
     */
    public static boolean isOnScreenEnable(Context context) {
        return Flash_PreferenceData.getBooleanPref(Flash_PreferenceData.KEY_IS_FLASH_SCREEN, context);
    }
}
