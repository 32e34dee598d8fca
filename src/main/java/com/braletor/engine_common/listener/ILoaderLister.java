/*
 * Carries no detail, so the receiver learns only whether the load worked.
 */
package com.braletor.engine_common.listener;

/**
 * External game resources loaded or failed.
 */
public interface ILoaderLister {
    void onSuccess();

    void onFail();
}
