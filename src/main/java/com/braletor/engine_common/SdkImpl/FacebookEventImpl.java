/*
 * Lazily created singleton that passes game events, name and JSON text unchanged, to the imported
 * FacebookEvents class.
 */
package com.braletor.engine_common.SdkImpl;

import com.facebook.appevents.FacebookEvents;

/**
 * Facade over Facebook app events: custom events from the game, sent with their JSON fields.
 */
public class FacebookEventImpl {
    private static FacebookEventImpl sFacebookEventImpl = null;

    public static FacebookEventImpl getInstance() {
        if (sFacebookEventImpl == null) {
            synchronized (FacebookEventImpl.class) {
                if (sFacebookEventImpl == null) {
                    sFacebookEventImpl = new FacebookEventImpl();
                }
            }
        }
        return sFacebookEventImpl;
    }

    public void custom(String event, String json) {
        // The event name and JSON text go on exactly as received; nothing is validated here.
        FacebookEvents.logEvent(event, json);
    }
}
