/*
 * Callbacks for one ad, keyed by its type string. Only showSuccess carries an ad view config, and
 * adClosed reports whether the ad was completed.
 */
package com.braletor.engine_common.listener;

/**
 * Ad events for the game; adType is "banner", "interstitial" or "reward".
 */
public interface IAdListener {
    void loadSuccess(String adType);

    void loadFail(String adType);

    void showSuccess(String adType, String adViewConfig);

    void showFail(String adType);

    void adClosed(String adType, boolean isComplete);

    void adClicked(String adType);

    void showComplete(String adType);
}
