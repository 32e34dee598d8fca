/*
 * Registration callback that gives the push token on success or a message on failure.
 */
package com.braletor.engine_common.listener;

/**
 * UMeng push registration.
 */
public interface IUmengRegisterListener {
    void success(String token);

    void fail(String message);
}
