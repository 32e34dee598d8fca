/*
 * Static string get and put on one private preferences file, kept apart from the file of
 * com.braletor.utils.SpUtils.
 */
package com.braletor.lib_billing.common.util;

import android.content.Context;

/**
 * String values in the billing SharedPreferences file "lib_billing".
 */
public class SPUtils {
    private static final String FILE_NAME = "lib_billing";

    public static void putSpString(Context context, String key, String value) {
        // apply queues the disk write and returns at once, while a following getSpString already
        // sees the new value.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The stored value, or "" when none is stored.
     */
    public static String getSpString(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
