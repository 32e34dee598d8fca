/*
 * Generic lookup-and-reset contract; AdIdProvider implements it for ad-id maps.
 */
package com.braletor.ads.provider;

/**
 * A keyed store of values.
 */
public interface Provider<T> {

    T query(String key);

    void clear();
}
