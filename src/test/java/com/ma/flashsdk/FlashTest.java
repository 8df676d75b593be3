/*
 * Exercises the Flash feature under Robolectric: opening it from the home drawer, the GIF picker
 * activity, the on-screen overlay service and the keyboard input method. Tests drive HomeActivity
 * through its static list view and drawer-menu state, which openFlash resets first because those
 * statics outlive a single activity. Content comes from the test server, and asked() searches that
 * server's request log to prove which URLs the picker fetched. Image loads and list fills are
 * asynchronous, so tests poll with TestSupport.waitFor until a GifDrawable or a new adapter
 * appears instead of asserting right after a click. Picks are stored through Flash_Utility, which
 * the activities and both services read.
 */
package com.ma.flashsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.ma.flashsdk.GifProvider.GifListActivity;
import com.ma.flashsdk.GifProvider.adapters.GifAdapter;
import com.ma.flashsdk.GifProvider.adapters.MyCustomViewPager;
import com.ma.flashsdk.Utilities.Flash_Utility;
import com.ma.flashsdk.services.ImageOnKeyboardService;
import com.ma.flashsdk.services.ImageOnScreenService;
import com.zalrerel.masterbox.HomeActivity;
import com.zalrerel.masterbox.TestSupport;
import com.zalrerel.masterbox.objects.DrawerMenu;
import com.zalrerel.masterbox.utility.Utility;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {

    /** Starts the stub server before any app class reads its settings. */
    private static final String IMAGE = TestSupport.server() + "/content/images/";

    /**
     * The Robolectric application, used as the Context for stored settings and for the shadowed
     * system services.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Home -> drawer -> Flash, for the user set up before; a fresh process's menu state. */
    private Activity openFlash() {
        // Clearing mListView matters for the wait below: a list left over from an earlier activity
        // would already be non-null and non-empty, so the wait would pass before the new drawer
        // exists.
        DrawerMenu.FLASH_TYPE = -1;
        HomeActivity.mListView = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The drawer fills asynchronously, so clicking before it has rows would find no entry to
        // click.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return HomeActivity.mListView != null && HomeActivity.mListView.getCount() > 0;
            }
        });
        clickEntry(DrawerMenu.FLASH_FEATURES);
        return home;
    }

    /**
     * Scans the drawer adapter for the row whose DrawerMenu id matches and clicks every match,
     * then idles the main looper so work posted by the click has run before the caller asserts;
     * with no match nothing is clicked.
     */
    private static void clickEntry(int id) {
        for (int i = 0; i < HomeActivity.mListView.getCount(); i++) {
            if (((DrawerMenu) HomeActivity.mListView.getAdapter().getItem(i)).getId() == id) {
                HomeActivity.mListView.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the served GIF (not a placeholder) in the view. */
    private void waitForGif(final ImageView view) {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getDrawable() instanceof GifDrawable;
            }
        });
    }

    /** Waits for a new list (new adapter) with at least min items. */
    private static void waitForList(final RecyclerView view, final RecyclerView.Adapter old, final int min) {
        // The != check short-circuits, so when old is null a not-yet-set adapter keeps the wait
        // going instead of being dereferenced; a non-null old makes the wait ignore the list
        // already shown.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter() != old && view.getAdapter().getItemCount() >= min;
            }
        });
    }

    /**
     * True if any logged request contains part as a substring, so a fragment such as "offset=20"
     * matches whatever path and other parameters surround it; order and number of requests are not
     * checked.
     */
    private static boolean asked(String part) {
        for (String r : StubServer.requests()) {
            if (r.contains(part)) return true;
        }
        return false;
    }

    @Test
    public void flashEntryShowsTwoTabsOrLocksToOneWidget() {
        Activity home = openFlash();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabs).getVisibility());
        assertEquals(2, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        // Another entry, then Flash again: its pages show again.
        clickEntry(DrawerMenu.HOME);
        clickEntry(DrawerMenu.FLASH_FEATURES);
        assertNotNull(home.findViewById(R.id.button_start_stop));

        // As a deep-link user, the service ID decides the single page shown: the cases table pairs
        // 1135 with page 0 and 1136 with page 1.
        Utility.setDeeplinkUser(app(), true);
        int[][] cases = {{1135, 0}, {1136, 1}};
        for (int[] c : cases) {
            Utility.setServiceID(app(), c[0]);
            // A fresh HomeActivity is built for each case so the service ID just stored applies
            // from the start.
            home = openFlash();
            MyCustomViewPager pager = home.findViewById(R.id.pager);
            // One page, no tabs, swipes ignored.
            assertEquals(View.GONE, home.findViewById(R.id.tabs).getVisibility());
            assertEquals(c[1], pager.getCurrentItem());
            // Action 0 is ACTION_DOWN at (10, 10); the locked pager returns false, so it never
            // begins a swipe.
            assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, 0, 10, 10, 0)));
        }
    }

    @Test
    public void gifPickerPagesFiltersAndStoresTheTap() {
        // flashType 2 is the value the Flash screen sends when picking the on-screen image, as the
        // overlay test checks.
        GifListActivity activity = Robolectric.buildActivity(GifListActivity.class, new Intent(
                app(), GifListActivity.class).putExtra("flashType", 2)).setup().get();
        final RecyclerView gifs = activity.findViewById(R.id.am_rv_tags);
        RecyclerView categories = activity.findViewById(R.id.recyclerview_category);
        // Both lists start with no adapter, hence old null: four categories and a first page of 20
        // GIFs must arrive before scrolling.
        waitForList(categories, null, 4);
        waitForList(gifs, null, 20);
        assertTrue(asked("getstickerscategories"));
        assertTrue(asked("getstickers?limit=20&categoryType=fly&offset=0"));

        // Scrolling to index 19, the last loaded item, must fetch the next page at offset 20; the
        // count reaching 25 means that page adds 5 items in category fly.
        gifs.scrollToPosition(19);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return gifs.getAdapter().getItemCount() == 25 && asked("categoryType=fly&offset=20");
            }
        });

        // A category tap replaces the adapter, so the old one is kept to wait for its replacement;
        // the request restarts at offset 0 with the tapped name, here Cat at position 1.
        RecyclerView.Adapter old = gifs.getAdapter();
        categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textview_category).performClick();
        waitForList(gifs, old, 1);
        assertTrue(asked("categoryType=Cat&offset=0"));

        // The search view lives in the options menu; a submitted query is sent as categoryType, so
        // "heart" travels the same way a category name does.
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        old = gifs.getAdapter();
        search.setQuery("heart", true);
        waitForList(gifs, old, 1);
        assertTrue(asked("categoryType=heart&offset=0"));

        // Tapping the first GIF stores that item's URL, read from the adapter's static list, as
        // the on-screen image, then finishes the picker with RESULT_OK.
        gifs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.it_iv_image).performClick();
        assertEquals(GifAdapter.gifArrayList.get(0).getGifURL(), Flash_Utility.getOnScreenImage(activity));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void flashScreenPicksStartsOverlayAndStops() {
        Activity home = openFlash();
        // Choosing a GIF starts the picker for a result, carrying flashType 2 for the on-screen
        // image.
        home.findViewById(R.id.layout_choose_gif).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(2, pick.getIntExtra("flashType", 0));
        // The test stores the pick itself, as a tap in the picker would, then returns RESULT_OK;
        // the screen then loads the stored URL into its preview.
        Flash_Utility.setOnScreenImage(home, IMAGE + "gif_red_blue.gif");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
        waitForGif((ImageView) home.findViewById(R.id.imageview_on_screen));

        // Overlay permission is granted first so the start button goes on to start the service.
        ShadowSettings.setCanDrawOverlays(true);
        TextView button = home.findViewById(R.id.button_start_stop);
        button.performClick();
        // Robolectric only records started services, so the service is built by hand from the
        // recorded intent; start ID 1 here, 2 for the stop command.
        Intent start = shadowOf(app()).getNextStartedService();
        ServiceController<ImageOnScreenService> controller =
                Robolectric.buildService(ImageOnScreenService.class, start).create().startCommand(0, 1);
        ImageOnScreenService service = controller.get();
        // The service must run in the foreground; its notification's contentIntent is used below
        // to stop it.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // Advances the main looper by 600 ms so work the service posted has run before the overlay
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // mView is read by reflection; it is the view the service adds to the window.
        View overlay = ReflectionHelpers.getField(service, "mView");
        assertTrue(overlay.isAttachedToWindow());
        waitForGif((ImageView) overlay.findViewById(R.id.imageview_url));
        assertEquals(home.getString(R.string.flash_stop), button.getText().toString());

        // The notification's tap sends the stop action.
        Intent stop = shadowOf(notification.contentIntent).getSavedIntent();
        // Delivering the saved intent as a second command must detach the overlay and also reset
        // the screen's button label, without touching the screen.
        controller.withIntent(stop).startCommand(0, 2);
        assertFalse(overlay.isAttachedToWindow());
        assertEquals(home.getString(R.string.flash_start), button.getText().toString());
    }

    /**
     * Returns the standard message text of the most recently shown dialog and dismisses it before
     * the next step.
     */
    private String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return text;
    }

    @Test
    public void flashKeyboardNeedsItsImeThenStoresThePictureTheImeShows() {
        Context app = app();
        Utility.setDeeplinkUser(app, true);
        // Service ID 1136 as a deep-link user shows page 1, the keyboard page, as the first test's
        // cases pair them.
        Utility.setServiceID(app, 1136);
        Activity home = openFlash();
        View gallery = home.findViewById(R.id.layout_gallery);
        // No enabled input method belongs to this app yet, so the gallery tap only shows an alert.
        gallery.performClick();
        assertEquals(home.getString(R.string.please_enable_keyboard_first), alertText());

        // Registers ImageOnKeyboardService as enabled; the default input method is still another
        // package's, so the next tap asks the user to choose the input method instead.
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), ImageOnKeyboardService.class.getName(), "Flash", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Arrays.asList(ime));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.other.ime/.Ime");
        gallery.performClick();
        assertEquals(home.getString(R.string.please_choose_iput_method), alertText());

        // Once the default input method equals this IME's id, the gallery tap opens a chooser
        // wrapping ACTION_OPEN_DOCUMENT.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        gallery.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The result carries the persistable grant flag as well as the read one; Android only lets
        // a URI permission be persisted when that flag was granted.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        assertEquals("content://pics/1", Flash_Utility.getKeyBoardScreenImage(app));
        // The keyboard reads it later, from another process start: the read grant is kept
        assertEquals("content://pics/1", app.getContentResolver().getPersistedUriPermissions().get(0).getUri().toString());

        // The GIF option uses the same picker with flashType 3 for the keyboard image; as before,
        // the test stores the URL itself before returning RESULT_OK.
        home.findViewById(R.id.layout_gifs).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(3, pick.getIntExtra("flashType", 0));
        Flash_Utility.setKeyBoardScreenImage(app, IMAGE + "gif_green_yellow.gif");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
        waitForGif((ImageView) home.findViewById(R.id.imageview_on_keyboard));

        // The keyboard itself: the stored picture behind the keys, a key commits its letter.
        ImageOnKeyboardService keyboard = Robolectric.buildService(ImageOnKeyboardService.class).create().get();
        // onCreateInputView inflates the keyboard layout, which no window holds until it is added
        // below.
        View input = keyboard.onCreateInputView();
        // Shown in a window, as the system shows the keyboard.
        ((WindowManager) keyboard.getSystemService(Context.WINDOW_SERVICE)).addView(input, new WindowManager.LayoutParams());
        waitForGif((ImageView) input.findViewById(R.id.imageview_keyboard_background));
        EditText field = new EditText(app);
        // The service commits key text through mStartedInputConnection, set here to an EditText's
        // connection so the committed text can be read back.
        ReflectionHelpers.setField(keyboard, "mStartedInputConnection", field.onCreateInputConnection(new EditorInfo()));
        KeyboardView keys = input.findViewById(R.id.keyboard_view);
        // The first key of the loaded keyboard must be q; touching its centre (x + width / 2, y +
        // height / 2) down then up is one key press.
        Keyboard.Key q = keys.getKeyboard().getKeys().get(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            keys.onTouchEvent(MotionEvent.obtain(0, 0, action, q.x + q.width / 2, q.y + q.height / 2, 0));
        }
        assertEquals("q", field.getText().toString());
    }
}
