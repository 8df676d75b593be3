/*
 * Holds one horoscope reading as plain strings. getHoroscopeFromJson copies the fields from a JSON
 * object, setting a field only when its key is present and not null. Every absent key leaves its
 * field null, so callers must null-check each getter.
 */
package com.ma.flashsdk.GifProvider.models;

import org.json.JSONObject;

public class Horoscope {
    /**
     * The fields are package-private, so classes in this package can read or write them without
     * the setters.
     */
    String lucky_number;
    String mood;
    String description;
    String compatibility;
    String color;
    String lucky_time;
    String datetime;

    public String getLucky_number() {
        return lucky_number;
    }

    public void setLucky_number(String lucky_number) {
        this.lucky_number = lucky_number;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCompatibility() {
        return compatibility;
    }

    public void setCompatibility(String compatibility) {
        this.compatibility = compatibility;
    }

    public String getLucky_time() {
        return lucky_time;
    }

    public void setLucky_time(String lucky_time) {
        this.lucky_time = lucky_time;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * A null object returns a Horoscope with every field null rather than throwing.
     */
    public static Horoscope getHoroscopeFromJson(JSONObject object){
        Horoscope horoscope = new Horoscope();
        if (object != null) {
            try {
                // Each key is checked with has and isNull first, so an absent key or an explicit
                // JSON null leaves its field untouched instead of storing a string.
                if(object.has("lucky_number") && !object.isNull("lucky_number")){
                    horoscope.setLucky_number(object.getString("lucky_number"));
                }
                if(object.has("mood") && !object.isNull("mood")){
                    horoscope.setMood(object.getString("mood"));
                }
                if(object.has("description") && !object.isNull("description")){
                    horoscope.setDescription(object.getString("description"));
                }
                if(object.has("color") && !object.isNull("color")){
                    horoscope.setColor(object.getString("color"));
                }
                if(object.has("compatibility") && !object.isNull("compatibility")){
                    horoscope.setCompatibility(object.getString("compatibility"));
                }
                if(object.has("lucky_time") && !object.isNull("lucky_time")){
                    horoscope.setLucky_time(object.getString("lucky_time"));
                }
                // The JSON key current_date feeds the datetime field. A payload with a datetime
                // key is not read here.
                if(object.has("current_date") && !object.isNull("current_date")){
                    horoscope.setDatetime(object.getString("current_date"));
                }

            } catch (Exception e) {
            }
        }
        return horoscope;
    }
}
