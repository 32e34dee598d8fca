/* Stand-in for the Huawei HiAd reward-ad show listener (not the real SDK). */
package com.huawei.openalliance.ad.inter.listeners;

public interface IRewardAdStatusListener {

    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onAdClosed();

    void onRewarded();

    void onAdError(int code, int extra);
}
