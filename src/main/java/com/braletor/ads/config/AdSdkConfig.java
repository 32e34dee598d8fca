package com.braletor.ads.config;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The ads module's settings: channel ad ids, the open_* switches ("0" = on), the provider class
 * name and the ad platform address, read from assets/AdSdkConfig.properties.
 */
public class AdSdkConfig {
    private static final String TAG = "LogUtils";
    private static final String FILE_NAME = "AdSdkConfig.properties";
    private static final Properties sProperties = new Properties();
    private static boolean sLoaded = false;

    /**
     * Loads the file once; later calls keep what was loaded.
     */
    public static synchronized void init(Context context) {
        if (sLoaded) {
            return;
        }
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            sProperties.load(in);
            sLoaded = true;
        } catch (IOException e) {
            Log.e(TAG, "AdSdkConfig--cannot read assets/" + FILE_NAME, e);
        }
    }

    /**
     * @return the value, or null when the key is missing
     */
    public static String get(String key) {
        return sProperties.getProperty(key);
    }
}
