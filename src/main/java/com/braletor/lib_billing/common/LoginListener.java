/*
 * Called by the billing classes and by BillStartUp. Failures carry a message and then a code, and
 * BillStartUp uses -1 when no billing object exists.
 */
package com.braletor.lib_billing.common;

/**
 * Login events of the channel billing backend (not com.jkjoy.LoginListener).
 */
public interface LoginListener {
    void loginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String jkExtInfo);

    void loginFail(String message, int code);

    void logoutSuccess();

    void logoutFail(String message, int code);
}
