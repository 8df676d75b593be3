/*
 * Builds GifFile objects from JSON. Each object gives an id and the url nested under
 * images.original. getProvidersGIFs maps a whole array through getproviderGIF and keeps the
 * original order.
 */
package com.ma.flashsdk.GifProvider.models;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GifFile {
    private String id;
    private String gifURL;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGifURL() {
        return gifURL;
    }

    public void setGifURL(String gifURL) {
        this.gifURL = gifURL;
    }



    public static GifFile getproviderGIF(JSONObject object){
        GifFile mGif =new GifFile();
        try {

            if(object.has("id") && !object.isNull("id")){
                mGif.setId(object.getString("id"));
            }
            if(object.has("images") && !object.isNull("images")){
                JSONObject images=object.getJSONObject("images");
                // Without images or images.original, gifURL stays null and the id alone is
                // returned.
                if(images.has("original") && !images.isNull("original")){
                    JSONObject original=images.getJSONObject("original");
                    // getString throws when url is missing. That exception is caught below, so
                    // gifURL stays null and the id already set is kept.
                    mGif.setGifURL(original.getString("url"));
                }
            }

        }catch (Exception e){
            Log.e("getproviderGIF", "Exception: " + e.toString());
        }
        return mGif;
    }

    public static ArrayList<GifFile> getProvidersGIFs(JSONArray jsonArray){
        ArrayList<GifFile> mGifs =new ArrayList<>();
        try {
            // A null or empty array gives an empty list. An element that is not an object ends the
            // loop, and the list keeps only the earlier entries.
            if(jsonArray != null && jsonArray.length() > 0){
                for (int i =0; i< jsonArray.length(); i++){
                    mGifs.add(getproviderGIF(jsonArray.getJSONObject(i)));
                }
            }
        }catch (Exception e){
            Log.e("getProvidersGIFs", "Exception: " + e.toString());
        }
        return mGifs;
    }

}
