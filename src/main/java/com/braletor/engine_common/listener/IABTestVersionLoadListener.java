/*
 * Single-method callback that delivers the A/B test version as one string.
 */
package com.braletor.engine_common.listener;

/**
 * A/B test version result of the user center.
 */
public interface IABTestVersionLoadListener {
    void getABTestVersionCallBack(String result);
}
