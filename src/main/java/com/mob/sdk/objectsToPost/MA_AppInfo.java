/*
 * Builds the app-info JSON: the package name, then the version code, version name, install time
 * and update time from the package manager, all as strings. A failed package lookup is swallowed,
 * and the object then carries the package name only.
 */
package com.mob.sdk.objectsToPost;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.mob.sdk.objects.MA_Constants;

import org.json.JSONObject;

/**
 * The host app: its package, version and install / update times.
 */
public class MA_AppInfo {

    public static JSONObject getAppInfoObject(Context context) throws Exception {
        JSONObject object = new JSONObject();
        // Put before the lookup so it is present even when the lookup fails.
        object.put(MA_Constants.PACKAGE_ID, context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            object.put(MA_Constants.APP_VERSION_CODE, String.valueOf(info.versionCode));
            // String.valueOf turns a null versionName into the text "null".
            object.put(MA_Constants.APP_SUB_VERSION_CODE, String.valueOf(info.versionName));
            // Both times are epoch milliseconds, sent as decimal strings.
            object.put(MA_Constants.APP_INSTALL_TIME, String.valueOf(info.firstInstallTime));
            object.put(MA_Constants.APP_UPDATE_TIME, String.valueOf(info.lastUpdateTime));
        } catch (Exception e) {
            // package unknown to the package manager: the package name alone
        }
        return object;
    }
}
