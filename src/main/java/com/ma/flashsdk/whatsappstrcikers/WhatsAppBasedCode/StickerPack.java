/*
 * Parses assets/contents.json into StickerPack objects with their Sticker lists. readPacks reads
 * the whole file into a string, takes its "sticker_packs" array and fills each pack's identifier,
 * name, publisher, tray file and stickers. findPack calls readPacks and scans for an identifier.
 * Nothing is cached, so every call re-reads and re-parses the file.
 */
package com.ma.flashsdk.whatsappstrcikers.WhatsAppBasedCode;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack that ships in the app's assets: assets/contents.json lists the packs, and each
 * pack's tray image and sticker files sit in the assets folder named by its identifier.
 */
public class StickerPack {

    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public List<Sticker> stickers = new ArrayList<>();

    /** One sticker: its file in the pack's folder and the emojis it stands for. */
    public static class Sticker {
        public String imageFile;
        public List<String> emojis = new ArrayList<>();
    }

    /**************************************************************************************
     *********************************** readPacks *****************************************
     **************************************************************************************/
    /** Reads every pack listed in assets/contents.json. */
    public static List<StickerPack> readPacks(Context context) throws Exception {
        // Lines are re-joined with '\n' so the whole JSON text reaches the parser, and the file is
        // decoded as UTF-8 so emoji characters survive.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("contents.json"), "UTF-8"));
        StringBuilder body = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            body.append(line).append('\n');
        }
        reader.close();

        List<StickerPack> packs = new ArrayList<>();
        JSONArray packsArray = new JSONObject(body.toString()).getJSONArray("sticker_packs");
        for (int i = 0; i < packsArray.length(); i++) {
            JSONObject packObject = packsArray.getJSONObject(i);
            StickerPack pack = new StickerPack();
            // getString throws when a key is missing, so one incomplete pack fails the whole read
            // and no packs are returned.
            pack.identifier = packObject.getString("identifier");
            pack.name = packObject.getString("name");
            pack.publisher = packObject.getString("publisher");
            pack.trayImageFile = packObject.getString("tray_image_file");
            JSONArray stickersArray = packObject.getJSONArray("stickers");
            for (int j = 0; j < stickersArray.length(); j++) {
                JSONObject stickerObject = stickersArray.getJSONObject(j);
                Sticker sticker = new Sticker();
                sticker.imageFile = stickerObject.getString("image_file");
                // emojis is optional: if it is missing or not an array, the sticker keeps an empty
                // list.
                JSONArray emojisArray = stickerObject.optJSONArray("emojis");
                for (int k = 0; emojisArray != null && k < emojisArray.length(); k++) {
                    sticker.emojis.add(emojisArray.getString(k));
                }
                pack.stickers.add(sticker);
            }
            packs.add(pack);
        }
        return packs;
    }

    /** The pack with this identifier, or null. */
    public static StickerPack findPack(Context context, String identifier) throws Exception {
        for (StickerPack pack : readPacks(context)) {
            // identifier is never null here, since getString never returns null; if identifiers
            // repeat, the first match wins.
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }
}
