package com.ma.flashsdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ma.flashsdk.GifProvider.HoroscopeActivity;
import com.ma.flashsdk.GifProvider.models.SunSign;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: Horoscope, Wi-Fi and Scale, each opened from its entry in the deep-link drawer menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeWifiScaleTest {

    private static final String BASE = TestSupport.server();

    /** Opens HomeActivity as a deep-link user of service 1134 and taps the drawer entry menuId. */
    private static HomeActivity openEntry(int menuId) {
        Context context = RuntimeEnvironment.getApplication();
        Utility.setDeeplinkUser(context, true);
        Utility.setServiceID(context, 1134);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return HomeActivity.mListView != null && HomeActivity.mListView.getContext() == home
                        && HomeActivity.mListView.getAdapter() != null;
            }
        });
        List<DrawerMenu> menus = DrawerMenu.getsDrawerMenuList();
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getId() == menuId) {
                HomeActivity.mListView.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static View page(android.support.v4.app.FragmentActivity activity, int position) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return fragment.getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /******************************************* Horoscope ******************************************/

    @Test
    public void horoscopeShowsSignsAndTheThreeDaysReadings() throws Exception {
        HomeActivity home = openEntry(1);
        RecyclerView grid = home.findViewById(R.id.recyclerView_sunsigns);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("Aries", text(grid.getChildAt(0), R.id.textview_name));
        grid.getChildAt(0).findViewById(R.id.imageview_sunsign).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HoroscopeActivity.class.getName(), next.getComponent().getClassName());
        final HoroscopeActivity activity = Robolectric.buildActivity(HoroscopeActivity.class, next).setup().get();
        assertEquals("Aries", ((SunSign) next.getSerializableExtra("sunSign")).getTitle());
        assertEquals("Aries", activity.getSupportActionBar().getTitle());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        checkReading(activity, 1, "today");

        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        checkReading(activity, 0, "yesterday");
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        checkReading(activity, 2, "tomorrow");
    }

    private void checkReading(final HoroscopeActivity activity, final int position, String day) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page(activity, position).findViewById(R.id.layout_horoscope).getVisibility() == View.VISIBLE;
            }
        });
        JSONObject expected = new JSONParser().getJSONObjectFromUrl(BASE + "/content/horoscope?sign=aries&day=" + day);
        View view = page(activity, position);
        assertEquals(expected.getString("current_date"), text(view, R.id.textview_datetime));
        assertEquals(expected.getString("mood"), text(view, R.id.textview_mood));
        assertEquals(expected.getString("color"), text(view, R.id.textview_color));
        assertEquals(expected.getString("compatibility"), text(view, R.id.textview_compatibility));
        assertEquals(expected.getString("lucky_number"), text(view, R.id.textview_lucky_number));
        assertEquals(expected.getString("lucky_time"), text(view, R.id.textview_lucky_time));
        assertEquals(expected.getString("description"), text(view, R.id.textview_horoscope));
    }

    /********************************************* Wi-Fi ********************************************/

    private static ScanResult scan(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = 2437;
        return result;
    }

    private static WifiManager wifiManager(List<ScanResult> results) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(manager).setScanResults(results);
        return manager;
    }

    /** Waits for the list page to fill and returns its rows' SSIDs. */
    private static List<String> rows(final HomeActivity home, final int position) {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) page(home, position).findViewById(R.id.recyclerView_wifi)).getChildCount() > 0;
            }
        });
        RecyclerView list = page(home, position).findViewById(R.id.recyclerView_wifi);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.textview_name));
        }
        return names;
    }

    private static View row(HomeActivity home, int position, int index) {
        return ((RecyclerView) page(home, position).findViewById(R.id.recyclerView_wifi)).getChildAt(index);
    }

    private static WifiConfiguration saved(WifiManager manager, String ssid) {
        for (WifiConfiguration configuration : manager.getConfiguredNetworks()) {
            if (("\"" + ssid + "\"").equals(configuration.SSID)) {
                return configuration;
            }
        }
        return null;
    }

    @Test
    public void wifiListsOpenAndSecuredNetworksAndConnects() {
        WifiManager manager = wifiManager(new ArrayList<>(Arrays.asList(scan("Cafe", "[ESS]", -65),
                scan("Home", "[WPA2-PSK-CCMP][ESS]", -55), scan("Library", "[ESS]", -45),
                scan("Office", "[WPA2-PSK-CCMP][ESS]", -75))));
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        int homeId = manager.addNetwork(home);
        HomeActivity activity = openEntry(2);

        assertEquals(Arrays.asList("Library", "Cafe"), rows(activity, 0));
        assertEquals(R.drawable.ic_wifi_full, shadowOf(((ImageView) row(activity, 0, 0).findViewById(R.id.imageview_wifi)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_wifi_2, shadowOf(((ImageView) row(activity, 0, 1).findViewById(R.id.imageview_wifi)).getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("Home", "Office"), rows(activity, 1));

        // open network: added and enabled
        row(activity, 0, 1).performClick();
        assertEquals(saved(manager, "Cafe").networkId, (int) shadowOf(manager).getLastEnabledNetwork().first);
        // secured and saved: re-enabled without asking
        row(activity, 1, 0).performClick();
        assertEquals(homeId, (int) shadowOf(manager).getLastEnabledNetwork().first);
        assertNull(ShadowDialog.getLatestDialog());

        // secured and unsaved: a blank password is refused, a filled one is saved with the key
        row(activity, 1, 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Office", text(dialog.getWindow().getDecorView(), R.id.textview_ssid));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        assertNull(saved(manager, "Office"));
        shadowOf(Looper.getMainLooper()).idle();

        row(activity, 1, 1).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_password)).setText(" secret ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("\"secret\"", saved(manager, "Office").preSharedKey);
        assertEquals(saved(manager, "Office").networkId, (int) shadowOf(manager).getLastEnabledNetwork().first);
    }

    @Test
    public void wifiWithoutScanResultsShowsTheErrorPanel() {
        wifiManager(new ArrayList<ScanResult>());
        final HomeActivity home = openEntry(2);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page(home, 0).findViewById(R.id.layout_error).getVisibility() == View.VISIBLE
                        && page(home, 1).findViewById(R.id.layout_error).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, page(home, 0).findViewById(R.id.recyclerView_wifi).getVisibility());
    }

    @Test
    public void wifiLevelBandsAndSecurity() {
        assertEquals("-50 dBm > Excellent", Wifi.returnlevel(-50));
        assertEquals("-51 dBm > Good", Wifi.returnlevel(-51));
        assertEquals("-60 dBm > Good", Wifi.returnlevel(-60));
        assertEquals("-61 dBm > Fair", Wifi.returnlevel(-61));
        assertEquals("-70 dBm > Fair", Wifi.returnlevel(-70));
        assertEquals("-71 dBm > Poor", Wifi.returnlevel(-71));
        assertFalse(Wifi.isSecurityProtected(scan("a", "[ESS]", 0)));
        assertFalse(Wifi.isSecurityProtected(scan("a", null, 0)));
        assertTrue(Wifi.isSecurityProtected(scan("a", "[WEP][ESS]", 0)));
        assertTrue(Wifi.isSecurityProtected(scan("a", "[WPA-PSK-TKIP][ESS]", 0)));
        assertTrue(Wifi.isSecurityProtected(scan("a", "[EAP][ESS]", 0)));
    }

    /********************************************* Scale ********************************************/

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void scaleRisesOnTouchFallsOnReleaseAndCyclesUnits() {
        HomeActivity home = openEntry(24);
        TextView display = home.findViewById(R.id.txt_display);
        TextView unitName = home.findViewById(R.id.txt_unit_name);
        View circle = home.findViewById(R.id.img_lead);
        assertEquals("oz", unitName.getText().toString());
        home.findViewById(R.id.txt_unit).performClick();
        assertEquals("kg", unitName.getText().toString());

        // the readouts the app will draw from the same seed
        GenerateRandomIntArray.setRandom(new Random(3));
        int[] rising = GenerateRandomIntArray.generateSorted(10, 0, 999);
        int[] falling = GenerateRandomIntArray.generateReverseSorted(10, 1, rising[9]);
        GenerateRandomIntArray.setRandom(new Random(3));

        float cx = circle.getWidth() / 2f;
        touch(circle, MotionEvent.ACTION_DOWN, cx, circle.getHeight() / 2f);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
            assertEquals(rising[i], Integer.parseInt(display.getText().toString().split("\\.")[0]));
        }
        touch(circle, MotionEvent.ACTION_UP, cx, cx);
        for (int i = 0; i < 9; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(falling[i], Integer.parseInt(display.getText().toString().split("\\.")[0]));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("0.00", display.getText().toString());

        // a corner of the square image is outside the circle
        touch(circle, MotionEvent.ACTION_DOWN, 1, 1);
        touch(circle, MotionEvent.ACTION_UP, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0.00", display.getText().toString());

        home.findViewById(R.id.txt_unit).performClick();
        assertEquals("lb", unitName.getText().toString());
        home.findViewById(R.id.txt_unit).performClick();
        assertEquals("oz", unitName.getText().toString());
    }

    @Test
    public void generatorOrderingsAndBounds() {
        GenerateRandomIntArray.setRandom(new Random(11));
        boolean sawMin = false, sawMax = false;
        for (int run = 0; run < 50; run++) {
            int[] up = GenerateRandomIntArray.generateSorted(10, 2, 5);
            int[] down = GenerateRandomIntArray.generateReverseSorted(10, 2, 5);
            assertEquals(10, up.length);
            assertEquals(10, down.length);
            for (int i = 0; i < 10; i++) {
                assertTrue(up[i] >= 2 && up[i] <= 5 && down[i] >= 2 && down[i] <= 5);
                assertTrue(i == 0 || (up[i - 1] <= up[i] && down[i - 1] >= down[i]));
                sawMin |= up[i] == 2 || down[i] == 2;
                sawMax |= up[i] == 5 || down[i] == 5;
            }
        }
        assertTrue(sawMin && sawMax);
    }
}
