/*
 * Same pattern as the billing SPUtils but on its own file, so keys stored here never collide with
 * billing keys.
 */
package com.braletor.utils;

import android.content.Context;

/**
 * String values in the app's SharedPreferences file "braletor_sp".
 */
public class SpUtils {
    private static final String FILE_NAME = "braletor_sp";

    /**
     * The stored value, or "" when none is stored.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply queues the disk write; the in-memory value is visible to getString at once.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
