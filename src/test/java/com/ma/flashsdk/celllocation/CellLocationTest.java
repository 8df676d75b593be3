/*
 * Opens the mobile-number location screen as a deep-link user of service 1134, then drives its
 * number form. The shadowed Geocoder returns no addresses and records its calling thread, so every
 * point comes from the geocoder server; the Contacts provider answers a phone lookup of NUMBER
 * with one display name. lookUp waits until the fragment's lat leaves "0" with the latest dialog
 * closed, while numberRequested and waitForAnswer read the stub server's request log, which
 * openFromDrawer clears. The error test swaps Api's static service fields for clients built on a
 * missing path and puts null back afterwards.
 */
package com.ma.flashsdk.celllocation;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ma.flashsdk.R;
import com.ma.flashsdk.celllocation.objects.Api;
import com.zalrerel.masterbox.HomeActivity;
import com.zalrerel.masterbox.TestSupport;
import com.zalrerel.masterbox.objects.DrawerMenu;
import com.zalrerel.masterbox.utility.PreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Retrofit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mobile number location, opened from the "Mobile Location" drawer entry of a deep-link
 * user of service 1134; number and geocoder servers are the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CellLocationTest.DeviceGeocoder.class)
public class CellLocationTest {

    static {
        // Runs once when the class loads, so the stub server is set up before openFromDrawer
        // builds Home.
        TestSupport.server();
    }

    /**
     * Both the number typed into the form and the last path segment Contacts matches on.
     */
    private static final String NUMBER = "2015550123";

    private HomeActivity mHome;
    private View mView;

