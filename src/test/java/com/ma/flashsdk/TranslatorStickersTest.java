/*
 * Drives two drawer screens of HomeActivity, Translator and WhatsApp Stickers, under Robolectric
 * against the stub server. openEntry builds Home, waits until the static drawer list belongs to
 * this activity, clicks the entry whose id matches, and returns the fragment in the container once
 * its view exists. The translator test checks that blank input is refused before any request is
 * sent, and that real input is sent as a GET with the language codes picked by spinner position.
 * The stickers test checks the pack row, the enable intent and the toast when nothing can take it,
 * then queries StickerContentProvider through its authority.
 */
package com.ma.flashsdk;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ma.flashsdk.whatsappstrcikers.WhatsAppBasedCode.StickerContentProvider;
import com.zalrerel.masterbox.HomeActivity;
import com.zalrerel.masterbox.TestSupport;
import com.zalrerel.masterbox.objects.DrawerMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Translator and WhatsApp Stickers screens, opened from the organic drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class TranslatorStickersTest {

    static {
        // Runs once when the class loads, before any test builds an activity, so the stub server
        // is set up for every request in this class.
        TestSupport.server();
    }

    /**
     * Kept so the tests can read strings, toasts and the started-activity queue of the same Home
     * that openEntry built.
     */
    private HomeActivity mActivity;

    /** Launches Home (organic user), clicks the drawer entry with this id, returns its fragment. */
    private Fragment openEntry(int menuId) {
        mActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // HomeActivity.mListView is static, so a list left by an earlier activity would already be
        // non-null; comparing it with this activity's own view waits for this instance's drawer.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return HomeActivity.mListView != null
                        && HomeActivity.mListView == mActivity.findViewById(R.id.lst_menu_items);
            }
        });
        // Position i in the drawer list is taken to be entry i of getsDrawerMenuList;
        // performItemClick gets a null view and i as both position and id.
        ArrayList<DrawerMenu> menus = DrawerMenu.getsDrawerMenuList();
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getId() == menuId) {
                HomeActivity.mListView.performItemClick(null, i, i);
            }
        }
        // The fragment swap is not in place right after the click, so wait until the container's
        // fragment has a view before returning it.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mActivity.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null;
            }
        });
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void translatorShowsServerTranslationAndRejectsBlankText() {
        View view = openEntry(DrawerMenu.TRANSLATION).getView();
        EditText text = view.findViewById(R.id.edittext_translator_text);
        final TextView result = view.findViewById(R.id.textview_translation);

        // Cleared first so the check below sees only requests made by the blank click.
        StubServer.clearRequests();
        // Whitespace alone counts as empty text: the screen shows the toast instead of sending.
        text.setText("   ");
        view.findViewById(R.id.button_translate).performClick();
        assertEquals(mActivity.getString(R.string.translator_enter_text), ShadowToast.getTextOfLatestToast());
        // Searches the whole request log as one string, so any logged path containing "translate"
        // fails this check.
        assertFalse(StubServer.requests().toString().contains("translate"));

        // Spinner positions 0 and 1 become from=en and to=es in the request, as the last assertion
        // shows.
        text.setText("hello world");
        ((Spinner) view.findViewById(R.id.spinner_translator_from)).setSelection(0);
        ((Spinner) view.findViewById(R.id.spinner_translator_to)).setSelection(1);
        view.findViewById(R.id.button_translate).performClick();
        // The answer arrives after the click returns, so wait until the result view holds text.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result.getText().length() > 0;
            }
        });
        assertEquals("hola mundo", result.getText().toString());
        // The space in "hello world" is sent form-encoded as "+".
        assertTrue(StubServer.requests().contains("GET /content/translate?from=en&to=es&text=hello+world"));
    }

    @Test
    public void stickerPackListsAddsToWhatsAppAndIsServedByTheProvider() throws Exception {
        final ListView list = (ListView) openEntry(DrawerMenu.WHATSAPP_STICKERS).getView()
                .findViewById(R.id.listview_sticker_packs);
        // Rows exist only after the list is filled from the server, so wait for at least one
        // child.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        View row = list.getChildAt(0);
        assertEquals(1, list.getCount());
        assertEquals("Shapes", ((TextView) row.findViewById(R.id.textview_sticker_pack_name)).getText().toString());
        assertEquals("3 stickers", ((TextView) row.findViewById(R.id.textview_sticker_pack_count)).getText().toString());

        // "Add to WhatsApp" hands the pack to WhatsApp.
        row.findViewById(R.id.button_add_to_whatsapp).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so the second click
        // below is judged by its toast alone.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        String authority = "com.zalrerel.masterbox.stickercontentprovider";
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        // The pack id travels as a string extra, "1", matching the id used in the provider paths
        // below.
        assertEquals("1", intent.getStringExtra("sticker_pack_id"));
        assertEquals(authority, intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Shapes", intent.getStringExtra("sticker_pack_name"));

        // Without WhatsApp no activity takes the intent: the user is told.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true) Robolectric refuses an intent no activity resolves, so this
        // click reaches the screen's not-installed branch.
        row.findViewById(R.id.button_add_to_whatsapp).performClick();
        assertEquals(mActivity.getString(R.string.stickers_whatsapp_not_installed), ShadowToast.getTextOfLatestToast());

        // What WhatsApp reads: the pack's metadata, its stickers and their files.
        Robolectric.setupContentProvider(StickerContentProvider.class, authority);
        // The resolver routes content URIs of this authority to the provider registered just
        // above.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // "/metadata" lists every pack, one row each; "/metadata/1" and "/stickers/1" narrow to
        // pack id 1.
        assertEquals(1, resolver.query(Uri.parse("content://" + authority + "/metadata"), null, null, null, null).getCount());
        Cursor metadata = resolver.query(Uri.parse("content://" + authority + "/metadata/1"), null, null, null, null);
        assertTrue(metadata.moveToFirst());
        assertEquals("Shapes", metadata.getString(metadata.getColumnIndex("sticker_pack_name")));
        // The tray icon is given as a bare file name, not a URI.
        assertEquals("tray_icon.png", metadata.getString(metadata.getColumnIndex("sticker_pack_icon")));
        Cursor stickers = resolver.query(Uri.parse("content://" + authority + "/stickers/1"), null, null, null, null);
        assertEquals(3, stickers.getCount());
        // Every sticker file opens as a descriptor (WhatsApp reads them so).
        while (stickers.moveToNext()) {
            // Each row's file name is appended after the pack id to form the stickers_asset path
            // that is opened.
            String file = stickers.getString(stickers.getColumnIndex("sticker_file_name"));
            AssetFileDescriptor fd = resolver.openAssetFileDescriptor(
                    Uri.parse("content://" + authority + "/stickers_asset/1/" + file), "r");
            // Not closed: closing a ParcelFileDescriptor on this JVM needs java.io opened to Robolectric.
            InputStream in = fd.createInputStream();
            // Reads four bytes; a short read fails the count check before the header is compared
            // with the RIFF marker.
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertEquals("RIFF", new String(head, "US-ASCII"));
        }
    }
}
