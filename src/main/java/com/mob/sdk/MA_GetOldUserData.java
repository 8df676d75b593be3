package com.mob.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.mob.sdk.interfaces.MA_OnGetOldSdkUserData;
import com.mob.sdk.objectsToPost.MA_AppInfo;
import com.mob.sdk.objectsToPost.MA_Authentication;
import com.mob.sdk.objectsToPost.MA_DeviceInfo;
import com.mob.sdk.objectsToPost.MA_ReferrerInfo;
import com.mob.sdk.objectsToPost.MA_SdkInfo;
import com.mob.sdk.objectsToPost.MA_TrackingInfo;
import com.mob.sdk.utilities.Logcat;
import com.mob.sdk.utilities.MA_JSONParser;
import com.mob.sdk.utilities.MA_PreferenceData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests stored data for a user from the server and copies the returned fields into preferences.
 */
public class MA_GetOldUserData {

    /*** DECLARATION ***/
    private Context mContext;
    private Activity activity;
    private static String TAG = "MA_GetOldUserData";
    MA_OnGetOldSdkUserData getOldUserData;

    public MA_GetOldUserData(Activity activity) {
        this.activity = activity;
    }

    /**
     * The context must implement MA_OnGetOldSdkUserData, or the cast throws before the request
     * starts.
     */
    public void GetOldSdkUserData(Context context) {
        mContext = context;
        getOldUserData = (MA_OnGetOldSdkUserData) mContext;
        new getOldSdkUserApi().execute();
    }

    public class getOldSdkUserApi extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                Map<String, Object> jsonReqMap = new HashMap();
                jsonReqMap.put("authentication", MA_Authentication.getAuthenticationObject(mContext));
                jsonReqMap.put("sdkInfo", MA_SdkInfo.getSDKInfoObject(mContext));
                jsonReqMap.put("deviceInfo", MA_DeviceInfo.getDeviceInfoObject(mContext));
                jsonReqMap.put("appInfo", MA_AppInfo.getAppInfoObject(mContext));
                jsonReqMap.put("referrerInfo", MA_ReferrerInfo.getReferrerInfoObject(mContext));
                jsonReqMap.put("trackingInfo", MA_TrackingInfo.getTrackingInfoObject(mContext));

                JSONObject jsonToPost = new JSONObject(jsonReqMap);
                Logcat.e(TAG, "getOldSdkUserApi jsonToPost.toString() : " + jsonToPost.toString());

