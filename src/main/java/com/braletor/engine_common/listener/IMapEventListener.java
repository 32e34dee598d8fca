/*
 * Single callback that passes the location as one string.
 */
package com.braletor.engine_common.listener;

/**
 * Location fix as text.
 */
public interface IMapEventListener {
    void onLocation(String locationMsg);
}
