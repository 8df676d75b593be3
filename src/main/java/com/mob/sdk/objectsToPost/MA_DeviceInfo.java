/*
 * Fills one flat JSONObject of device facts for a request body, each under its MA_Constants key.
 * getDeviceId never throws and never returns null, so only the resource lookup or a put can make
 * getDeviceInfoObject fail.
 */
package com.mob.sdk.objectsToPost;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.mob.sdk.objects.MA_Constants;

import org.json.JSONObject;

/**
 * The device part of an SDK request: its id (Settings.Secure.ANDROID_ID), build and screen.
 */
public class MA_DeviceInfo {

    /** The device's ANDROID_ID; "" when there is none. */
    public static String getDeviceId(Context context) {
        try {
            // Any exception from the lookup falls to the catch and also gives "", so callers never
            // get null or an exception.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static JSONObject getDeviceInfoObject(Context context) throws Exception {
        JSONObject object = new JSONObject();
        object.put(MA_Constants.DEVICE_ID, getDeviceId(context));
        // String.valueOf turns a null Build field into the text "null", so every key is always
        // present.
        object.put(MA_Constants.MANUFACTURER, String.valueOf(Build.MANUFACTURER));
        object.put(MA_Constants.MODEL, String.valueOf(Build.MODEL));
        object.put(MA_Constants.BOARD, String.valueOf(Build.BOARD));
        object.put(MA_Constants.PRODUCT, String.valueOf(Build.PRODUCT));
        object.put(MA_Constants.DISPLAY, String.valueOf(Build.DISPLAY));
        object.put(MA_Constants.OS_VERSION, String.valueOf(Build.VERSION.RELEASE));
        // The int API level goes out as text, e.g. 28 becomes "28".
        object.put(MA_Constants.API_LEVEL, String.valueOf(Build.VERSION.SDK_INT));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first, as the display metrics report them, e.g. 1080 and 2160 give
        // "1080x2160".
        object.put(MA_Constants.SCREEN_SIZE, metrics.widthPixels + "x" + metrics.heightPixels);
        return object;
    }
}
