/*
 * Static helpers that read and write single values in one private SharedPreferences file named by
 * PREFS_SETTINGS, plus the key names other code uses with them. Each setter opens the file, edits
 * one key and calls commit, which writes synchronously before returning. Each getter reads one key
 * with a fixed default. No state is held between calls, so every call reopens the file by name and
 * needs only a Context. A value must be read back with the getter of the type it was written with,
 * since SharedPreferences throws ClassCastException on a type mismatch.
 */
package com.zalrerel.masterbox.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceData {
    /**
     * Key names used by the accessors in Utility; each names one stored value in the file below.
     */
    public static final String KEY_WIDGET_ID = "widgetID";
    public static final String KEY_SERVICE_ID = "serviceID";
    public static final String KEY_APP_NAME ="appName";
    public static final String KEY_IS_DEEPLINK_USER ="isDeeplinkUser";
    public static final String KEY_COUNTRY_CODE ="countryCode";
   
    /**
     * Name of the single preferences file every method here uses; renaming it leaves previously
     * stored values unreachable.
     */
    public static final String PREFS_SETTINGS = "AmzingBozAppPref";
    /**
     * Removes every key in the file, not only the ones listed above, and commits synchronously.
     */
    public static void clearPreference(Context context) {

		SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
		
	}
	
	
	// set/get String Preferences
	public static void setStringPrefs(String key, Context context, String value)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.commit();
	}
	/**
	 * Returns null when the key was never set, so callers such as getCountryCode can pass null on.
	 */
	public static String getStringPrefs(String key, Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}
	
	// set/get Boolean Preferences
	public static void setBooleanPrefs(String key, Context context, Boolean value)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	/**
	 * A missing key reads as false, whereas getEnableBooleanPrefs below reads the same missing key
	 * as true.
	 */
	public static boolean getBooleanPrefs(String key, Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, false);
	}
	public static boolean getEnableBooleanPrefs(String key, Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, true);
	}
	
	// set/get Long and Integer Preferences
		public static void setLongPref(String key, Context context, long value)
		{
			SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
			Editor edit = prefs.edit();
			edit.putLong(key, value);
			edit.commit();
		}
		public static long getLongPref(String key, Context context)
		{
			SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
			// A missing key reads as 0.
			return prefs.getLong(key, 0);
		}
		public static void setIntPref(String key, Context context, int value)
		{
			SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
			Editor edit = prefs.edit();
			edit.putInt(key, value);
			edit.commit();
		}
		public static int getIntPref(String key, Context context)
		{
			SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
			// A missing key reads as 0, which getServiceID in Utility treats as unset and
			// getWidgetID returns as is.
			return prefs.getInt(key, 0);
		}
}
