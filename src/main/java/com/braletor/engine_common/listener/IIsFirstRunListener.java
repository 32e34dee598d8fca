/*
 * Single callback carrying a flag that tells whether the account logged in for the first time.
 */
package com.braletor.engine_common.listener;

/**
 * Tells whether the platform login was the first one of the account.
 */
public interface IIsFirstRunListener {
    void onFirstRunNotify(boolean isFirstLogin);
}
