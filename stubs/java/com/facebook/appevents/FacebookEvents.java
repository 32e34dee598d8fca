/*
 * Stand-in for the Facebook app events service (not the real SDK): it keeps in memory each
 * event it is sent, one line "<event> <json>" per call, so a run can read what it received.
 */
package com.facebook.appevents;

import java.util.ArrayList;
import java.util.List;

public final class FacebookEvents {
    private static final List<String> RECEIVED = new ArrayList<>();

    public static synchronized void logEvent(String event, String json) {
        RECEIVED.add(event + " " + json);
    }

    public static synchronized List<String> received() {
        return new ArrayList<>(RECEIVED);
    }
}
