/*
 * Wraps the stored referrer text in a one-key JSONObject. The same DEEPLINK_REFERRER string is
 * both the preference key it is read from and the JSON key it is sent under, and a missing value
 * becomes "".
 */
package com.mob.sdk.objectsToPost;

import android.content.Context;

import com.mob.sdk.objects.MA_Constants;
import com.mob.sdk.utilities.MA_PreferenceData;

import org.json.JSONObject;

/**
 * Where the user came from: the deep link's params as the splash screen stored them
 * ("deeplinkReferrer"), "" when the user did not come through a link.
 */
public class MA_ReferrerInfo {

    public static JSONObject getReferrerInfoObject(Context context) throws Exception {
        JSONObject object = new JSONObject();
        String referrer = MA_PreferenceData.getStringPref(MA_Constants.DEEPLINK_REFERRER, context);
        object.put(MA_Constants.DEEPLINK_REFERRER, referrer == null ? "" : referrer);
        return object;
    }
}
