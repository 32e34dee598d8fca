/*
 * Lazily created singleton that passes game events, name and JSON text unchanged, to the imported
 * FirebaseEvents class.
 */
package com.braletor.engine_common.SdkImpl;

import com.google.firebase.analytics.FirebaseEvents;

/**
 * Facade over Firebase Analytics: custom events from the game, sent with their JSON fields.
 */
public class FirebaseAnalyticsImpl {
    private static FirebaseAnalyticsImpl sFirebaseAnalyticsImpl = null;

    public static FirebaseAnalyticsImpl getInstance() {
        if (sFirebaseAnalyticsImpl == null) {
            synchronized (FirebaseAnalyticsImpl.class) {
                if (sFirebaseAnalyticsImpl == null) {
                    sFirebaseAnalyticsImpl = new FirebaseAnalyticsImpl();
                }
            }
        }
        return sFirebaseAnalyticsImpl;
    }

    public void custom(String event, String json) {
        // The event name and JSON text go on exactly as received; nothing is validated or reshaped
        // here.
        FirebaseEvents.logEvent(event, json);
    }
}
