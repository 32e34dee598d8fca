/*
 * Order callback. Both outcomes carry an int code; a failure passes a message instead of the
 * order.
 */
package com.braletor.engine_common.listener;

/**
 * Order creation result; order is the order JSON.
 */
public interface ICreateOrderListener {
    void onSuccess(int code, String order);

    void onFail(int code, String msg);
}
