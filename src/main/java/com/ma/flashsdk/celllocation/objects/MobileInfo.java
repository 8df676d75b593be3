/*
 * Holds one number look-up answer. Gson fills the fields by name from the JSON keys.
 */
package com.ma.flashsdk.celllocation.objects;

/**
 * Answer of the number-information server for one number (read by Gson).
 */
public class MobileInfo {

    /**
     * The field names must match the server's JSON keys exactly. A renamed field would silently
     * stay at its default.
     */
    private boolean valid;
    private String local_format;
    private String country_code;
    private String country_name;
    private String location;
    private String line_type;
    private String carrier;

    public boolean isValid() {
        return valid;
    }

    public String getLocal_format() {
        return local_format;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getLocation() {
        return location;
    }

    public String getLine_type() {
        return line_type;
    }

    public String getCarrier() {
        return carrier;
    }
}