                String params = jsonToPost.toString();
                Logcat.e(TAG, "getOldSdkUserApi beforeEncrypting: " + params);
                JSONObject result = MA_JSONParser.getInstance().getJSONFromUrl(TAG, mContext, "https://api.vendor.example/API/SDK4/GetOldSDKUserData/", params);
                return result;
            } catch (Exception e) {
                Logcat.e(TAG, "getOldSdkUserApi Error: " + e.toString());
                return null;
            }

        }

        @Override
        protected void onPostExecute(JSONObject result){

            try {
                if (result != null) {
                    if (result.has("Error") && !result.isNull("Error")) {
                        // getInt throws when "Error" is not numeric. That exception is caught
                        // below and the listener is still called. Only a value of 0 lets the
                        // fields be read.
                        String errorCode = result.getInt("Error") + "";
                        if (errorCode != null && !errorCode.isEmpty() && errorCode.equalsIgnoreCase("0")) {
                            // Response is valid...
                            if (result.has("Result") && !result.isNull("Result")) {
                                JSONObject jsonResult = result.getJSONObject("Result");
                                if (jsonResult != null){

                                    if (jsonResult.has("installId") && !jsonResult.isNull("installId")) {
                                        // A value of -1 is skipped. Any other id is stored and
                                        // also sets isBroadcastDone and isInstallDone.
                                        String idInstall = jsonResult.getInt("installId") + "";
                                        if (idInstall != null && !idInstall.isEmpty() && !idInstall.equalsIgnoreCase("-1")) {
                                            //Set 'idInstall' in preferences...
                                            MA_PreferenceData.setStringPref("idInstall", mContext, idInstall);
                                            MA_PreferenceData.setBooleanPref("isBroadcastDone", mContext, true);
                                            MA_PreferenceData.setBooleanPref("isInstallDone", mContext, true);
                                        }
                                    }

                                    if (jsonResult.has("serviceId") && !jsonResult.isNull("serviceId")) {
                                        // Built from an int, so this string is never empty and the
                                        // checks below always pass.
                                        String serviceId = jsonResult.getInt("serviceId") + "";
                                        if (serviceId != null && !serviceId.isEmpty()) {
                                            // Store 'serviceId' in preferences...
                                            MA_PreferenceData.setStringPref("service_id", mContext, serviceId);
                                        }
                                    }

                                    if (jsonResult.has("MSISDN") && !jsonResult.isNull("MSISDN")) {
                                        String MSISDN = jsonResult.getString("MSISDN");
                                        if (!MSISDN.isEmpty()) {
                                            //Store 'MSISDN' from result as 'BNumber' in preferences...
                                            MA_PreferenceData.setStringPref("BNumber", mContext, MSISDN);
                                        }
                                    }

                                    // Empty strings and "-1" are ignored, which keeps any
                                    // previously stored value.
                                    if (jsonResult.has("plmn") && !jsonResult.isNull("plmn")) {
                                        String plmn = jsonResult.getString("plmn");
                                        if (!plmn.isEmpty() && !plmn.equals("-1")) {
                                            //Store 'plmn' from result as 'key_plmn' in preferences...
                                            MA_PreferenceData.setStringPref("key_plmn", mContext, plmn);
                                        }
                                    }

                                    if (jsonResult.has("userCountry") && !jsonResult.isNull("userCountry")) {
                                        String userCountry = jsonResult.getString("userCountry");
                                        if (!userCountry.isEmpty()) {
                                            //Store 'userCountry' from result as 'userCountry' in preferences...
                                            MA_PreferenceData.setStringPref("userCountry", mContext, userCountry);
                                        }
                                    }

                                    if (jsonResult.has("sFlowId") && !jsonResult.isNull("sFlowId")) {
                                        String flowId = jsonResult.getInt("sFlowId") + "";
                                        if (!flowId.isEmpty()) {
                                            //Store 'sFlowId' from result as 's_flow_id' in preferences...
                                            MA_PreferenceData.setStringPref("s_flow_id", mContext, flowId);
                                        }
                                    }

                                    // Fields that are missing or null in Result leave their
                                    // existing preferences untouched.
                                    if (jsonResult.has("isConverted") && !jsonResult.isNull("isConverted")) {
                                        boolean isConverted = jsonResult.getBoolean("isConverted");
                                        MA_PreferenceData.setBooleanPref("pStatus", mContext, isConverted);
                                    }

                                    if (jsonResult.has("bChannelId") && !jsonResult.isNull("bChannelId")) {
                                        String bChannelId = jsonResult.getInt("bChannelId") + "";
                                        MA_PreferenceData.setStringPref("idBChannel", mContext, bChannelId);
                                    }

                                    if (jsonResult.has("bChannelIdType") && !jsonResult.isNull("bChannelIdType")) {
                                        String bChannelIdType = jsonResult.getInt("bChannelIdType") + "";
                                        MA_PreferenceData.setStringPref("bChannelIdType", mContext, bChannelIdType);
                                    }

                                    // The same mode id is written as both bMode and primaryBMode.
                                    if (jsonResult.has("bModeId") && !jsonResult.isNull("bModeId")) {
                                        String bModeId = jsonResult.getInt("bModeId") + "";
                                        MA_PreferenceData.setStringPref("bMode", mContext, bModeId);
                                        MA_PreferenceData.setStringPref("primaryBMode", mContext, bModeId);
                                    }

                                    if (jsonResult.has("showMyAccountDetails") && !jsonResult.isNull("showMyAccountDetails")) {
                                        Boolean showMyAccountDetails = jsonResult.getBoolean("showMyAccountDetails");
                                        MA_PreferenceData.setBooleanPref("showMyAccountDetails", mContext, showMyAccountDetails);
                                    }

                                    if (jsonResult.has("showU") && !jsonResult.isNull("showU")) {
                                        Boolean showU = jsonResult.getBoolean("showU");
                                        MA_PreferenceData.setBooleanPref("showU", mContext, showU);
                                    }

                                    // Set only when Error is 0 and Result is an object. If a field
                                    // above throws, the preferences already written stay and this
                                    // flag is not set.
                                    MA_PreferenceData.setBooleanPref("isGetOldUserDataDone", mContext, true); // flag to Get old sdk userData response is done...
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Called on every path, including null results, non-zero errors and parse failures.
            // Success shows only through isGetOldUserDataDone, not through this call.
            getOldUserData.getOldSdkUserDataResult();
            super.onPostExecute(result);
        }

    }

}
