/*
 * Tracks whether a rewarded ad is loaded, so that fetch reports success without reloading. A load
 * success sets isFetch, and setUp, a load failure, any show result, completion and close all clear
 * it, so each shown ad needs a new fetch.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braletor.ads.BradedexAdType;

public abstract class RewardAdapter extends BaseAdapter {

    /**
     * Per adapter and set once a load succeeds, so while true fetch reports success without
     * loading.
     */
    protected boolean isFetch= false;
    public RewardAdapter(Context context, String gridName, BradedexAdType adType) {
        super(context, gridName, adType);
    }

    @Override
    public void setUp(Activity activity) {
        Log.d("LogUtils","RewardAdapter--setUp" + isFetch);
        isFetch = false;
    }

    @Override
    public void fetch(String adPositionId) {
        Log.d("LogUtils","RewardAdapter--fetch" + isFetch);
        if (!isFetch){
            // realFetch is called directly instead of through super.fetch, so BaseAdapter's fetch
            // log line is skipped; a cached load calls super.onAdLoadSuccess, which leaves isFetch
            // true.
            realFetch(adPositionId);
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
        isFetch = false;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    public void onAdShowComplete() {
        // Unlike the other callbacks, this one has no BaseAdapter counterpart, so it calls the
        // listener's showComplete itself and needs adListener to be set.
        adListener.showComplete(adType);
        isFetch = false;
    }
    @Override
    public void onAdClosed(boolean isComplete) {
        super.onAdClosed(isComplete);
        isFetch = false;
    }
}
