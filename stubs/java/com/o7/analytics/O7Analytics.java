/*
 * Stand-in for the O7 analytics service (not the real SDK): it logs what it is sent, with tag
 * "O7Analytics" and one line "<kind> <uid> <json>" per call, so a run can read what it received.
 */
package com.o7.analytics;

import android.util.Log;

public final class O7Analytics {
    public static void send(String uid, String kind, String json) {
        Log.i("O7Analytics", kind + " " + uid + " " + json);
    }
}
