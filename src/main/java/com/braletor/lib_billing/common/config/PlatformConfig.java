/*
 * Lazy singleton over one Properties object filled from the asset file; until init has loaded it,
 * get returns "" for every key.
 */
package com.braletor.lib_billing.common.config;

import android.content.Context;

import com.braletor.utils.AssetProperties;

import java.util.Properties;

/**
 * Reader of assets/PlatformConfig.properties (the channel billing settings).
 */
public class PlatformConfig {
    private static final String FILE_NAME = "PlatformConfig.properties";
    private static PlatformConfig sInstance;
    private final Properties mProperties = new Properties();
    private boolean mLoaded = false;

    public static synchronized PlatformConfig getInstance() {
        if (sInstance == null) {
            sInstance = new PlatformConfig();
        }
        return sInstance;
    }

    /**
     * Loads the file once; later calls keep what was loaded.
     */
    public synchronized void init(Context context) {
        if (!mLoaded) {
            // mLoaded keeps the load result, so a failed read leaves it false and the next init
            // tries the file again.
            mLoaded = AssetProperties.load(context, FILE_NAME, mProperties);
        }
    }

    /**
     * The value of key, or "" when it is not set.
     */
    public String get(String key) {
        return mProperties.getProperty(key, "");
    }
}
