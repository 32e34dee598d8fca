/* Stand-in for the com.jkjoy user-center SDK (not the real SDK): listener of its anonymous login. */
package com.jkjoy;

public interface LoginListener {
    void onLoginSuccess(String account, String accountName, int accountType, String timeStamp, String sign);

    void onLogoutSuccess();

    void onError(int errorCode, String msg);
}
