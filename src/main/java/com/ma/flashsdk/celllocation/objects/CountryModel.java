/*
 * One country read by Gson. Its name is the text the spinner shows.
 */
package com.ma.flashsdk.celllocation.objects;

/**
 * One country of Constants.countryJson (read by Gson).
 */
public class CountryModel {

    private String name;
    private String code;

    // The country spinner shows this text for each row.
    @Override
    public String toString() {
        return name;
    }
}
