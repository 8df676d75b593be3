/*
 * Supplies the fixed zodiac list. Each entry pairs a localized title from string resources with a
 * drawable resource id. The class is Serializable, so entries can be placed in a Bundle or Intent
 * as a Serializable extra.
 */
package com.ma.flashsdk.GifProvider.models;

import android.content.Context;

import com.ma.flashsdk.R;

import java.io.Serializable;
import java.util.ArrayList;

public class SunSign implements Serializable {
    private String title;
    private int resIcon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResIcon() {
        return resIcon;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    /**
     * resIcon is a drawable resource id, only valid in the app that owns R.
     */
    public SunSign(String title, int resIcon) {
        this.title = title;
        this.resIcon = resIcon;
    }

    /**
     * Returns twelve entries in a fixed order, from aries at index 0 to pisces at index 11.
     * Callers that pick a sign by position depend on this order.
     */
    public static ArrayList<SunSign> getSunSigns(Context context){
        ArrayList<SunSign> sunSigns =new ArrayList<>();
        // If getString throws, for example on a null context, the catch returns only the entries
        // added so far, possibly none.
        try {
            sunSigns.add(new SunSign(context.getString(R.string.aries),R.drawable.ic_aries));
            sunSigns.add(new SunSign(context.getString(R.string.taurus),R.drawable.ic_taurus));
            sunSigns.add(new SunSign(context.getString(R.string.gemini),R.drawable.ic_gemini));
            sunSigns.add(new SunSign(context.getString(R.string.cancer),R.drawable.ic_cancer));
            sunSigns.add(new SunSign(context.getString(R.string.leo),R.drawable.ic_leo));
            sunSigns.add(new SunSign(context.getString(R.string.virgo),R.drawable.ic_virgo));
            sunSigns.add(new SunSign(context.getString(R.string.libra),R.drawable.ic_libra));
            sunSigns.add(new SunSign(context.getString(R.string.scorpio),R.drawable.ic_scorpio));
            sunSigns.add(new SunSign(context.getString(R.string.sagittarius),R.drawable.ic_sagittarius));
            // The drawable is named ic_capricarn while the string is capricorn. Renaming either
            // resource breaks this line.
            sunSigns.add(new SunSign(context.getString(R.string.capricorn),R.drawable.ic_capricarn));
            sunSigns.add(new SunSign(context.getString(R.string.aquarius),R.drawable.ic_aquarius));
            sunSigns.add(new SunSign(context.getString(R.string.pisces),R.drawable.ic_pisces));
        }catch (Exception e){

        }
        return sunSigns;
    }
}
