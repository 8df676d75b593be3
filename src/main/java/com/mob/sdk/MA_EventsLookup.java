package com.mob.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.mob.sdk.interfaces.MA_OnEventsLookUp;
import com.mob.sdk.objectsToPost.MA_AppInfo;
import com.mob.sdk.objectsToPost.MA_Authentication;
import com.mob.sdk.objectsToPost.MA_DeviceInfo;
import com.mob.sdk.objectsToPost.MA_EventsLookupInfo;
import com.mob.sdk.objectsToPost.MA_ReferrerInfo;
import com.mob.sdk.objectsToPost.MA_SdkInfo;
import com.mob.sdk.objectsToPost.MA_TrackingInfo;
import com.mob.sdk.utilities.Logcat;
import com.mob.sdk.utilities.MA_JSONParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MA_EventsLookup {

    private Context mContext;
    private static String TAG = "MA_EventsLookup";
    MA_OnEventsLookUp eventsLookup;

    /**
     * The context must implement MA_OnEventsLookUp. Otherwise the cast throws ClassCastException
     * before any request is sent.
     */
    public void UsersEventsLookup(Context context){
        mContext = context;
        eventsLookup = (MA_OnEventsLookUp) mContext;
        new usersEventsLookupAPI().execute();
    }

    public class usersEventsLookupAPI extends AsyncTask<String, Void, JSONObject>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args){
            try {
                // Each key becomes a top-level field of the posted JSON object.
                Map<String, Object> jsonReqMap = new HashMap();
                jsonReqMap.put("authentication", MA_Authentication.getAuthenticationObject(mContext));
                jsonReqMap.put("sdkInfo", MA_SdkInfo.getSDKInfoObject(mContext));
                jsonReqMap.put("deviceInfo", MA_DeviceInfo.getDeviceInfoObject(mContext));
                jsonReqMap.put("appInfo", MA_AppInfo.getAppInfoObject(mContext));
                jsonReqMap.put("referrerInfo", MA_ReferrerInfo.getReferrerInfoObject(mContext));
                jsonReqMap.put("eventsLookupInfo", MA_EventsLookupInfo.getEventsLookupInfoObject(mContext));
                jsonReqMap.put("trackingInfo", MA_TrackingInfo.getTrackingInfoObject(mContext));

                JSONObject jsonToPost = new JSONObject(jsonReqMap);
                Logcat.e(TAG, "usersEventsLookupAPI jsonToPost.toString() : " + jsonToPost.toString());

                String params = jsonToPost.toString();
                Logcat.e(TAG, "usersEventsLookupAPI beforeEncrypting: " + params);
                JSONObject result = MA_JSONParser.getInstance().getJSONFromUrl(TAG, mContext, "https://api.vendor.example/API/SDK4/EventsLookup/", params);
                return result;
            } catch (Exception e) {
                Logcat.e(TAG, "usersEventsLookupAPI Error: " + e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result){

            // Runs on the main thread and forwards the result unchanged, so the listener must
            // handle null.
            eventsLookup.eventsLookupResult(result);

            super.onPostExecute(result);
        }
    }
}
