/*
 * Tests call server() before touching app classes, and use waitFor wherever the app finishes work
 * through callbacks posted to the main looper.
 */
package com.zalrerel.masterbox;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Shared test steps: the stub server (started once, before any app class reads its settings) and
 * waiting for background work (AsyncTask, Retrofit, Glide) to come back to the main thread.
 */
public class TestSupport {

    /** Starts the stub server once and points the app's settings at it; returns its base URL. */
    public static String server() {
        return StubServer.start();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles first, so callbacks already posted have run before the condition is checked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                // not there yet
            }
            // The deadline is checked only after a failed check, so a condition met on the last
            // pass still returns.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
