/*
 * Caches the loaded state of an interstitial ad so that repeated fetches don't reload it. A
 * successful load sets isFetch and records the time. A show success, a close or a load failure
 * clears the flag, while a show failure clears it only once the load is older than TIME_INTERVAL.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.braletor.ads.BradedexAdType;

public abstract class InterAdapter extends BaseAdapter{
    /**
     * Per adapter and set once a load succeeds. While true, fetch skips loading and reports
     * success straight away.
     */
    protected boolean isFetch= false;
    private long adLoadSuccessTime = 0;
    private final long TIME_INTERVAL = 180000;  //有效曝光时间间隔

    public InterAdapter(Context context, String gridName, BradedexAdType adType) {
        super(context, gridName, adType);
    }

    @Override
    public void fetch(String adPositionId) {
        // A cached load calls super.onAdLoadSuccess, not this class's override, so the answer from
        // the cache does not refresh adLoadSuccessTime.
        if (!isFetch){
            super.fetch(adPositionId);
        }else {
            super.onAdLoadSuccess();
        }
    }

    @Override
    public void show(String adPositionId) {
        super.show(adPositionId);
    }

    @Override
    public void realShow(Activity activity, int location, String adPositionId) {
    }

    @Override
    public void realShow(Activity activity, int px, int py, String adPositionId) {
    }

    @Override
    public void onAdLoadSuccess() {
        super.onAdLoadSuccess();
        isFetch = true;
        // Per instance like isFetch, and stays 0 until the first load success.
        adLoadSuccessTime = System.currentTimeMillis();
    }

    @Override
    public void onAdLoadFail() {
        super.onAdLoadFail();
        isFetch = false;
    }

    @Override
    public void onAdShowSuccess(String adViewData) {
        super.onAdShowSuccess(adViewData);
        isFetch = false;
    }

    @Override
    public void onAdShowFail() {
        super.onAdShowFail();
        /**只有距上次加载成功的时间间隔大于 TIME_INTERVAL 时，
        * 才重置 fetch 状态并触发加载失败回调*/
        long adShowFailTime = System.currentTimeMillis();
        // 180000 ms is three minutes. A load at t=0 with a show failure at t=100000 keeps the
        // cache, while a failure at t=200000 clears it and also sends loadFail. With no load yet,
        // adLoadSuccessTime is 0, so the gap is the full clock value and the cache is cleared.
        if (adShowFailTime - adLoadSuccessTime > TIME_INTERVAL){
            isFetch = false;
            super.onAdLoadFail();
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdClosed(boolean isComplete) {
        super.onAdClosed(isComplete);
        isFetch = false;
    }

}
