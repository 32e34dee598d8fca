/*
 * Push callbacks. Registration yields a token or an error message, and each incoming message
 * arrives as a string.
 */
package com.braletor.engine_common.listener;

/**
 * Push registration and messages.
 */
public interface IPushListener {
    void onRegisterSuccess(String pushToken);

    void onRegisterFail(String pushErrorMsg);

    void onMessage(String pushMsg);
}
