/*
 * Holds one listed item (id, title, thumbnail URL, content and duration) and turns a JSON array
 * into a list of them. getGameList walks the array and hands each object to getGameFromJson, which
 * copies whichever keys are present and non-null.
 */
package com.zalrerel.masterbox.objects;

import com.mob.sdk.utilities.Logcat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterData {

    private int Id;
    private String title;
    private String thumbnail;
    private String content;
    private String duration;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Null or empty input gives an empty list; an element that is not an object throws, which ends
     * the loop with the items already parsed.
     */
    public static ArrayList<MasterData> getGameList(JSONArray data) {
        ArrayList<MasterData> gameList = new ArrayList<>();
        try {
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    gameList.add(getGameFromJson(data.getJSONObject(i)));
                }
            }
        } catch (Exception ex) {
            Logcat.e("MasterData", "Error : " + ex.toString());
        }
        return gameList;
    }

    /**
     * Absent or null keys leave fields at 0 or null. Keys are read in order, so a JSONException
     * such as a non-numeric "ID" leaves every later field unset, while the item is still returned.
     */
    private static MasterData getGameFromJson(JSONObject jsonObject) {
        MasterData game = new MasterData();
        try {
            if (jsonObject.has("ID") && !jsonObject.isNull("ID")) {
                game.setId(jsonObject.getInt("ID"));
            }
            if (jsonObject.has("Title") && !jsonObject.isNull("Title")) {
                game.setTitle(jsonObject.getString("Title"));
            }
            if (jsonObject.has("Thumbnail") && !jsonObject.isNull("Thumbnail")) {
                game.setThumbnail(jsonObject.getString("Thumbnail"));
            }

            // Read after "Thumbnail", so the large image wins when both exist:
            // {"Thumbnail":"a","Thumbnail_Large":"b"} ends with thumbnail "b".
            if (jsonObject.has("Thumbnail_Large") && !jsonObject.isNull("Thumbnail_Large")) {
                game.setThumbnail(jsonObject.getString("Thumbnail_Large"));
            }

            if (jsonObject.has("Content") && !jsonObject.isNull("Content")) {
                game.setContent(jsonObject.getString("Content"));
            }

            if (jsonObject.has("Duration") && !jsonObject.isNull("Duration")) {
                game.setDuration(jsonObject.getString("Duration"));
            }
        } catch (JSONException ex) {
            Logcat.e("Game", "Error : " + ex.toString());
        }

        return game;
    }

}
