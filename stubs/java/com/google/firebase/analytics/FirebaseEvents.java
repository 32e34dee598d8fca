/*
 * Stand-in for the Firebase Analytics service (not the real SDK): it logs each event it is sent,
 * with tag "FirebaseEvents" and one line "<event> <json>" per call, so a run can read what it received.
 */
package com.google.firebase.analytics;

import android.util.Log;

public final class FirebaseEvents {
    public static void logEvent(String event, String json) {
        Log.i("FirebaseEvents", event + " " + json);
    }
}
