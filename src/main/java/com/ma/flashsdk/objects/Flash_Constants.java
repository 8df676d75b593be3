package com.ma.flashsdk.objects;

/**
 * Server settings of the flash features.
 */
public class Flash_Constants {
    // Base of the content server (GIFs, stickers, horoscope, widgets, portal content); the
    // "masterbox.content.url" system property points it at another server.
    public static final String FLASH_BASE_URL = System.getProperty("masterbox.content.url", "http://content.example/");
}
