/*
 * One process-wide instance holds the latest and first params, and initSession ignores its
 * activity argument. Every getter and callback receives a fresh copy, so callers cannot change the
 * stored objects. A name repeated in the query gives its first value.
 */
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * STAND-IN for Branch's deep-link SDK (io.branch.referral.Branch, the old initSession API), which
 * is not served here. No Branch server: the referring params of a session are read from the data
 * URI the activity was opened with, one JSON entry per query parameter (name -> value, as text),
 * e.g. masterbox://open?OpenPage=BActivity&serviceId=1134&widgetId=2 gives
 * {"OpenPage":"BActivity","serviceId":"1134","widgetId":"2"}; no URI (or no query) gives {}.
 */
public class Branch {

    /** Called on the main thread when a session has started (initSession). */
    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private static Branch mInstance;
    private JSONObject mLatestParams = new JSONObject();
    private JSONObject mFirstParams;

    public static synchronized Branch getInstance() {
        if (mInstance == null) {
            mInstance = new Branch();
        }
        return mInstance;
    }

    /**
     * Starts a session: reads the params from data and calls the listener back on the main
     * thread with them and a null error. Returns true (the session was started).
     */
    public boolean initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        final JSONObject params = paramsOf(data);
        synchronized (this) {
            mLatestParams = params;
            if (mFirstParams == null) {
                mFirstParams = params;
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitFinished(copy(params), null);
                }
            });
        }
        return true;
    }

    /** The params of the last session started. */
    public synchronized JSONObject getLatestReferringParams() {
        return copy(mLatestParams);
    }

    /** The params of the first session started in this process ({} before any). */
    public synchronized JSONObject getFirstReferringParams() {
        return copy(mFirstParams == null ? new JSONObject() : mFirstParams);
    }

    private static JSONObject paramsOf(Uri data) {
        JSONObject params = new JSONObject();
        if (data == null) {
            return params;
        }
        try {
            if (data.isHierarchical()) {
                for (String name : data.getQueryParameterNames()) {
                    String value = data.getQueryParameter(name);
                    params.put(name, value == null ? "" : value);
                }
            }
        } catch (Exception e) {
            // a URI that cannot be read carries no params
        }
        return params;
    }

    private static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
