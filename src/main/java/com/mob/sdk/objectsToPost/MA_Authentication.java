/*
 * Builds the authentication JSON from the fixed platform name and id, the package name and the
 * stored client key; only JSONObject.put can throw here.
 */
package com.mob.sdk.objectsToPost;

import android.content.Context;

import com.mob.sdk.objects.MA_Constants;
import com.mob.sdk.utilities.MA_PreferenceData;

import org.json.JSONObject;

/**
 * Who is calling: the platform, the app's package and the stored client key (when there is one).
 */
public class MA_Authentication {

    public static JSONObject getAuthenticationObject(Context context) throws Exception {
        JSONObject object = new JSONObject();
        object.put(MA_Constants.PLATFORM_NAME, MA_Constants.PLATFORM_NAME_VALUE);
        object.put(MA_Constants.PLATFORM_ID, MA_Constants.PLATFORM_ID_VALUE);
        object.put(MA_Constants.PACKAGE_ID, context.getPackageName());
        String clientKey = MA_PreferenceData.getStringPref(MA_Constants.CLIENT_KEY, context);
        // An unset key is sent as an empty string, so the field is always present.
        object.put(MA_Constants.CLIENT_KEY, clientKey == null ? "" : clientKey);
        return object;
    }
}
