/* Stand-in for the Huawei HiAd splash-ad load listener (not the real SDK). */
package com.huawei.openalliance.ad.inter.listeners;

public interface AdListener {

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdDismissed();
}
