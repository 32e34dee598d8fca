/*
 * Callback for the ad-id download; HttpHandler calls one of its two methods, on the main thread.
 */
package com.braletor.ads;

/**
 * Result of asking the ad platform for the ad ids of each ad position.
 */
public interface AdConfigLoadListener {

    void onSuccess(String message);

    void onFail(String message);
}
