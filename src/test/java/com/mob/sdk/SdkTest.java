/*
 * Runs the SDK's MA_GetOldUserData and MA_EventsLookup against the stub server's SDK routes, where
 * the Android id chooses the device record the server answers with. caller builds a CallerActivity
 * and writes that id into Settings.Secure; getOldUserData and eventsLookup start a call and wait
 * until the matching callback counter reaches one. Results are read back through
 * MA_PreferenceData, MA_BInfo and MA_Utility.shouldCallGetOldSdkUserData. withoutServer points the
 * "masterbox.sdk.host" property at a closed loopback port to drive the failure path, then restores
 * it.
 */
package com.mob.sdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.mob.sdk.interfaces.MA_OnEventsLookUp;
import com.mob.sdk.interfaces.MA_OnGetOldSdkUserData;
import com.mob.sdk.objects.MA_BInfo;
import com.mob.sdk.utilities.MA_PreferenceData;
import com.mob.sdk.utilities.MA_Utility;
import com.zalrerel.masterbox.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The SDK's two server calls, MA_GetOldUserData and MA_EventsLookup, against the stub server's SDK
 * routes (devices listed in stubs/server/data/sdk_users.json).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    static {
        // Runs once when the class loads, so the stub server is set up before any SDK call.
        TestSupport.server();
    }

    /** Takes both SDK answers, the way SplashScreenActivity takes the old-user one. */
    public static class CallerActivity extends Activity implements MA_OnGetOldSdkUserData, MA_OnEventsLookUp {
        /**
         * The waits compare each counter with 1, so each activity serves one call of each kind.
         */
        int mOldDataCalls;
        int mEventsCalls;
        /**
         * The last events answer; it holds whatever the listener was given, including null.
         */
        JSONObject mEvents;

        @Override
        public void getOldSdkUserDataResult() {
            mOldDataCalls++;
        }

        @Override
        public void eventsLookupResult(JSONObject result) {
            mEventsCalls++;
            mEvents = result;
        }
    }

    private static CallerActivity caller(String deviceId) {
        CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
        // Written after setup and before any call starts; each test's device id selects a
        // different server record.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        return activity;
    }

    private static void getOldUserData(final CallerActivity activity) {
        // The activity serves as both the context and the listener.
        new MA_GetOldUserData(activity).GetOldSdkUserData(activity);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.mOldDataCalls == 1;
            }
        });
    }

    private static void eventsLookup(final CallerActivity activity) {
        new MA_EventsLookup().UsersEventsLookup(activity);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.mEventsCalls == 1;
            }
        });
    }

    private static String pref(String key, Context context) {
        return MA_PreferenceData.getStringPref(key, context);
    }

    /** Points the SDK at a loopback port nobody listens on, runs the job, restores the setting. */
    private static void withoutServer(Runnable job) throws Exception {
        // Port 0 lets the system pick a free port; closing the socket at once leaves a port with
        // nothing listening, so connections fail.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        // The previous value is saved and put back in finally, so later tests reach the stub
        // server again.
        String host = System.getProperty("masterbox.sdk.host");
        System.setProperty("masterbox.sdk.host", "http://127.0.0.1:" + port);
        try {
            job.run();
        } finally {
            System.setProperty("masterbox.sdk.host", host);
        }
    }

    @Test
    public void oldUserDataIsStoredForAKnownDeviceAndCalledBack() {
        CallerActivity activity = caller("old-user-device");
        // True before the call: a fresh device still needs the old-user lookup.
        assertTrue(MA_Utility.shouldCallGetOldSdkUserData(activity));
        // Cleared after caller, so the check below sees only this call's request.
        StubServer.clearRequests();

        getOldUserData(activity);

        assertTrue(StubServer.requests().contains("POST /API/SDK4/GetOldSDKUserData/"));
        assertEquals("4711", pref("idInstall", activity));
        assertTrue(MA_PreferenceData.getBooleanPref("isInstallDone", activity));
        assertTrue(MA_PreferenceData.getBooleanPref("isBroadcastDone", activity));
        assertEquals("1134", pref("service_id", activity));
        assertEquals("447911123456", pref("BNumber", activity));
        assertEquals("23415", pref("key_plmn", activity));
        // Country is read through MA_BInfo rather than a raw preference.
        assertEquals("GB", MA_BInfo.getCountry(activity));
        assertEquals("2", pref("s_flow_id", activity));
        assertEquals("3", pref("idBChannel", activity));
        assertEquals("1", pref("bChannelIdType", activity));
        assertEquals("2", pref("bMode", activity));
        assertEquals("2", pref("primaryBMode", activity));
        assertTrue(MA_PreferenceData.getBooleanPref("showMyAccountDetails", activity));
        assertFalse(MA_PreferenceData.getBooleanPref("showU", activity));
        // the server never answers converted: billing stays unpaid
        assertFalse(MA_BInfo.getBStatus(activity));
        // done once: the splash screen does not ask again
        assertFalse(MA_Utility.shouldCallGetOldSdkUserData(activity));
    }

    @Test
    public void oldUserDataSkipsPlaceholderValues() {
        CallerActivity activity = caller("restored-no-events");

        getOldUserData(activity);

        // installId -1, MSISDN "" and plmn "-1" are not stored
        assertNull(pref("idInstall", activity));
        assertFalse(MA_PreferenceData.getBooleanPref("isInstallDone", activity));
        assertNull(pref("BNumber", activity));
        assertNull(pref("key_plmn", activity));
        // The service id is still stored even though the placeholder fields are skipped.
        assertEquals("1133", pref("service_id", activity));
        // The lookup counts as done even when most values were placeholders.
        assertFalse(MA_Utility.shouldCallGetOldSdkUserData(activity));
    }

    @Test
    public void oldUserDataStoresNothingOnAnErrorOrWithoutServerButCallsBack() throws Exception {
        final CallerActivity unknown = caller("unknown-device");
        getOldUserData(unknown);
        // The server answers with an error for an unknown device: the settings file stays empty,
        // yet the callback came, since getOldUserData returned.
        assertTrue(unknown.getSharedPreferences(MA_PreferenceData.PREFS_SETTINGS, Context.MODE_PRIVATE).getAll().isEmpty());
        // Still true, so the lookup is asked again on a later launch.
        assertTrue(MA_Utility.shouldCallGetOldSdkUserData(unknown));

        final CallerActivity offline = caller("old-user-device");
        withoutServer(new Runnable() {
            public void run() {
                getOldUserData(offline);
            }
        });
        assertNull(pref("idInstall", offline));
        // With no server the callback still fires, and the lookup stays pending.
        assertTrue(MA_Utility.shouldCallGetOldSdkUserData(offline));
    }

    @Test
    public void eventsLookupHandsTheAnswerToItsListener() throws Exception {
        CallerActivity activity = caller("old-user-device");
        StubServer.clearRequests();
        eventsLookup(activity);
        assertTrue(StubServer.requests().contains("POST /API/SDK4/EventsLookup/"));
        // Error 0 marks a successful answer; the events sit under Result.
        assertEquals(0, activity.mEvents.getInt("Error"));
        JSONArray events = activity.mEvents.getJSONObject("Result").getJSONArray("events");
        assertEquals(2, events.length());
        // Event names arrive as strings; the second one is "10".
        assertEquals("10", events.getJSONObject(1).getString("eventName"));

        final CallerActivity offline = caller("old-user-device");
        withoutServer(new Runnable() {
            public void run() {
                eventsLookup(offline);
            }
        });
        // The offline callback fired, since eventsLookup waited for it, and it was given null.
        assertNull(offline.mEvents);
    }
}
