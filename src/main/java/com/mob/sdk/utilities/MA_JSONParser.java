/*
 * Sends a JSON body by HTTP POST and turns the answer into a JSONObject; every failure ends in a
 * null return. getJSONFromUrl first rewrites the address with sdkUrl, then writes the body and
 * reads the status code. It then picks the success or error stream, joins its lines and parses
 * them. Each call opens its own connection and disconnects it on every path, so nothing is kept
 * between calls except the shared instance.
 */
package com.mob.sdk.utilities;

import android.content.Context;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the SDK's JSON requests and reads the JSON answers. When the system property
 * SDK_HOST_PROPERTY is set (e.g. "http://127.0.0.1:8080"), the scheme and host of every SDK
 * address are replaced by it, so "https://api.vendor.example/API/SDK4/X/" becomes
 * "http://127.0.0.1:8080/API/SDK4/X/".
 */
public class MA_JSONParser {

    public static final String SDK_HOST_PROPERTY = "masterbox.sdk.host";
    private static final String TAG = "MA_JSONParser";
    private static MA_JSONParser mInstance;

    /**
     * Synchronized, so two threads asking at the same time still get the same instance.
     */
    public static synchronized MA_JSONParser getInstance() {
        if (mInstance == null) {
            mInstance = new MA_JSONParser();
        }
        return mInstance;
    }

    /**
     * POSTs params (JSON text) to url and returns the answer as a JSONObject; null when the call
     * or the parsing fails. tag names the caller in the logs.
     */
    public JSONObject getJSONFromUrl(String tag, Context context, String url, String params) {
        HttpURLConnection connection = null;
        try {
            String address = sdkUrl(url);
            Logcat.e(TAG, tag + " POST " + address);
            connection = (HttpURLConnection) new URL(address).openConnection();
            // Connect and read may each wait 15 s, so a stalled server can hold the calling thread
            // for tens of seconds before the call returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            OutputStream out = connection.getOutputStream();
            // A null params sends an empty body instead of failing.
            out.write((params == null ? "" : params).getBytes("UTF-8"));
            out.close();

            // Closing the output stream first completes the request; getResponseCode then waits
            // for the status line.
            int code = connection.getResponseCode();
            // Codes of 400 and up are read from the error stream, so an error body that is JSON
            // still comes back as a JSONObject. With no stream at all, the call returns null.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with '\n', which the JSON parser treats as whitespace.
                body.append(line).append('\n');
            }
            reader.close();
            Logcat.e(TAG, tag + " answer " + code + ": " + body);
            // A body that is not a single JSON object, such as an array or plain text, throws here
            // and ends in the catch as null.
            return new JSONObject(body.toString());
        } catch (Exception e) {
            Logcat.e(TAG, tag + " Error: " + e.toString());
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early null return and exceptions.
                connection.disconnect();
            }
        }
    }

    /** The url with its scheme and host swapped for the SDK_HOST_PROPERTY value when that is set. */
    private static String sdkUrl(String url) {
        // The property is read on every call, so setting or clearing it takes effect on the next
        // request.
        String base = System.getProperty(SDK_HOST_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        if (pathStart < 0) {
            return url;
        }
        String path = url.substring(pathStart);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }
}
