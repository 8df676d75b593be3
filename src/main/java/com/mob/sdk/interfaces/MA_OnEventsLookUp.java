/*
 * Callback that is handed the events look-up answer, possibly null.
 */
package com.mob.sdk.interfaces;

import org.json.JSONObject;

/**
 * Receives the server's answer to MA_EventsLookup (null when there was none).
 */
public interface MA_OnEventsLookUp {

    void eventsLookupResult(JSONObject result);
}
