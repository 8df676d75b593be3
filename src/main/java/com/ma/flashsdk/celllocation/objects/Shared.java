/*
 * Reads values from the "cell_location" preferences file, which only this app can open.
 */
package com.ma.flashsdk.celllocation.objects;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private preferences of the mobile number location screen.
 */
public class Shared {

    private static final String PREFS_NAME = "cell_location";
    private SharedPreferences mPreferences;

    public Shared(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key has never been written.
     */
    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }
}
