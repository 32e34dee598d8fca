/*
 * Lazily created singleton that passes game events, name and JSON text unchanged, to the imported
 * AppsFlyerEvents class.
 */
package com.braletor.engine_common.SdkImpl;

import com.appsflyer.AppsFlyerEvents;

/**
 * Facade over AppsFlyer: custom events from the game, sent with their JSON fields.
 */
public class AppFlyerImpl {
    private static AppFlyerImpl sAppFlyerImpl = null;

    public static AppFlyerImpl getInstance() {
        if (sAppFlyerImpl == null) {
            synchronized (AppFlyerImpl.class) {
                if (sAppFlyerImpl == null) {
                    sAppFlyerImpl = new AppFlyerImpl();
                }
            }
        }
        return sAppFlyerImpl;
    }

    public void custom(String event, String json) {
        // The JSON text is neither parsed nor checked here.
        AppsFlyerEvents.logEvent(event, json);
    }
}
