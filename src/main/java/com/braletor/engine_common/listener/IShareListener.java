/*
 * Share result reported through three argument-less outcomes: success, cancel or error.
 */
package com.braletor.engine_common.listener;

/**
 * Share outcome.
 */
public interface IShareListener {
    void onSuccess();

    void onCancel();

    void onError();
}
