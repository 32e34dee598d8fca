package com.braletor.ads.config;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads module's settings: channel ad ids, the open_* switches ("0" = on) and the provider class
 * name, read from assets/AdSdkConfig.properties. A value given to set() counts over the file's for
 * the rest of the process, e.g. ad_config_url to reach an ad platform on this machine.
 */
public class AdSdkConfig {
    private static final String TAG = "LogUtils";
    private static final String FILE_NAME = "AdSdkConfig.properties";
    private static final Map<String, String> sSettings = new ConcurrentHashMap<>();
    private static Properties sProperties = new Properties();

    public static void init(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            properties.load(in);
        } catch (IOException e) {
            Log.e(TAG, "AdSdkConfig--cannot read assets/" + FILE_NAME, e);
        }
        sProperties = properties;
    }

    /**
     * @return the value, or null when the key is missing
     */
    public static String get(String key) {
        String value = sSettings.get(key);
        return value != null ? value : sProperties.getProperty(key);
    }

    /**
     * Sets a value over the file's; null takes it back.
     */
    public static void set(String key, String value) {
        if (value == null) {
            sSettings.remove(key);
        } else {
            sSettings.put(key, value);
        }
    }
}
