package com.braletor.engine_common.listener;

/**
 * User-center payment result; s is JSON.
 */
public interface IPayListener {
    void onSuccess(int code, String s);

    void onFail(int code, String s);

    void onCancel(int code, String s);

    void onProcessing(int code, String s);
}
