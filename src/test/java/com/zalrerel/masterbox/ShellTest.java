/*
 * Exercises the app shell end to end under Robolectric against the stub server. launch follows the
 * chain of started activities from the splash screen to HomeActivity, passing the result of any
 * activity that finishes at once back to its caller, and records each started class in mStarted.
 * Small helpers read the drawer list, container fragment, action bar title, videos grid and
 * upgrade button from a Home instance. The tests cover organic, deep-link and offline launches,
 * the billing round trip, the drawer, upgrade, content taps, and pure rules of DrawerMenu and
 * Utility; several lean on HomeActivity's static drawer and mListView.
 */
package com.zalrerel.masterbox;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ma.flashsdk.GifProvider.fragments.FlashFragment;
import com.ma.flashsdk.GifProvider.fragments.FlashWifiFragment;
import com.ma.flashsdk.translate.FlashTranslatorFragment;
import com.mob.sdk.MA_BActivity;
import com.mob.sdk.utilities.MA_PreferenceData;
import com.zalrerel.masterbox.objects.DrawerMenu;
import com.zalrerel.masterbox.utility.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app shell's jobs (launch, drawer, upgrade, content, web view) and its rules. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    static {
        // Runs once when the class loads, so the stub server is set up before any launch.
        TestSupport.server();
    }

    /**
     * The application context, also used to preset and read preferences the launch reads.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Class names of started activities in start order, checked by the deep-link test.
     */
    private final List<String> mStarted = new ArrayList<>();

    /** Starts the entry the launcher (or a link) resolves, follows started activities to Home. */
    private HomeActivity launch(Intent intent) throws Exception {
        // setPackage keeps resolution inside this app; the resolved activity name is set as the
        // intent's component, while SplashScreenActivity is the class actually built with it.
        ResolveInfo entry = mContext.getPackageManager().resolveActivity(intent.setPackage(mContext.getPackageName()), 0);
        intent.setComponent(new ComponentName(mContext, entry.activityInfo.name));
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        // Each pass waits for the current activity to start another; the loop ends only when Home
        // is reached.
        while (!(activity instanceof HomeActivity)) {
            final Activity current = activity;
            TestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(current).peekNextStartedActivity() != null;
                }
            });
            // Taking the intent removes it from the queue, so the next pass waits for a fresh
            // start.
            Intent next = shadowOf(current).getNextStartedActivity();
            mStarted.add(next.getComponent().getClassName());
            // asSubclass throws if the started component is not an Activity.
            Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            if (started.isFinishing()) {
                // the billing stand-in answers at once: its result goes back to the caller
                shadowOf(current).receiveResult(next, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
            } else {
                // Otherwise the chain continues from the activity that stayed open.
                activity = started;
            }
        }
        return home((HomeActivity) activity);
    }

    private HomeActivity launch() throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Waits until the drawer is listed and the first screen is in place. */
    private static HomeActivity home(final HomeActivity home) {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Home is ready once the drawer has an adapter and the container holds a fragment.
                return list(home).getAdapter() != null && fragment(home) != null;
            }
        });
        return home;
    }

    private static ListView list(HomeActivity home) {
        return home.findViewById(R.id.lst_menu_items);
    }

    private static Fragment fragment(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String title(HomeActivity home) {
        // The title lives in the action bar's custom view, not its standard title.
        return ((TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_textview)).getText().toString();
    }

    private static List<String> menu(HomeActivity home) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(home).getCount(); i++) {
            // Each list item is a DrawerMenu, so titles come straight from the adapter's data.
            titles.add(((DrawerMenu) list(home).getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /** The videos tab's grid, once it shows items or its error panel. */
    private static RecyclerView grid(final HomeActivity home) {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View grid = home.findViewById(R.id.list_free);
                // Done when the grid shows rows or its parent's error panel is visible, whichever
                // the server's answer leads to.
                return ((RecyclerView) grid).getChildCount() > 0 || error(grid) == View.VISIBLE;
            }
        });
        return home.findViewById(R.id.list_free);
    }

    private static int error(View grid) {
        return ((View) grid.getParent()).findViewById(R.id.layout_error).getVisibility();
    }

    private static View upgradeButton(HomeActivity home) {
        ListView list = list(home);
        // The upgrade row is the last drawer entry; its view is asked from the adapter and the
        // button looked up in it.
        return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.button_upgrade);
    }

    private void offline() {
        // A null active network reads as offline to code that checks connectivity.
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void organicLaunchShowsMenuAndPortalGrid() throws Exception {
        // Collects every throwable that reaches the default handler installed here.
        final List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
                crashes.add(ex);
            }
        });
        HomeActivity home = launch();
        // The organic menu: eight entries in this fixed order, upgrade last.
        assertEquals(Arrays.asList("Home", "Flash", "Wi-Fi", "Photo Editor", "Translator", "WhatsApp Stickers", "Hologram", "Upgrade to premium"), menu(home));
        assertEquals("Home", title(home));
        // The stub portal gives this user four grid items.
        assertEquals(4, grid(home).getAdapter().getItemCount());
        // the splash's crash logger hands a crash on to the handler that ends the process
        Thread crashing = new Thread() {
            public void run() {
                throw new IllegalStateException("crash");
            }
        };
        crashing.start();
        // join makes sure the handler chain ran before the count is read; resetting to null stops
        // the test's handler from catching later threads.
        crashing.join();
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(1, crashes.size());
    }

    @Test
    public void deepLinkLaunchStoresUserOpensBillingAndWidgetScreen() throws Exception {
        StubServer.clearRequests();
        // The link carries the page to open, the service id and the widget id.
        HomeActivity home = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("masterbox://open?OpenPage=BActivity&serviceId=1134&widgetId=2")));
        assertTrue(Utility.isDeeplinkUser(mContext));
        assertEquals(1134, Utility.getServiceID(mContext));
        assertEquals("Master Box Plus", Utility.getAppName(mContext));
        // The billing activity finished at once, so only it and Home were started.
        assertEquals(Arrays.asList(MA_BActivity.class.getName(), HomeActivity.class.getName()), mStarted);
        // split with -1 keeps trailing empty pieces, so two pieces mean the old-user request
        // appears exactly once in the log.
        assertEquals(2, String.valueOf(StubServer.requests()).split("GetOldSDKUserData", -1).length);
        assertTrue(menu(home).containsAll(Arrays.asList("Horoscope", "X-Ray", "Mobile Location", "Scale")));
        // widgetId=2 opens the Wi-Fi fragment first, titled to match.
        assertTrue(fragment(home) instanceof FlashWifiFragment);
        assertEquals("Wi-Fi", title(home));
    }

    @Test
    public void returnFromBillingRoutesOnce() throws Exception {
        // With the old-user lookup marked done, the first activity the splash starts is taken as
        // the billing one.
        MA_PreferenceData.setBooleanPref("isGetOldUserDataDone", mContext, true);
        final ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("masterbox://open?OpenPage=BActivity&serviceId=1134"))).setup();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(splash.get()).peekNextStartedActivity() != null;
            }
        });
        Intent billing = shadowOf(splash.get()).getNextStartedActivity();
        // back from the billing screen: restarted, then its result
        splash.pause().stop().restart();
        // Runs what the restart posted before the result arrives, the order a real return follows.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(splash.get()).receiveResult(billing, Activity.RESULT_CANCELED, null);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // Both the restart and the result were delivered, yet Home was started only once.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void offlineLaunchShowsOrganicMenuAndErrorPanel() throws Exception {
        offline();
        HomeActivity home = launch();
        // Offline still lists the same eight organic entries.
        assertEquals(8, list(home).getCount());
        assertEquals(View.VISIBLE, error(grid(home)));
        assertEquals("No internet connection", ((TextView) home.findViewById(R.id.textview_message)).getText().toString());
    }

    @Test
    public void drawerSwapsFragmentAndTitlesAndBackClosesIt() throws Exception {
        // back while the widget request is still out (no drawer yet) leaves the screen
        HomeActivity.drawer = null;
        // An executor that drops every task keeps the widget request from running, so Home has no
        // drawer; overriding with null right after lets later tasks run.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable request) {
            }
        });
        HomeActivity early = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // With no drawer, back finishes the activity.
        early.onBackPressed();
        assertTrue(early.isFinishing());
        HomeActivity home = launch();
        // android.R.id.home is the action bar's home button, which opens the drawer.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        TestSupport.waitFor(drawerOpen(home, true));
        // While the drawer is open the title shows the app name.
        assertEquals("Master Box", title(home));
        // Position 4 is Translator in the organic order listed above.
        list(home).performItemClick(null, 4, 4);
        TestSupport.waitFor(drawerOpen(home, false));
        assertTrue(fragment(home) instanceof FlashTranslatorFragment);
        assertEquals("Translator", title(home));
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        TestSupport.waitFor(drawerOpen(home, true));
        // Back with the drawer open closes it instead of finishing.
        home.onBackPressed();
        TestSupport.waitFor(drawerOpen(home, false));
        assertFalse(home.isFinishing());
        // an organic user's upgrade button opens nothing
        upgradeButton(home).performClick();
        // No activity was queued by the click.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static Callable<Boolean> drawerOpen(final HomeActivity home, final boolean open) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // a frame: time passes and the window is drawn, which moves the drawer's slide on
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                // waitFor polls this same callable, one frame per call, until the drawer reaches
                // the wanted state.
                return HomeActivity.drawer.isDrawerOpen(list(home)) == open;
            }
        };
    }

    @Test
    public void upgradeOpensBillingAndPaidResultRefreshesHome() throws Exception {
        // Stored before launch, so Home builds the deep-link menu with its upgrade panel.
        Utility.setDeeplinkUser(mContext, true);
        Utility.setServiceID(mContext, 1134);
        HomeActivity home = launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_upgrade).getVisibility());
        upgradeButton(home).performClick();
        Intent billing = shadowOf(home).getNextStartedActivity();
        assertEquals(MA_BActivity.class.getName(), billing.getComponent().getClassName());
        // With pStatus set, the RESULT_OK return makes Home reload: the grid drops to two items
        // and the upgrade button hides.
        MA_PreferenceData.setBooleanPref("pStatus", mContext, true);
        shadowOf(home).receiveResult(billing, Activity.RESULT_OK, null);
        assertEquals(2, grid(home).getAdapter().getItemCount());
        assertEquals(View.GONE, upgradeButton(home).getVisibility());
    }

    @Test
    public void contentTapOpensWebViewOnlineAndErrorOffline() throws Exception {
        HomeActivity home = launch();
        // Taps the first item's main layout, which starts WebviewActivity with a link extra.
        grid(home).getChildAt(0).findViewById(R.id.layout_main).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        String link = web.getStringExtra("link");
        // The link ends with the page of content ID 101.
        assertTrue(link, link.endsWith("/content/page?ID=101"));
        WebviewActivity online = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        // Online, the web view loads exactly the link it was given.
        assertEquals(link, shadowOf((WebView) online.findViewById(R.id.webview_portal)).getLastLoadedUrl());
        offline();
        WebviewActivity offline = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        // Offline, the same intent shows the error layout instead.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layout_error).getVisibility());
    }

    /******************************** rules ********************************/

    @Test
    public void flashIdsMergeIntoOneEntry() throws Exception {
        // FLASH_TYPE is static, so it is reset before parsing for a known start.
        DrawerMenu.FLASH_TYPE = -1;
        // org.json accepts the unquoted names; ids 4 and 5 merge into one FLASH_FEATURES entry
        // titled "Flash", and id 1 stays: two entries.
        ArrayList<DrawerMenu> menus = DrawerMenu.getDrawerMenuList(new JSONArray("[{ID:4,Name:FlashKeyboard},{ID:5,Name:FlashScreen},{ID:1,Name:Horoscope}]"));
        assertEquals(2, menus.size());
        assertEquals(DrawerMenu.FLASH_FEATURES + " Flash", menus.get(0).getId() + " " + menus.get(0).getTitle());
        // an earlier list (or the organic menu) leaves nothing behind: home and unknown ids dropped, flash kept
        DrawerMenu.getOrganicUserMenu(mContext);
        // Home (0) and the unknown id 77 are dropped and flash id 5 is kept: one entry.
        assertEquals(1, DrawerMenu.getDrawerMenuList(new JSONArray("[{ID:0,Name:Home},{ID:77,Name:New},{ID:5,Name:FlashScreen}]")).size());
        // A lone flash id still yields its merged entry.
        assertEquals(1, DrawerMenu.getDrawerMenuList(new JSONArray("[{ID:4,Name:FlashKeyboard}]")).size());
    }

    @Test
    public void serviceIdCommaFormAndUnknownId() throws Exception {
        // A plain string is returned as is; 4321 has no app name, so getAppName stays null.
        assertEquals("4321", Utility.getServiceId(new JSONObject("{serviceId:'4321'}"), mContext));
        assertNull(Utility.getAppName(mContext));
        // A string holding a JSON array gives its first element, which is stored and maps to an
        // app name.
        assertEquals("1134", Utility.getServiceId(new JSONObject("{serviceId:'[\"1134\",\"1133\"]'}"), mContext));
        assertEquals(1134, Utility.getServiceID(mContext));
        assertEquals("Master Box Plus", Utility.getAppName(mContext));
    }

    @Test
    public void widgetIdPicksItsEntryPosition() throws Exception {
        Utility.setDeeplinkUser(mContext, true);
        Utility.setServiceID(mContext, 1134);
        // Widget 18 opens Translator and widget 5 opens Flash; the id reads 0 afterwards.
        Utility.setWidgetID(mContext, 18);
        assertTrue(fragment(home(Robolectric.buildActivity(HomeActivity.class).setup().get())) instanceof FlashTranslatorFragment);
        Utility.setWidgetID(mContext, 5);
        assertTrue(fragment(home(Robolectric.buildActivity(HomeActivity.class).setup().get())) instanceof FlashFragment);
        assertEquals(0, Utility.getWidgetID(mContext));
        // a flash widget id with no Flash entry among the service's widgets opens Home
        Utility.setServiceID(mContext, 1133);
        Utility.setWidgetID(mContext, 4);
        // Service 1133 with flash widget 4 has no Flash entry, so Home's own fragment opens.
        assertTrue(fragment(home(Robolectric.buildActivity(HomeActivity.class).setup().get())) instanceof HomeFragment);
    }
}
