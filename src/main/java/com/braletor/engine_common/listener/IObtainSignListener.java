/*
 * Signature callback. Success gives the sign string and failure a message, both with a code.
 */
package com.braletor.engine_common.listener;

/**
 * Payment signature result.
 */
public interface IObtainSignListener {
    void onSuccess(int code, String sign);

    void onFail(int code, String msg);
}
