package com.ma.flashsdk.celllocation.objects;

/**
 * Settings of the mobile number location screen: the number-information and geocoder servers,
 * their keys, and the country list of the country spinner.
 */
public class Constants {

    /****************************** Number information server ******************************/
    // Base of the number-information server; the "masterbox.number.url" system property points
    // it at another server.
    public static final String NUMBER_BASE_URL = System.getProperty("masterbox.number.url", "http://number.example/");
    // Access key sent with each number look-up.
    public static final String auth_key = "number-access-key";
    // Answer format asked of the number server ("1": formatted JSON).
    public static final String response_format = "1";

    /****************************** Geocoder server ******************************/
    // Base of the geocoder server; the "masterbox.geocoder.url" system property points it at
    // another server.
    public static final String GEOCODER_BASE_URL = System.getProperty("masterbox.geocoder.url", "http://geocoder.example/");
    // Key sent with each place look-up.
    public static final String auth_key_geocoder = "geocoder-key";

    /****************************** Countries ******************************/
    // Countries of the country spinner (name, ISO code), read into CountryModel.
    public static final String countryJson = "["
            + "{\"name\":\"India\",\"code\":\"IN\"},"
            + "{\"name\":\"United States\",\"code\":\"US\"},"
            + "{\"name\":\"United Kingdom\",\"code\":\"GB\"},"
            + "{\"name\":\"France\",\"code\":\"FR\"},"
            + "{\"name\":\"Germany\",\"code\":\"DE\"},"
            + "{\"name\":\"Spain\",\"code\":\"ES\"}"
            + "]";
}
