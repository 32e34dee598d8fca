package com.braletor.ads.config;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The ads module's settings: channel ad ids, the open_* switches ("0" = on) and the provider class
 * name, read from assets/AdSdkConfig.properties. A file of the same name in the app's files folder,
 * when there is one, overrides single settings, e.g. ad_config_url to reach an ad platform on this
 * machine.
 */
public class AdSdkConfig {
    private static final String TAG = "LogUtils";
    private static final String FILE_NAME = "AdSdkConfig.properties";
    private static Properties sProperties = new Properties();

    public static void init(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            properties.load(in);
        } catch (IOException e) {
            Log.e(TAG, "AdSdkConfig--cannot read assets/" + FILE_NAME, e);
        }
        File local = new File(context.getFilesDir(), FILE_NAME);
        if (local.exists()) {
            try (InputStream in = new FileInputStream(local)) {
                properties.load(in);
            } catch (IOException e) {
                Log.e(TAG, "AdSdkConfig--cannot read " + local, e);
            }
        }
        sProperties = properties;
    }

    /**
     * @return the value, or null when the key is missing
     */
    public static String get(String key) {
        return sProperties.getProperty(key);
    }
}
