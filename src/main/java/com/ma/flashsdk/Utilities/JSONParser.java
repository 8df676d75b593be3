/*
 * Fetches a URL and parses the whole reply as one JSON object. Any network, HTTP or parse failure
 * reaches the caller as an exception.
 */
package com.ma.flashsdk.Utilities;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a JSON object from the content server with an HTTP GET.
 */
public class JSONParser {

    /**
     * Returns the body of url parsed as a JSONObject; a connection or parse failure throws,
     * which the callers treat as "no data".
     */
    public JSONObject getJSONObjectFromUrl(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each give up after 15 seconds and throw, so a stalled server
        // cannot hold the calling thread forever.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // For HTTP error statuses, getInputStream throws, so only successful replies are
            // parsed.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, and they are put back. Whitespace between tokens
                // does not change how the JSON parses.
                body.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(body.toString());
        } finally {
            // The connection is released on success and on failure alike.
            connection.disconnect();
        }
    }
}
