/*
 * Builds the set of Huawei adapters for the base provider. Only the reward flag creates an
 * adapter, a HuaweiRewardAdapter. The banner and interstitial branches add nothing. The same set
 * field is returned on every call.
 */
package com.braletor.channel.ad.provider;

import android.content.Context;

import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.BaseAdapter;
import com.braletor.ads.provider.BaseProvider;
import com.braletor.channel.ad.adapter.HuaweiRewardAdapter;

import java.util.HashSet;
import java.util.Set;

public class HuaweiAdProvider extends BaseProvider {

    Set<BaseAdapter> registeredAdapters = new HashSet<>();

    @Override
    public Set<BaseAdapter> register(Context context) {
        if (hasBanner) {
        }
        if (hasInter) {
        }
        if (hasReward){
            HuaweiRewardAdapter adapter = new HuaweiRewardAdapter(context, "xiaomi", BradedexAdType.REWARD);
            registeredAdapters.add(adapter);
        }
        return registeredAdapters;
    }
}
