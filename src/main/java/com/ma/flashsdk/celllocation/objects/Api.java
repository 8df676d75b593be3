/*
 * Builds one Retrofit client each for the number server and the geocoder, both on first use.
 * Answers are parsed with Gson, and callbacks run on the Android main thread. Callers get the
 * service through the synchronized getters and enqueue the returned Call objects.
 */
package com.ma.flashsdk.celllocation.objects;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit clients of the number-information server and the geocoder server.
 */
public class Api {

    /**
     * Built once and then shared by every caller for the rest of the process.
     */
    private static InfoService mInfoService;
    private static GeocoderService mGeocoderService;

    /****************************** Services ******************************/
    public interface InfoService {
        // Validity, formats, country, location, line type and carrier of a number.
        @GET("validate")
        Call<MobileInfo> getMobileInfo(@Query("access_key") String key, @Query("number") String number,
                                       @Query("country_code") String countryCode, @Query("format") String format);
    }

    public interface GeocoderService {
        // Coordinates of a place name: {"results":[{"geometry":{"lat":..,"lng":..}}]}.
        @GET("json")
        Call<JsonObject> getLatLong(@Query("key") String key, @Query("q") String place);
    }

    /****************************** Clients ******************************/
    public static synchronized InfoService getClientInfo() {
        if (mInfoService == null) {
            mInfoService = build(Constants.NUMBER_BASE_URL).create(InfoService.class);
        }
        return mInfoService;
    }

    public static synchronized GeocoderService getClientGeocoder() {
        if (mGeocoderService == null) {
            mGeocoderService = build(Constants.GEOCODER_BASE_URL).create(GeocoderService.class);
        }
        return mGeocoderService;
    }

    // Answers are read by Gson and handed to the callbacks on the main thread.
    private static Retrofit build(String baseUrl) {
        // Retrofit rejects a base URL that does not end in "/", and the relative paths "validate"
        // and "json" are resolved against it.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Each callback is posted to the main looper, so callers can update views
                        // directly.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
    }
}
