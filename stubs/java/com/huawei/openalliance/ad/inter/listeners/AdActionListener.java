/* Stand-in for the Huawei HiAd splash-ad action listener (not the real SDK). */
package com.huawei.openalliance.ad.inter.listeners;

public interface AdActionListener {

    void onAdShowed();

    void onAdClick();
}
