/*
 * Stand-in for the O7 analytics service (not the real SDK): it keeps in memory what it
 * is sent, one line "<kind> <uid> <json>" per call, so a run can read what the service received.
 */
package com.o7.analytics;

import java.util.ArrayList;
import java.util.List;

public final class O7Analytics {
    private static final List<String> RECEIVED = new ArrayList<>();

    public static synchronized void send(String uid, String kind, String json) {
        RECEIVED.add(kind + " " + uid + " " + json);
    }

    public static synchronized List<String> received() {
        return new ArrayList<>(RECEIVED);
    }
}
