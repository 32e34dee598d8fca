/*
 * Connects the Huawei reward ad SDK to the app's RewardAdapter base class. setUp stores the
 * activity and starts the SDK. realFetch builds one loader for the fixed reward id and starts a
 * load. The loader's listener keeps the first ad returned and reports success or failure. realShow
 * plays that ad with this object as the status listener. The status callbacks update isComplete,
 * and onAdClosed hands it to the base class. setUp must run before realFetch and realShow, because
 * both use the stored activity.
 */
package com.braletor.channel.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.IRewardAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.RewardAdapter;

import java.util.List;
import java.util.Map;

public class HuaweiRewardAdapter extends RewardAdapter implements IRewardAdStatusListener {
    /**
     * Ad from the last successful load. onRewarded clears it, so a rewarded ad is not shown twice
     * and a later realShow reports a show failure.
     */
    private IRewardAd rewardAd;
    private Activity activity;

    private IRewardAdLoader adLoader;
    /**
     * Set to true by onAdCompleted or onRewarded. Reset on each successful load and each show
     * start, and passed to the base class in onAdClosed.
     */
    private boolean isComplete = false;
    private final String TAG = "LogUtils_"+HuaweiRewardAdapter.class.getName();

    public HuaweiRewardAdapter(Context context, String gridName, BradedexAdType adType) {
        super(context, gridName, adType);
    }

    @Override
    public void setUp(Activity activity) {
        HuaweiInit.init(activity);
        this.activity = activity;
        Log.i(TAG,"Setup Reward AD adapter");
    }

    @Override
    public void realFetch(String adPositionId) {
        Log.i(TAG,"Start fetch Huawei Reward");
        HiAd.getInstance(activity).enableUserInfo(true);
        // The loader and its listener are built once and then reused. recycle drops the loader, so
        // the next fetch builds a new one.
        if (adLoader == null) {
            String[] adIds = {Constant.CHANNEL_AD_REWARD_ID};
            adLoader = new RewardAdLoader(activity, adIds);
            adLoader.setListener(new RewardAdListener() {
                @Override
                public void onAdsLoaded(Map<String, List<IRewardAd>> map) {
                    // A null or empty map fails the load. So does a missing or finishing activity,
                    // since there would be nowhere to show the ad.
                    if (!checkAdMap(map)){
                        onAdLoadFail();
                        return;
                    }
                    List<IRewardAd> adList = map.get(Constant.CHANNEL_AD_REWARD_ID);
                    if (adList == null || adList.isEmpty()) {
                        onAdLoadFail();
                        return;
                    }
                    // Only the first ad in the list is kept; the rest are ignored.
                    rewardAd = adList.get(0);
                    if (rewardAd == null){
                        onAdLoadFail();
                        return;
                    }
                    isComplete = false;
                    HuaweiRewardAdapter.this.onAdLoadSuccess();
                }

                @Override
                public void onAdFailed(int errorCode) {
                    onAdLoadFail();
                    Log.e(TAG,"onAdFailed:"+errorCode);
                }
            });

        }
        adLoader.loadAds(4, false);
    }

    @Override
    public void realShow(String adPositionId) {
        Log.i(TAG,"Let's show Huawei Reward");
        // Reports a show failure instead of showing when the ad was never loaded, was used up by
        // onRewarded, has expired or is no longer valid.
        if (rewardAd == null || rewardAd.isExpired() || !rewardAd.isValid()){
            onAdShowFail();
            return;
        }
        rewardAd.setMute(true);
        // Passing this routes the status callbacks below (shown, completed, rewarded, closed,
        // error) back to the base class.
        rewardAd.show(activity, this);
    }

    @Override
    public void hide() {

    }

    @Override
    public void close() {
        
    }

    @Override
    public void recycle() {
        try {
            adLoader = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean checkAdMap(Map map) {
        if (activity == null || activity.isFinishing() || (map == null || map.isEmpty())) {
                return false;
        }
        return true;
    }



    @Override

    public void onAdShown() {
        isComplete = false;
        onAdShowSuccess("");
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdCompleted() {
        isComplete = true;
        super.onAdShowComplete();
    }

    @Override
    public void onAdClosed() {
        // Tells the base class whether completion or reward was reached before the close, so a
        // full view can be told apart from an early exit.
        super.onAdClosed(isComplete);
    }

    @Override
    public void onRewarded() {
        isComplete = true;
        // Logged before clearing, because this line reads rewardAd.
        Log.i(TAG,"onRewarded:"+rewardAd.isValid());
        rewardAd = null;
    }

    @Override
    public void onAdError(int code,int extra) {
        // An error raised while showing is reported as a show failure.
        super.onAdShowFail();
    }
}
