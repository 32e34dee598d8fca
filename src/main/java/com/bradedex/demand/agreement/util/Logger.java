/*
 * Routes the agreement code's Android logging through one static on/off switch.
 */
package com.bradedex.demand.agreement.util;

import android.util.Log;

/**
 * Log wrapper of the agreement; logs only while debug is on (set by registerInit).
 */
public final class Logger {

    /**
     * Starts false, so nothing is logged until setDebug(true) is called.
     */
    private static boolean debug;

    private Logger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
