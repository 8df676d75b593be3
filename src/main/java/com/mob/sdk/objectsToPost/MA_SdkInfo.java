/*
 * Puts the two SDK version constants and two stored strings into one JSONObject; a string that was
 * never stored becomes "", so every key is always sent.
 */
package com.mob.sdk.objectsToPost;

import android.content.Context;

import com.mob.sdk.MobiboxConfig;
import com.mob.sdk.objects.MA_Constants;
import com.mob.sdk.utilities.MA_PreferenceData;

import org.json.JSONObject;

/**
 * The SDK's version, the stored service id and the language code set by MobiboxConfig.
 */
public class MA_SdkInfo {

    public static JSONObject getSDKInfoObject(Context context) throws Exception {
        JSONObject object = new JSONObject();
        object.put(MA_Constants.VERSION_CODE, MA_Constants.SDK_VERSION);
        object.put(MA_Constants.SUB_VERSION_CODE, MA_Constants.SDK_SUB_VERSION);
        // This is the same "service_id" preference that MA_EventsLookupInfo reads, so both
        // requests carry the same value.
        String serviceId = MA_PreferenceData.getStringPref("service_id", context);
        object.put(MA_Constants.SERVICE_ID, serviceId == null ? "" : serviceId);
        // Stays "" until something writes the MobiboxConfig.KEY_LOCALE preference.
        String locale = MA_PreferenceData.getStringPref(MobiboxConfig.KEY_LOCALE, context);
        object.put(MA_Constants.LANG_CODE, locale == null ? "" : locale);
        return object;
    }
}
