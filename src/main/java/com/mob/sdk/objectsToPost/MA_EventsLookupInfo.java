/*
 * Reads three values the SDK stored earlier and puts them under the look-up's JSON keys. Each goes
 * through stored, so a value that was never saved is sent as "" rather than left out.
 */
package com.mob.sdk.objectsToPost;

import android.content.Context;

import com.mob.sdk.objects.MA_Constants;
import com.mob.sdk.utilities.MA_PreferenceData;

import org.json.JSONObject;

/**
 * What the events look-up asks about: the stored install id, service id and number.
 */
public class MA_EventsLookupInfo {

    public static JSONObject getEventsLookupInfoObject(Context context) throws Exception {
        JSONObject object = new JSONObject();
        object.put(MA_Constants.INSTALL_ID, stored("idInstall", context));
        object.put(MA_Constants.SERVICE_ID, stored("service_id", context));
        // The value saved as "BNumber" goes out under the MSISDN key.
        object.put(MA_Constants.MSISDN, stored("BNumber", context));
        return object;
    }

    private static String stored(String key, Context context) {
        String value = MA_PreferenceData.getStringPref(key, context);
        return value == null ? "" : value;
    }
}
