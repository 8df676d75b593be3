/*
 * A callback interface with one method, stopFlashScreen; each implementer decides what the call
 * does.
 */
package com.ma.flashsdk.GifProvider.interfaces;

public interface ChangeFlashScreenMode {
    void stopFlashScreen();
}
