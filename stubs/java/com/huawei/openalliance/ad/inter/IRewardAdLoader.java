/* Stand-in for the Huawei HiAd reward-ad loader interface (not the real SDK). */
package com.huawei.openalliance.ad.inter;

import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

public interface IRewardAdLoader {

    void setListener(RewardAdListener listener);

    void loadAds(int deviceType, boolean flag);
}
