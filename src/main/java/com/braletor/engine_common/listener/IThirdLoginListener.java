/*
 * Callback for a channel-account login. Success passes a code with the JSON, and failure passes a
 * code with a message.
 */
package com.braletor.engine_common.listener;

/**
 * Server login with a third-party (channel) account; json has open_id, access_token, is_first_login.
 */
public interface IThirdLoginListener {
    void onSuccess(int code, String json);

    void onFail(int code, String msg);
}
