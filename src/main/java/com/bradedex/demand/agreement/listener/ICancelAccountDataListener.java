/*
 * onFail carries a numeric code beside the message; onSuccess carries only the message.
 */
package com.bradedex.demand.agreement.listener;

/**
 * Outcome of deleting the account data at the user center.
 */
public interface ICancelAccountDataListener {
    void onSuccess(String msg);

    void onFail(String msg, int code);
}
