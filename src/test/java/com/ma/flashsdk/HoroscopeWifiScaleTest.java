/*
 * Drives three drawer features of HomeActivity, horoscope, Wi-Fi and a scale, as a deep-link user
 * with service ID 1134, selecting entries by DrawerMenu id 1, 2 and 24. Pager pages are found by
 * FragmentPagerAdapter's tag, looked up in HomeActivity's container fragment or directly in
 * HoroscopeActivity, and polled until a given view shows. Horoscope readings are compared with
 * JSON fetched from the test server, Wi-Fi uses Robolectric's shadow WifiManager for scans and
 * saved networks, and the scale test reseeds GenerateRandomIntArray so its expected readings can
 * be generated in advance.
 */
package com.ma.flashsdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.IWifiManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ma.flashsdk.GifProvider.HoroscopeActivity;
import com.ma.flashsdk.GifProvider.models.Wifi;
import com.ma.flashsdk.Utilities.JSONParser;
import com.ma.flashsdk.scale.GenerateRandomIntArray;
import com.zalrerel.masterbox.HomeActivity;
import com.zalrerel.masterbox.TestSupport;
import com.zalrerel.masterbox.objects.DrawerMenu;
import com.zalrerel.masterbox.utility.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Horoscope, Wi-Fi and Scale, each opened from its deep-link drawer entry. */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeWifiScaleTest {

    /**
     * Base URL of the test server, from which the horoscope expectations are read directly.
     */
    private static final String BASE = TestSupport.server();

    // HomeActivity for a deep-link user of service 1134, after a tap on the drawer entry menuId
    private static HomeActivity open(int menuId) {
        Utility.setDeeplinkUser(getApplication(), true);
        Utility.setServiceID(getApplication(), 1134);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait compares the list's context with the new activity, not just non-null,
                // because mListView is static and may still hold an earlier activity's list.
                return HomeActivity.mListView.getContext() == home && HomeActivity.mListView.getAdapter() != null;
            }
        });
        select(menuId);
        return home;
    }

    /**
     * Scans the static DrawerMenu list, not the adapter, and uses its index as the list view
     * position, so both must keep the same order. idle(0) runs only tasks already due, not delayed
     * ones.
     */
    private static void select(int menuId) {
        List<DrawerMenu> menus = DrawerMenu.getsDrawerMenuList();
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getId() == menuId) {
                HomeActivity.mListView.performItemClick(null, i, i);
            }
        }
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Wi-Fi pages live in the Wi-Fi fragment, horoscope pages in HoroscopeActivity
    private static View page(FragmentActivity activity, int position) {
        // HomeActivity hosts the pager inside the fragment in R.id.container, so its pages are
        // children of that fragment's manager; HoroscopeActivity hosts the pager itself.
        FragmentManager fm = activity.getSupportFragmentManager();
        if (activity instanceof HomeActivity) {
            fm = fm.findFragmentById(R.id.container).getChildFragmentManager();
        }
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
        // a page is found by that tag.
        return fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    // waits until view id of pager page position shows
    private static View shown(final FragmentActivity activity, final int position, final int id) {
        // Polls because page contents appear after asynchronous loads, then looks the view up
        // again once it is visible.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page(activity, position).findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
        return page(activity, position).findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void horoscopeShowsSignsAndTheThreeDaysReadings() throws Exception {
        // Entry 1 opens a grid of twelve sun signs beginning with Aries.
        HomeActivity home = open(1);
        RecyclerView grid = home.findViewById(R.id.recyclerView_sunsigns);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("Aries", text(grid.getChildAt(0), R.id.textview_name));
        grid.getChildAt(0).findViewById(R.id.imageview_sunsign).performClick();

        // The sign tap starts HoroscopeActivity; its recorded intent is used to build that
        // activity.
        Intent next = shadowOf(home).getNextStartedActivity();
        HoroscopeActivity activity = Robolectric.buildActivity(HoroscopeActivity.class, next).setup().get();
        assertEquals("Aries", activity.getSupportActionBar().getTitle());
        String[] days = {"yesterday", "today", "tomorrow"};
        String[] keys = {"current_date", "mood", "color", "compatibility", "lucky_number", "lucky_time", "description"};
        int[] ids = {R.id.textview_datetime, R.id.textview_mood, R.id.textview_color, R.id.textview_compatibility,
                R.id.textview_lucky_number, R.id.textview_lucky_time, R.id.textview_horoscope};
        // Positions 1, 0 and 2 are visited in that order; days[day] maps positions 0 to 2 to
        // yesterday, today and tomorrow.
        for (int day : new int[]{1, 0, 2}) {
            ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(day).select();
            assertEquals(day, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
            View view = shown(activity, day, R.id.layout_horoscope);
            // Expected values are fetched with the app's JSONParser; keys[i] must equal the text
            // of view ids[i].
            JSONObject expected = new JSONParser().getJSONObjectFromUrl(BASE + "/content/horoscope?sign=aries&day=" + days[day]);
            for (int i = 0; i < keys.length; i++) {
                assertEquals(expected.getString(keys[i]), text(view, ids[i]));
            }
        }
    }

    /**
     * Builds a ScanResult with only SSID, capabilities and level set; every result is on 5180 MHz,
     * which the rows show as "Frequency: 5180 MHz".
     */
    private static ScanResult scan(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = 5180;
        return result;
    }

    /**
     * Grants fine location and installs the given scan results in the shadow; with no arguments
     * the list is empty.
     */
    private static WifiManager wifi(ScanResult... results) {
        shadowOf(getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager manager = (WifiManager) getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(manager).setScanResults(new ArrayList<>(Arrays.asList(results)));
        return manager;
    }

    private static View row(HomeActivity home, int position, int index) {
        return ((RecyclerView) shown(home, position, R.id.recyclerView_wifi)).getChildAt(index);
    }

    /**
     * The network last enabled through the manager, resolved from its id to the saved
     * configuration.
     */
    private static WifiConfiguration lastEnabled(WifiManager manager) {
        return shadowOf(manager).getWifiConfiguration(shadowOf(manager).getLastEnabledNetwork().first);
    }

    @Test
    public void wifiListsOpenAndSecuredNetworksAndConnects() {
        // Page 0 must list the open networks and page 1 the secured ones, each strongest first:
        // Library -45 before Cafe -65, Home -55 before Office -75, which is the order of names and
        // the icons.
        WifiManager manager = wifi(scan("Cafe", "[ESS]", -65), scan("Home", "[WPA2-PSK-CCMP][ESS]", -55),
                scan("Library", "[ESS]", -45), scan("Office", "[WPA2-PSK-CCMP][ESS]", -75));
        WifiConfiguration known = new WifiConfiguration();
        // Home is saved beforehand with the quoted SSID form WifiConfiguration uses, so tapping it
        // connects without a password dialog.
        known.SSID = "\"Home\"";
        manager.addNetwork(known);
        HomeActivity home = open(2);

        String[] names = {"Library", "Cafe", "Home", "Office"};
        int[] icons = {R.drawable.ic_wifi_full, R.drawable.ic_wifi_2, R.drawable.ic_wifi_3, R.drawable.ic_wifi_1};
        for (int i = 0; i < 4; i++) {
            View row = row(home, i / 2, i % 2);
            assertEquals(names[i], text(row, R.id.textview_name));
            assertEquals("Frequency: 5180 MHz", text(row, R.id.textview_frequency));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.imageview_wifi)).getDrawable()).getCreatedFromResId());
        }
        // Tapping open Cafe enables it under its quoted SSID; tapping saved Home enables it too,
        // and neither shows a dialog.
        row(home, 0, 1).performClick();
        assertEquals("\"Cafe\"", lastEnabled(manager).SSID);
        row(home, 1, 0).performClick();
        assertEquals("\"Home\"", lastEnabled(manager).SSID);
        assertNull(ShadowDialog.getLatestDialog());

        // First a blank password, which after trimming is empty and only toasts; then " secret ",
        // stored trimmed and quoted as "\"secret\"".
        for (String password : new String[]{" ", " secret "}) {
            row(home, 1, 1).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Office", text(dialog.getWindow().getDecorView(), R.id.textview_ssid));
            ((EditText) dialog.findViewById(R.id.edittext_password)).setText(password);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
        }
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        // Three saved networks, Home, Cafe and Office, so the blank attempt added none.
        assertEquals(3, manager.getConfiguredNetworks().size());
        assertEquals("\"Office\"", lastEnabled(manager).SSID);
        assertEquals("\"secret\"", lastEnabled(manager).preSharedKey);

        // Wi-Fi off: the saved networks cannot be read (null), so a tap enables none
        ReflectionHelpers.setField(home.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0"), "mWifiManager",
                new WifiManager(getApplication(), ReflectionHelpers.createNullProxy(IWifiManager.class), Looper.getMainLooper()) {
                    @Override
                    public List<WifiConfiguration> getConfiguredNetworks() {
                        return null;
                    }
                });
        row(home, 0, 1).performClick();
        assertEquals("\"Office\"", lastEnabled(manager).SSID);
    }

    @Test
    public void wifiWithoutScanResultsShowsTheErrorPanelAgainOnReturn() {
        // With no scan results both pages show the error panel; switching to entry 24 and back to
        // 2 rebuilds the Wi-Fi screen, and the panel must show on both pages again.
        wifi();
        HomeActivity home = open(2);
        select(24);
        select(2);
        shown(home, 0, R.id.layout_error);
        shown(home, 1, R.id.layout_error);
    }

    @Test
    public void wifiLevelBandsAndSecurity() {
        // Bands: -50 and above Excellent, -51 to -60 Good, -61 to -70 Fair, below -70 Poor; each
        // pair of levels sits on a boundary, and the text reads, for example, "-61 dBm > Fair".
        int[] levels = {-50, -51, -60, -61, -70, -71};
        String[] words = {"Excellent", "Good", "Good", "Fair", "Fair", "Poor"};
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i] + " dBm > " + words[i], Wifi.returnlevel(levels[i]));
        }
        // "[ESS]" and null capabilities count as unprotected; WEP, WPA and EAP markers count as
        // protected, hence i >= 2.
        String[] capabilities = {"[ESS]", null, "[WEP][ESS]", "[WPA-PSK-TKIP][ESS]", "[EAP][ESS]"};
        for (int i = 0; i < capabilities.length; i++) {
            assertEquals(i >= 2, Wifi.isSecurityProtected(scan("a", capabilities[i], 0)));
        }
    }

    /**
     * Sends a synthetic event through dispatchTouchEvent so the view's touch handling receives it.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void scaleRisesOnTouchFallsOnReleaseAndCyclesUnits() {
        HomeActivity home = open(24);
        TextView display = home.findViewById(R.id.txt_display);
        TextView unit = home.findViewById(R.id.txt_unit_name);
        View circle = home.findViewById(R.id.img_lead);
        assertEquals("oz", unit.getText().toString());
        // The unit starts at oz and one tap on txt_unit gives kg; two more taps later bring it
        // back to oz, so three units cycle.
        home.findViewById(R.id.txt_unit).performClick();
        assertEquals("kg", unit.getText().toString());

        // Seed 3 is set, the expected arrays are drawn, then seed 3 is set again, so the scale's
        // own draws are expected to repeat these values.
        GenerateRandomIntArray.setRandom(new Random(3));
        int[] rising = GenerateRandomIntArray.generateSorted(10, 0, 999);
        // Falling values run from the peak reading rising[9] down to 1.
        int[] falling = GenerateRandomIntArray.generateReverseSorted(10, 1, rising[9]);
        GenerateRandomIntArray.setRandom(new Random(3));

        float c = circle.getWidth() / 2f;
        touch(circle, MotionEvent.ACTION_DOWN, c, c);
        // While held, each 80 ms of looper time must show the next rising value; only the integer
        // part before the dot is compared.
        for (int i = 0; i < 10; i++) {
            idle(80);
            assertEquals(rising[i], Integer.parseInt(display.getText().toString().split("\\.")[0]));
        }
        touch(circle, MotionEvent.ACTION_UP, c, c);
        // After release each 100 ms shows the next falling value; nine are checked, and the step
        // after the ninth shows "0.00" instead of falling[9].
        for (int i = 0; i < 9; i++) {
            idle(100);
            assertEquals(falling[i], Integer.parseInt(display.getText().toString().split("\\.")[0]));
        }
        idle(100);
        assertEquals("0.00", display.getText().toString());

        // A touch at (1, 1), near the view's corner rather than its centre, must start no reading:
        // the display stays "0.00" even after 2 s.
        touch(circle, MotionEvent.ACTION_DOWN, 1, 1);
        touch(circle, MotionEvent.ACTION_UP, 1, 1);
        idle(2000);
        assertEquals("0.00", display.getText().toString());
        home.findViewById(R.id.txt_unit).performClick();
        home.findViewById(R.id.txt_unit).performClick();
        assertEquals("oz", unit.getText().toString());
    }

    @Test
    public void generatorOrderingsAndBounds() {
        // Seed 11 makes the draws repeatable; with 200 values in 2..5 the test expects both bounds
        // to occur, so each array begins and ends on a bound, and neighbours must be ordered with
        // duplicates allowed.
        GenerateRandomIntArray.setRandom(new Random(11));
        int[] up = GenerateRandomIntArray.generateSorted(200, 2, 5);
        int[] down = GenerateRandomIntArray.generateReverseSorted(200, 2, 5);
        assertEquals(400, up.length + down.length);
        assertTrue(up[0] == 2 && up[199] == 5 && down[0] == 5 && down[199] == 2);
        for (int i = 1; i < 200; i++) {
            assertTrue(up[i - 1] <= up[i] && down[i - 1] >= down[i]);
        }
    }
}
