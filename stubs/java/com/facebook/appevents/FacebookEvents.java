/*
 * Stand-in for the Facebook app events service (not the real SDK): it logs each event it is sent,
 * with tag "FacebookEvents" and one line "<event> <json>" per call, so a run can read what it received.
 */
package com.facebook.appevents;

import android.util.Log;

public final class FacebookEvents {
    public static void logEvent(String event, String json) {
        Log.i("FacebookEvents", event + " " + json);
    }
}
