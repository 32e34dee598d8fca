/*
 * Shared loader for PlatformConfig and TrackSdkConfig: it opens an asset by name and merges its
 * key-value pairs into the caller's Properties.
 */
package com.braletor.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file of the app's assets, for the config classes.
 */
public final class AssetProperties {
    private static final String TAG = "AssetProperties";

    private AssetProperties() {
    }

    /**
     * Loads assets/fileName into properties; false (and a log line) when it cannot be read.
     */
    public static boolean load(Context context, String fileName, Properties properties) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // Properties.load(InputStream) reads ISO-8859-1, so non-Latin values in the file must
            // be written as unicode escapes.
            properties.load(in);
            return true;
        } catch (IOException e) {
            Log.e(TAG, fileName + " not readable: " + e.getMessage());
            return false;
        }
    }
}
