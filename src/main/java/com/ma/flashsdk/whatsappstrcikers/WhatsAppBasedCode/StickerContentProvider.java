/*
 * Read-only content provider serving the asset sticker packs. onCreate derives the authority and
 * maps the four URI shapes to codes in mUriMatcher. query answers the metadata and sticker lists
 * as MatrixCursors built from StickerPack data, openAssetFile opens a listed tray or sticker file,
 * and getType names each shape. Every call re-reads contents.json through StickerPack, so no state
 * is kept beyond the authority and the matcher, and insert, update and delete always throw.
 */
package com.ma.flashsdk.whatsappstrcikers.WhatsAppBasedCode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the sticker packs in the assets to WhatsApp, which reads them through this provider:
 * content://<authority>/metadata (all packs), /metadata/<identifier> (one pack),
 * /stickers/<identifier> (the pack's stickers) and /stickers_asset/<identifier>/<file> (a tray
 * image or sticker file).
 */
public class StickerContentProvider extends ContentProvider {

    private static final String TAG = "StickerContentProvider";

    // Columns WhatsApp reads for a pack and for a sticker.
    public static final String STICKER_PACK_IDENTIFIER = "sticker_pack_identifier";
    public static final String STICKER_PACK_NAME = "sticker_pack_name";
    public static final String STICKER_PACK_PUBLISHER = "sticker_pack_publisher";
    public static final String STICKER_PACK_ICON = "sticker_pack_icon";
    public static final String STICKER_FILE_NAME = "sticker_file_name";
    public static final String STICKER_FILE_EMOJI = "sticker_emoji";

    /**
     * Codes UriMatcher returns for the registered shapes; URIs matching none of them give
     * NO_MATCH.
     */
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;

    private UriMatcher mUriMatcher;
    private String mAuthority;

    /** The authority declared in the manifest: the app's package + ".stickercontentprovider". */
    public static String getAuthority(Context context) {
        // Both the provider's URI matching and the authority FlashWhatsAppStickerFragment sends
        // come from this one method, so they always agree.
        return context.getPackageName() + ".stickercontentprovider";
    }

    @Override
    public boolean onCreate() {
        mAuthority = getAuthority(getContext());
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each "*" matches exactly one path segment, so metadata/a/b matches none of these shapes.
        mUriMatcher.addURI(mAuthority, "metadata", METADATA);
        mUriMatcher.addURI(mAuthority, "metadata/*", METADATA_SINGLE_PACK);
        mUriMatcher.addURI(mAuthority, "stickers/*", STICKERS);
        mUriMatcher.addURI(mAuthority, "stickers_asset/*/*", STICKERS_ASSET);
        return true;
    }

    /**************************************************************************************
     ************************************** query ******************************************
     **************************************************************************************/
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<StickerPack> packs = new ArrayList<>();
        try {
            switch (mUriMatcher.match(uri)) {
                case METADATA:
                    // Every pack gives one row; metadata/<identifier> below gives at most one.
                    packs = StickerPack.readPacks(getContext());
                    break;
                case METADATA_SINGLE_PACK:
                    StickerPack pack = StickerPack.findPack(getContext(), uri.getLastPathSegment());
                    if (pack != null) {
                        packs.add(pack);
                    }
                    break;
                case STICKERS:
                    // An unknown identifier yields null here, and getStickers then returns an
                    // empty cursor.
                    return getStickers(StickerPack.findPack(getContext(), uri.getLastPathSegment()));
                // stickers_asset URIs also land here, because files are served only through
                // openAssetFile.
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "query Exception: " + e.toString());
        }
        // Projection, selection and sort order are ignored; the columns are always these four.
        MatrixCursor cursor = new MatrixCursor(new String[]{STICKER_PACK_IDENTIFIER, STICKER_PACK_NAME,
                STICKER_PACK_PUBLISHER, STICKER_PACK_ICON});
        for (StickerPack pack : packs) {
            // The icon column holds the tray file name, which is relative to the pack's asset
            // folder and matches the file part of a stickers_asset URI.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile});
        }
        return cursor;
    }

    /** One row per sticker of the pack (none for an unknown pack); emojis joined with commas. */
    private Cursor getStickers(StickerPack pack) {
        MatrixCursor cursor = new MatrixCursor(new String[]{STICKER_FILE_NAME, STICKER_FILE_EMOJI});
        if (pack != null) {
            for (StickerPack.Sticker sticker : pack.stickers) {
                // Emoji lists are flattened, e.g. ["x","y"] becomes "x,y"; a sticker with no
                // emojis gets "".
                cursor.addRow(new Object[]{sticker.imageFile, TextUtils.join(",", sticker.emojis)});
            }
        }
        return cursor;
    }

    /**************************************************************************************
     ********************************** openAssetFile **************************************
     **************************************************************************************/
    /** Opens a file the pack lists (its tray image or a sticker) from assets/<identifier>/. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (mUriMatcher.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        try {
            StickerPack pack = StickerPack.findPack(getContext(), identifier);
            // Only a name the pack itself lists is opened; an unknown pack, an unlisted name or a
            // failed open all end in the FileNotFoundException below.
            if (pack != null && isPackFile(pack, fileName)) {
                // openFd works only for assets stored uncompressed; otherwise it throws, which is
                // logged and turned into FileNotFoundException.
                return getContext().getAssets().openFd(identifier + "/" + fileName);
            }
        } catch (Exception e) {
            Log.e(TAG, "openAssetFile Exception: " + e.toString());
        }
        throw new FileNotFoundException("No sticker file: " + uri);
    }

    private boolean isPackFile(StickerPack pack, String fileName) {
        if (fileName.equals(pack.trayImageFile)) {
            return true;
        }
        for (StickerPack.Sticker sticker : pack.stickers) {
            if (fileName.equals(sticker.imageFile)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        switch (mUriMatcher.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + mAuthority + ".metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + mAuthority + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + mAuthority + ".stickers";
            case STICKERS_ASSET:
                // Chosen by extension alone: "tray.png" gives image/png and any other name gives
                // image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    // The packs are read-only.
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
