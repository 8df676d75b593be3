/*
 * Sticker pack list screen. initGlobal reads the packs from assets through StickerPack.readPacks
 * and shows them with StickerPackAdapter. Each row binds one pack and wires its button to
 * addToWhatsApp. addToWhatsApp sends WhatsApp's enable-sticker-pack intent carrying the pack
 * identifier, its name and this app's provider authority, and WhatsApp then queries
 * StickerContentProvider under that authority for the pack's data and files.
 */
package com.ma.flashsdk.whatsappstrcikers.WhatsAppBasedCode;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ma.flashsdk.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sticker packs that ship in the assets; each row's "Add to WhatsApp" button asks
 * WhatsApp to add the pack, which WhatsApp then reads through StickerContentProvider.
 */
public class FlashWhatsAppStickerFragment extends Fragment {

    private static final String TAG = "FlashWhatsAppStickerFragment";
    /**
     * Intent action and extra keys read by the receiving app; the authority extra tells it which
     * provider to query.
     */
    public static final String ACTION_ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";

    private View mView;
    private ListView mListView;
    /**
     * Starts empty so that, when readPacks throws, the adapter shows no rows instead of failing.
     */
    private List<StickerPack> mPacks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_flash_whatsapp_stickers, container, false);
        initGlobal();
        return mView;
    }

    public void initGlobal() {
        mListView = mView.findViewById(R.id.listview_sticker_packs);
        try {
            // A missing or malformed contents.json throws here; the error is logged and the list
            // keeps its empty start value.
            mPacks = StickerPack.readPacks(getActivity());
        } catch (Exception e) {
            Log.e(TAG, "readPacks Exception: " + e.toString());
        }
        mListView.setAdapter(new StickerPackAdapter());
    }

    /**************************************************************************************
     ********************************* addToWhatsApp ***************************************
     **************************************************************************************/
    /** Asks WhatsApp to add the pack; without WhatsApp a message says it is not installed. */
    private void addToWhatsApp(StickerPack pack) {
        Intent intent = new Intent(ACTION_ENABLE_STICKER_PACK);
        intent.putExtra(EXTRA_STICKER_PACK_ID, pack.identifier);
        // Must equal the authority StickerContentProvider answers to, since the receiver queries
        // that provider for the pack.
        intent.putExtra(EXTRA_STICKER_PACK_AUTHORITY, StickerContentProvider.getAuthority(getActivity()));
        intent.putExtra(EXTRA_STICKER_PACK_NAME, pack.name);
        try {
            // With no activity handling the action, startActivity throws
            // ActivityNotFoundException, which is caught below.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.stickers_whatsapp_not_installed, Toast.LENGTH_LONG).show();
        }
    }

    /** One row per pack: tray icon, name, publisher, sticker count and the add button. */
    private class StickerPackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPacks.size();
        }

        @Override
        public Object getItem(int position) {
            return mPacks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only refilled below, so every field is set on each
            // call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_pack, parent, false);
            }
            final StickerPack pack = mPacks.get(position);
            ((TextView) convertView.findViewById(R.id.textview_sticker_pack_name)).setText(pack.name);
            ((TextView) convertView.findViewById(R.id.textview_sticker_pack_publisher)).setText(pack.publisher);
            ((TextView) convertView.findViewById(R.id.textview_sticker_pack_count))
                    .setText(getString(R.string.stickers_count, pack.stickers.size()));
            try {
                // The tray path is <identifier>/<trayImageFile> inside assets, the same layout the
                // provider serves; a missing or unreadable file is logged and the row is still
                // returned.
                InputStream tray = parent.getContext().getAssets().open(pack.identifier + "/" + pack.trayImageFile);
                ((ImageView) convertView.findViewById(R.id.imageview_sticker_pack_tray)).setImageBitmap(BitmapFactory.decodeStream(tray));
                tray.close();
            } catch (Exception e) {
                Log.e(TAG, "tray image Exception: " + e.toString());
            }
            // The listener is replaced on each bind, so a recycled button adds the pack now shown
            // and not the one it was first bound to.
            convertView.findViewById(R.id.button_add_to_whatsapp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToWhatsApp(pack);
                }
            });
            return convertView;
        }
    }
}