    /** Contacts stand-in: a phone lookup of NUMBER finds "Alice". */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as ready to answer queries.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Always returns a cursor with the DISPLAY_NAME column; for any number but NUMBER it
            // has no rows, so the screen gets an empty result, never null.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            // A phone lookup URI ends with the number, so only its last segment is compared.
            if (NUMBER.equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"Alice"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The screen only queries contacts; type, insert, delete and update answer null or
            // zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device geocoder: finds nothing, at once; keeps the thread it was asked on. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static so the test can read it after the lookup; the test sets it to null before each
         * use so an earlier value cannot pass the check.
         */
        static Thread sThread;

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder present makes the screen try the device geocoder before the
            // server.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            sThread = Thread.currentThread();
            // An empty list, not null: the screen then asks the geocoder server for the point.
            return new ArrayList<Address>();
        }
    }

    @Before
    public void openFromDrawer() {
        // Both preferences must be stored before buildActivity, so that Home's first launch
        // already sees this user and service.
        PreferenceData.setBooleanPrefs(PreferenceData.KEY_IS_DEEPLINK_USER, RuntimeEnvironment.getApplication(), true);
        PreferenceData.setIntPref(PreferenceData.KEY_SERVICE_ID, RuntimeEnvironment.getApplication(), 1134);
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // mListView is static; matching this activity's view and requiring an adapter
                // means the entries are in place before the click.
                return HomeActivity.mListView == mHome.findViewById(R.id.lst_menu_items) && HomeActivity.mListView.getAdapter() != null;
            }
        });
        // The last matching index wins; -1 is left if no entry has the Mobile Location id.
        int position = -1;
        for (int i = 0; i < DrawerMenu.getsDrawerMenuList().size(); i++) {
            if (DrawerMenu.getsDrawerMenuList().get(i).getId() == DrawerMenu.MOBILE_NUMBER_LOCATION) {
                position = i;
            }
        }
        HomeActivity.mListView.performItemClick(null, position, position);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The number field appearing means the location fragment's view is attached.
                return mHome.findViewById(R.id.phone_number_edt) != null;
            }
        });
        // The container view, so every later findViewById reaches the fragment's widgets.
        mView = mHome.findViewById(R.id.container);
        // Cleared after setup, so numberRequested only sees requests made by the test itself.
        StubServer.clearRequests();
    }

    /**
     * Only types and clicks; callers do their own waiting.
     */
    private void submit(String number) {
        ((EditText) mView.findViewById(R.id.phone_number_edt)).setText(number);
        mView.findViewById(R.id.submit).performClick();
    }

    /** Submits the number; waits for its point (from the geocoder server) with the dialog gone. */
    private FlashCellLocationFragment lookUp(String number) {
        submit(number);
        // The cast needs the container to hold FlashCellLocationFragment, which openFromDrawer put
        // there.
        final FlashCellLocationFragment fragment = (FlashCellLocationFragment)
                mHome.getSupportFragmentManager().findFragmentById(R.id.container);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // lat stays "0" until a point arrives; a new lat together with a closed dialog
                // marks the end of the lookup.
                return !fragment.lat.equals("0") && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return fragment;
    }

    private boolean numberRequested() {
        // Only the validate route counts; geocoder requests are ignored.
        for (String request : StubServer.requests()) {
            if (request.startsWith("GET /number/validate")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void blankNumberIsRejectedWithoutRequest() {
        // Whitespace alone counts as no number.
        submit("   ");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast may be shown after the click returns, so wait until one exists.
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(mHome.getString(R.string.please_enter_phone_number), ShadowToast.getTextOfLatestToast());
        // The log was cleared in setup, so any validate request here would come from this click.
        assertFalse(numberRequested());
    }

    @Test
    public void validNumberShowsDetailsContactAndMap() {
        // Registered under the contacts authority, so the screen's phone lookup reaches Contacts
        // and finds the name.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The device geocoder finds nothing, so the geocoder server gives the point
        DeviceGeocoder.sThread = null;
        lookUp(NUMBER);
        // The device geocoder waits on the network: never on the main thread
        assertTrue(DeviceGeocoder.sThread != null && DeviceGeocoder.sThread != Looper.getMainLooper().getThread());
        // The details panel is shown only for a number the server accepts.
        assertEquals(View.VISIBLE, mView.findViewById(R.id.mainviewlay).getVisibility());
        String keys = ((TextView) mView.findViewById(R.id.keys)).getText().toString();
        String values = ((TextView) mView.findViewById(R.id.values)).getText().toString();
        // keys and values are parallel lines, each ending in a newline; every value starts with ":
        // ".
        assertEquals("Name\nLocal format\nCountry code\nCountry name\nLocation\nLine type\nCarrier\n", keys);
        // Only the first five values are fixed; line type and carrier are not pinned.
        assertTrue(values, values.startsWith(":  Alice\n:  (201) 555-0123\n:  US\n:  United States\n:  New Jersey\n"));

        // The map button starts MapsActivity with the point and the number as string extras.
        mView.findViewById(R.id.mapClick).performClick();
        Intent map = shadowOf(mHome).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("40.0583", map.getStringExtra("lat"));
        assertEquals("-74.4057", map.getStringExtra("lng"));
        assertEquals(NUMBER, map.getStringExtra("mobile"));

        // A toll-free number has no place (null location): the country's point
        assertEquals("39.8283", lookUp("8005550123").lat);
        // The second lookup rewrites the values text; a number with no location keeps the country
        // line and drops the region.
        values = ((TextView) mView.findViewById(R.id.values)).getText().toString();
        assertTrue(values, values.contains(":  United States\n") && !values.contains("New Jersey"));
    }

    @Test
    public void errorAnswersEndTheLookupWithTheDialogGone() {
        // Servers that answer every request with an error status (404): first the number server
        Retrofit missing = ReflectionHelpers.callStaticMethod(Api.class, "build",
                ReflectionHelpers.ClassParameter.from(String.class, System.getProperty(StubServer.BASE_PROPERTY) + "/missing/"));
        // The private static build is called reflectively with the stub base plus "/missing/", so
        // every route resolves to a path the stub answers with 404; the client replaces Api's
        // number service.
        ReflectionHelpers.setStaticField(Api.class, "mInfoService", missing.create(Api.InfoService.class));
        try {
            submit(NUMBER);
            // Returns once the request under /missing/validate is logged and the latest dialog is
            // closed.
            waitForAnswer("/missing/validate");
            // A failed number lookup leaves the details hidden.
            assertEquals(View.GONE, mView.findViewById(R.id.mainviewlay).getVisibility());
        } finally {
            // Put back in finally so the 404 client cannot reach the next block or test even when
            // an assertion fails.
            ReflectionHelpers.setStaticField(Api.class, "mInfoService", null);
        }
        // then the geocoder server
        ReflectionHelpers.setStaticField(Api.class, "mGeocoderService", missing.create(Api.GeocoderService.class));
        try {
            submit(NUMBER);
            // The number service is the normal one again, so validation passes; the empty device
            // geocoder sends the point lookup to /missing/json, which fails and ends in the toast.
            waitForAnswer("/missing/json");
            assertEquals(mHome.getString(R.string.problem_while_getting_location), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Api.class, "mGeocoderService", null);
        }
    }

    private void waitForAnswer(final String path) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches the path as a substring of the whole log's text.
                return StubServer.requests().toString().contains(path) && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void invalidNumberShowsNoDetails() {
        // "123" is still sent to the server, which rejects it: the form blocks only blank input.
        submit("123");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return numberRequested() && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(View.GONE, mView.findViewById(R.id.mainviewlay).getVisibility());
        // The map row stays hidden and no key lines are written.
        assertEquals(View.GONE, mView.findViewById(R.id.rlt_map).getVisibility());
        assertEquals("", ((TextView) mView.findViewById(R.id.keys)).getText().toString());
    }
}
