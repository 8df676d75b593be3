/*
 * Gathers two stored strings and one stored flag into a JSONObject; strings missing from
 * MA_PreferenceData are sent as "".
 */
package com.mob.sdk.objectsToPost;

import android.content.Context;

import com.mob.sdk.MobiboxConfig;
import com.mob.sdk.objects.MA_Constants;
import com.mob.sdk.utilities.MA_PreferenceData;

import org.json.JSONObject;

/**
 * Ad tracking: the stored tracking id and advertising id ("" when unknown) and whether the ad
 * event was fired (MobiboxConfig).
 */
public class MA_TrackingInfo {

    public static JSONObject getTrackingInfoObject(Context context) throws Exception {
        JSONObject object = new JSONObject();
        String trackingId = MA_PreferenceData.getStringPref(MA_Constants.TRACKING_ID, context);
        object.put(MA_Constants.TRACKING_ID, trackingId == null ? "" : trackingId);
        String adId = MA_PreferenceData.getStringPref(MA_Constants.GPS_ADID, context);
        // The value is read under GPS_ADID but sent under TRACKING_GOOGLE_ADID; the two keys
        // differ.
        object.put(MA_Constants.TRACKING_GOOGLE_ADID, adId == null ? "" : adId);
        // Sent as a JSON boolean under its own preference key; a flag that was never written reads
        // as false.
        object.put(MobiboxConfig.KEY_FIRED_AD, MA_PreferenceData.getBooleanPref(MobiboxConfig.KEY_FIRED_AD, context));
        return object;
    }
}
