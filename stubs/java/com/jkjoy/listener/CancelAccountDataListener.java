/* Stand-in for the com.jkjoy user-center SDK (not the real SDK): outcome of an account-data deletion. */
package com.jkjoy.listener;

public interface CancelAccountDataListener {
    void onSuccess(String msg);

    void onFail(String msg, int code);
}
