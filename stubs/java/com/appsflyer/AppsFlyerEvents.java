/*
 * Stand-in for the AppsFlyer service (not the real SDK): it logs each event it is sent, with tag
 * "AppsFlyerEvents" and one line "<event> <json>" per call, so a run can read what it received.
 */
package com.appsflyer;

import android.util.Log;

public final class AppsFlyerEvents {
    public static void logEvent(String event, String json) {
        Log.i("AppsFlyerEvents", event + " " + json);
    }
}
