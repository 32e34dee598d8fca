/*
 * Process-wide holder for the SdkConfig.properties asset. init fills one Properties object through
 * AssetProperties.load, and getKey reads from that object. Before a successful init the Properties
 * object is empty, so getKey returns null for every key.
 */
package com.braletor.engine_common.utils;

import android.content.Context;

import com.braletor.utils.AssetProperties;

import java.util.Properties;

/**
 * Reader of assets/SdkConfig.properties (engine-level switches such as open_ad, "0" = ads on).
 */
public class SdkConfig {
    private static final String FILE_NAME = "SdkConfig.properties";
    private static SdkConfig sInstance;
    private final Properties mProperties = new Properties();
    private boolean mLoaded = false;

    public static synchronized SdkConfig getInstance() {
        if (sInstance == null) {
            sInstance = new SdkConfig();
        }
        return sInstance;
    }

    /**
     * Loads the file once; later calls keep what was loaded.
     */
    public synchronized void init(Context context) {
        if (!mLoaded) {
            // mLoaded takes the load result, so a false result leaves it false and the next init
            // call tries the load again.
            mLoaded = AssetProperties.load(context, FILE_NAME, mProperties);
        }
    }

    /**
     * The value of key, or null when it is not set.
     */
    public String getKey(String key) {
        return mProperties.getProperty(key);
    }
}
