/*
 * The constructor writes the three settings to preferences under the KEY_ constants and applies
 * the log flag to Logcat at once. Each new instance overwrites the values stored by the previous
 * one.
 */
package com.mob.sdk;

import android.content.Context;

import com.mob.sdk.utilities.Logcat;
import com.mob.sdk.utilities.MA_PreferenceData;

/**
 * The host app's settings for the SDK (from the deep link): whether the SDK logs, the user's
 * locale (sent as the language code) and whether the ad event was already fired. Creating one
 * stores them.
 */
public class MobiboxConfig {

    public static final String KEY_SHOW_LOGS = "showLogs";
    public static final String KEY_LOCALE = "locale";
    public static final String KEY_FIRED_AD = "firedAD";

    public MobiboxConfig(Context context, boolean showLogs, String locale, boolean firedAD) {
        MA_PreferenceData.setBooleanPref(KEY_SHOW_LOGS, context, showLogs);
        MA_PreferenceData.setStringPref(KEY_LOCALE, context, locale);
        MA_PreferenceData.setBooleanPref(KEY_FIRED_AD, context, firedAD);
        Logcat.setShowLogs(showLogs);
    }
}
