/*
 * Four payment outcomes (success, failure, cancel and still processing), each passing an int code
 * and a JSON string.
 */
package com.braletor.engine_common.listener;

/**
 * User-center payment result as JSON.
 */
public interface IPayListener {
    void onSuccess(int code, String json);

    void onFail(int code, String json);

    void onCancel(int code, String json);

    void onProcessing(int code, String json);
}
