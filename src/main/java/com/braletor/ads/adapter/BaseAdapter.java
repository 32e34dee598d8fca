/*
 * Holds an ad's context, grid name, type and listener, and routes the calls for one ad. The public
 * fetch and show entry points log and hand off to the abstract realFetch and realShow that each
 * subclass supplies; subclasses may override them to gate loading. Each onAd callback forwards its
 * event to the listener, tagged with adType.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braletor.ads.BradedexAdListener;
import com.braletor.ads.BradedexAdType;

public abstract class BaseAdapter {

    public Context context;
    protected BradedexAdType adType;
    private String gridName;
    /**
     * Must be set through setAdListener before any onAd callback runs, because each callback
     * dereferences it and throws NullPointerException while it is null.
     */
    protected BradedexAdListener adListener;

    public BaseAdapter(Context context, String gridName, BradedexAdType bradedexAdType) {
        this.context = context;
        this.gridName = gridName;
        this.adType = bradedexAdType;
    }

    public void setAdListener(BradedexAdListener adListener) {
        this.adListener = adListener;
    }

    public abstract void setUp(Activity activity);

    public BradedexAdType getAdType() {
        return adType;
    }

    public String getGridName() {
        return gridName;
    }

    public void fetch(String adPositionId) {
        Log.d("LogUtils","BaseAdapter--fetch");
        realFetch(adPositionId);
    }

    public void show(String adPositionId) {
        Log.d("LogUtils","BaseAdapter--show");
        realShow(adPositionId);
    }
    /**
     * Position overloads: location picks one placement from a fixed set, while px and py give
     * pixel coordinates; InterAdapter and RewardAdapter leave these realShow bodies empty.
     */
    public void show(Activity activity, int location, String adPositionId) {
        Log.d("LogUtils","BaseAdapter--show");
        realShow(activity,location,adPositionId);
    }
    public void show(Activity activity, int px, int py, String adPositionId) {
        Log.d("LogUtils","BaseAdapter--show");
        realShow(activity, px,py, adPositionId);
    }
    public abstract void realFetch(String adPositionId);

    public abstract void realShow(String adPositionId);
    public abstract void realShow(Activity activity, int location, String adPositionId);
    public abstract void realShow(Activity activity, int px, int py, String adPositionId);
    public abstract void hide();

    public abstract void recycle();
    public abstract void close();

    public void onAdLoadSuccess() {
        Log.d("LogUtils","BaseAdapter--onAdLoadSuccess");
        adListener.loadSuccess(adType);
    }

    public void onAdLoadFail() {
        Log.d("LogUtils","BaseAdapter--onAdLoadFail");
        adListener.loadFail(adType);
    }

    /**
     * adViewData is passed through unchanged; banner adapters send the JSON size string built in
     * getViewConfig.
     */
    public void onAdShowSuccess(String adViewData) {
        Log.d("LogUtils","BaseAdapter--onAdShowSuccess");
        adListener.showSuccess(adType,adViewData);
    }

    public void onAdShowFail() {
        Log.d("LogUtils","BaseAdapter--onAdShowFail");
        adListener.showFail(adType);
    }
    public void onAdClosed(boolean isComplete) {
        Log.d("LogUtils","BaseAdapter--onAdClosed");
        adListener.adClosed(adType,isComplete);
    }
    public void onAdClicked() {
        Log.d("LogUtils","BaseAdapter--onAdClicked");
        adListener.adClicked(adType);
    }

}
