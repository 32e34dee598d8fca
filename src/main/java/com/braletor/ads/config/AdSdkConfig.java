/*
 * Loads one properties file from assets into a static table and serves lookups by key. get returns
 * null for every key until init has loaded the file.
 */
package com.braletor.ads.config;

import android.content.Context;

import com.braletor.utils.AssetProperties;

import java.util.Properties;

/**
 * The ads module's settings: channel ad ids, the open_* switches ("0" = on), the provider class
 * name and the ad platform address, read from assets/AdSdkConfig.properties.
 */
public class AdSdkConfig {
    private static final String FILE_NAME = "AdSdkConfig.properties";
    private static final Properties sProperties = new Properties();
    private static boolean sLoaded = false;

    /**
     * Loads the file once; later calls keep what was loaded.
     */
    public static synchronized void init(Context context) {
        if (!sLoaded) {
            // sLoaded takes the load result, so a failed load is tried again on the next init
            // call.
            sLoaded = AssetProperties.load(context, FILE_NAME, sProperties);
        }
    }

    /**
     * @return the value, or null when the key is missing
     */
    public static String get(String key) {
        return sProperties.getProperty(key);
    }
}
