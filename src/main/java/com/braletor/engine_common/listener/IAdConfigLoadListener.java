/*
 * Callback with separate success and failure methods, each carrying a text message.
 */
package com.braletor.engine_common.listener;

/**
 * Ad configuration load result.
 */
public interface IAdConfigLoadListener {
    void onSuccess(String message);

    void onFail(String message);
}
