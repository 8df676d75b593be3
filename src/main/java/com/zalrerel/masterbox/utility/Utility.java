/*
 * Static helpers for a network check, a non-cancelable progress dialog, typed accessors over
 * PreferenceData, and reading flags and a service id out of a JSONObject. The main path is
 * getServiceId. It reads and trims the serviceId field and stores it as an int. It then looks up a
 * matching service_<id> string to store as the app name and registers both values as runtime
 * English string overrides through Restring. Finally it calls changeAppAccordingToServiceId, which
 * enables the SplashScreenActivity component for that id and disables the others listed in
 * R.array.apps. All persisted values go through the single preferences file in PreferenceData.
 */
package com.zalrerel.masterbox.utility;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.Window;

import com.ice.restring.Restring;
import com.ma.flashsdk.objects.Flash_Constants;
import com.zalrerel.masterbox.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Utility 
{
	
	/**
	 * Endpoint prefixes built on the Flash SDK base URL; CONTENT_URL expects a service id appended
	 * after IDService=.
	 */
	public static  String Widget_URL=Flash_Constants.FLASH_BASE_URL+"getwidgets?";
	public static  String CONTENT_URL=Flash_Constants.FLASH_BASE_URL+"getportalcontent/?IDService=";
	
	/**
	 * Gives false when the connectivity service or the active network is absent; otherwise it
	 * reports whether that network is connected or connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			if(connectivity.getActiveNetworkInfo() != null) {
				return connectivity.getActiveNetworkInfo().isConnectedOrConnecting();
			}
		}
		return false;
	}

	/**
	 * Builds, but does not show, a title-less progress dialog with a fully transparent window
	 * background (color 0x0) that the back button cannot dismiss; close it with removeDialog.
	 */
	public static Dialog createDialog(Context context) 
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
		dialog.setContentView(R.layout.view_progressbar);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Dismisses only a dialog that is currently showing; a null dialog is ignored and any
	 * exception from dismiss is swallowed.
	 */
	public static void removeDialog(Dialog dialog) 
	{
		try {
			if (dialog != null && dialog.isShowing()) {
					
						dialog.dismiss();
				}
		} catch (Exception e) {

		}
	}

	
	
	public static void setDeeplinkUser(Context con,boolean val){
		PreferenceData.setBooleanPrefs(PreferenceData.KEY_IS_DEEPLINK_USER, con, val);
	}
	
	public static boolean isDeeplinkUser(Context con){
		return PreferenceData.getBooleanPrefs(PreferenceData.KEY_IS_DEEPLINK_USER, con);
	}
	
	public static void setCountryCode(Context con,String countryCode){
		PreferenceData.setStringPrefs(PreferenceData.KEY_COUNTRY_CODE, con, countryCode);
	}
	
	public static String getCountryCode(Context con){
		return PreferenceData.getStringPrefs(PreferenceData.KEY_COUNTRY_CODE, con);
	}
	
	
	public static void setAppName(Context con,String appname){
		PreferenceData.setStringPrefs(PreferenceData.KEY_APP_NAME, con, appname);
	}
	public static String getAppName(Context con){
		return PreferenceData.getStringPrefs(PreferenceData.KEY_APP_NAME, con);
	}
	
	public static void setServiceID(Context con,int serviceID){
		PreferenceData.setIntPref(PreferenceData.KEY_SERVICE_ID, con, serviceID);
	}
	
	/**
	 * A stored id of 0 or less falls back to the integer in R.string.serviceId; 0 is also what an
	 * unset key returns. The fallback throws NumberFormatException if that resource is not
	 * numeric.
	 */
	public static int getServiceID(Context con){
		if(PreferenceData.getIntPref(PreferenceData.KEY_SERVICE_ID, con) >0)
			return PreferenceData.getIntPref(PreferenceData.KEY_SERVICE_ID, con);
		else return Integer.parseInt(con.getString(R.string.serviceId));
	}
	
	public static void setWidgetID(Context con,int serviceID){
		PreferenceData.setIntPref(PreferenceData.KEY_WIDGET_ID, con, serviceID);
	}
	
	/**
	 * 
	 * @param con
	 * @return widgetID,Default:0 in case of invalid
	 */
	public static int getWidgetID(Context con){
		return PreferenceData.getIntPref(PreferenceData.KEY_WIDGET_ID, con);
	}
	    
	 
	 /**
	  * True only when showLogs is present and its string form equals true ignoring case, so both
	  * boolean true and the string TRUE qualify; a null object or any error gives false.
	  */
	 public static boolean getShowlogs(JSONObject object)
	 {
	 	try {
	 		if(object != null){
	 			if(object.has("showLogs") && object.get("showLogs").toString().equalsIgnoreCase("true"))
		 			return true;
	 		}
		} catch (Exception e) {
			return false;
		}
	 	
	 	return false;
	 }

    /**
     * Returns widgetId as an int, or 0 when the object is null, lacks the key or the value cannot
     * be read as an int.
     */
    public static int checkWidgetID(JSONObject object) {
        try {
            if(object != null)
                if (object.has("widgetId"))
                    return object.getInt("widgetId");
        } catch(Exception e)
        {}
        return 0;
    }
	 
         public static final int VIDEOS = 0;
         public static final int GAMES = 1;
        
	/**
	 * Defaults the opposite way to getShowlogs: false only when firead is present and its string
	 * form equals false ignoring case. A null object, a missing key or an error gives true.
	 */
	public static boolean getFireAD(JSONObject object)
	 {
	 	try {
	 		if(object != null){
	 			if(!object.has("firead") || !object.get("firead").toString().equalsIgnoreCase("false"))
		 			return true;
	 			return false;
	 		}
		} catch (Exception e) {
			return true;
		}
	 	
	 	return true;
	 }
	 
	 /**
	  * Returns null when serviceId is missing, empty or unreadable, and also if a later step
	  * throws; otherwise it returns the trimmed id after storing it and switching components.
	  */
	 public static String getServiceId(JSONObject object,Context con)
	 {
	     String serviceId = null;
	 	try {
	 		if(object != null && object.has("serviceId"))
			{
	 			serviceId=object.getString("serviceId");
		 		if(serviceId == null)
		 			return null;
		 		else if(serviceId.equalsIgnoreCase(""))
		 			return null;
		 	}else
		 		return null;
		} catch (Exception e) {
			 Log.e("getServiceId", "Exception: "+e.toString());
		return null;	
	}
	 	
	 	try {
		Log.e("getServiceId", "serviceId: "+serviceId);
		try {
			// A value with a comma is cut from index 2 to one before its last comma. For ab123c,d
			// the last comma is at 6, so substring(2,5) gives 123. A last comma before index 3
			// throws, and the value is kept unchanged.
			if(serviceId.contains(","))
				serviceId = serviceId.substring(2, serviceId.lastIndexOf(",")-1);
		} catch (Exception e) {}
			
		Log.e("getServiceId", "after serviceId: "+serviceId);
		
		try {
			// A non-numeric id is not stored, so getServiceID keeps its earlier value or the
			// resource default, and the rest of the method still runs.
			Utility.setServiceID(con, Integer.parseInt(serviceId));
		} catch (Exception e1) {}
		
		Map<String,String> strings = new HashMap<String, String>();
		strings.put("serviceId", serviceId);
		try {
			// getIdentifier returns 0 when no service_<id> string exists in the app package.
			// getString then throws, so the app name is neither stored nor added to the overrides.
			String appName = con.getString(con.getResources().getIdentifier("service_"+serviceId, "string", "com.zalrerel.masterbox"));
			strings.put("app_name", appName );
			Utility.setAppName(con,appName);
			Log.e("appName", "appName: "+appName);					
		} catch (Exception e) {
			Log.e("getServiceId", "appName Exception: "+e.toString());
		}
		// Overrides the English strings at runtime for the keys of this map.
		Restring.setStrings("en", strings);
		
		// Still called with the trimmed id when it was not numeric or had no app name.
		changeAppAccordingToServiceId(con,serviceId);
		
		return serviceId;
		
		} catch (Exception e) {
		return null;
		}
	}
	
	
    public static void changeAppAccordingToServiceId(Context con,String serviceId)
    {
    	Log.e("Utility", "changeAppAccordingToServiceId: "+serviceId);
    	// Each entry in R.array.apps names a SplashScreenActivity_<id> component toggled below;
    	// the match against serviceId ignores case.
    	String serviceIds[] = con.getResources().getStringArray(R.array.apps);
    	
    	try {
			// The target component is enabled here and again after the others are disabled;
			// DONT_KILL_APP keeps the running process alive across each change.
			con.getPackageManager().setComponentEnabledSetting(new ComponentName("com.zalrerel.masterbox", "com.zalrerel.masterbox.SplashScreenActivity_"+serviceId),
	                  PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} catch (Exception e) {}
    	
		for (int i = 0; i < serviceIds.length; i++) {
			if(!serviceIds[i].equalsIgnoreCase(serviceId))
			{
				try {
					Log.e("Utility", "COMPONENT_ENABLED_STATE_DISABLED: "+serviceIds[i]);
					con.getPackageManager().setComponentEnabledSetting(new ComponentName("com.zalrerel.masterbox", "com.zalrerel.masterbox.SplashScreenActivity_"+serviceIds[i]),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED ,PackageManager.DONT_KILL_APP);
				} catch (Exception e) {}
			}
		} //END FOR
		
		try {
			con.getPackageManager().setComponentEnabledSetting(new ComponentName("com.zalrerel.masterbox", "com.zalrerel.masterbox.SplashScreenActivity_"+serviceId),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} catch (Exception e) {
			// If enabling the target fails, for example when no component with that name exists,
			// SplashScreenActivity_1133 is enabled instead; an exception from this call is not
			// caught.
			con.getPackageManager().setComponentEnabledSetting(new ComponentName("com.zalrerel.masterbox", "com.zalrerel.masterbox.SplashScreenActivity_1133")
					,PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}
    	
    	
    }

 
 
 
	
}
