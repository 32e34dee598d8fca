/*
 * Login callbacks. Success passes the mode, account name and type, open id, access token and user
 * id; errors come with an int code.
 */
package com.braletor.engine_common.listener;

/**
 * Platform (official) login events.
 */
public interface ILoginListener {
    void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String userId);

    void onLogoutSuccess();

    void onError(int code, String errorMsg);
}
