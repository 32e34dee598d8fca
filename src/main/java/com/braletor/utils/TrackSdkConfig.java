/*
 * Lazy singleton over the asset properties: PlatformApplication calls init at startup, and the
 * getters then read the loaded map, including a dump of every key as JSON.
 */
package com.braletor.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Properties;

/**
 * Reader of assets/TrackSdkConfig.properties (the platform's tracking and channel settings).
 */
public class TrackSdkConfig {
    private static final String TAG = "TrackSdkConfig";
    private static final String FILE_NAME = "TrackSdkConfig.properties";
    private static TrackSdkConfig sInstance;
    private final Properties mProperties = new Properties();
    private boolean mLoaded = false;

    public static synchronized TrackSdkConfig getInstance() {
        if (sInstance == null) {
            sInstance = new TrackSdkConfig();
        }
        return sInstance;
    }

    /**
     * Loads the file once; later calls keep what was loaded.
     */
    public synchronized void init(Context context) {
        if (!mLoaded) {
            // A failed read leaves mLoaded false, so a later init tries the file again.
            mLoaded = AssetProperties.load(context, FILE_NAME, mProperties);
        }
    }

    /**
     * The value of key, or null when it is not set.
     */
    public String get(String key) {
        // Unlike PlatformConfig.get, a missing key gives null here.
        return mProperties.getProperty(key);
    }

    /**
     * True when bradedex_login_on_platform_fail is "1".
     */
    public boolean shouldBradedexLoginOnPlatformFail() {
        // Comparing from the literal side makes a missing key false instead of throwing.
        return "1".equals(get("bradedex_login_on_platform_fail"));
    }

    /**
     * Every key and value of the file as a JSON object text.
     */
    public String getConfigKeys() {
        JSONObject json = new JSONObject();
        try {
            for (String key : mProperties.stringPropertyNames()) {
                json.put(key, mProperties.getProperty(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "getConfigKeys: " + e.getMessage());
        }
        return json.toString();
    }
}
