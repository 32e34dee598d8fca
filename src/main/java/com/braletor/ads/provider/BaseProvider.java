/*
 * Base for channel ad providers: three flags say which ad formats to build, and register returns
 * the adapters built.
 */
package com.braletor.ads.provider;

import android.content.Context;

import com.braletor.ads.adapter.BaseAdapter;

import java.util.Set;

/**
 * A channel's factory of ad adapters. AdManager creates the one that AdSdkConfig's
 * lib_ad_reflex_class_name names, tells it the ad types and registers the adapters it returns.
 */
public abstract class BaseProvider {
    /**
     * All three stay false until setAdType is called.
     */
    protected boolean hasBanner;
    protected boolean hasInter;
    protected boolean hasReward;

    public void setAdType(boolean hasBanner, boolean hasInter, boolean hasReward) {
        this.hasBanner = hasBanner;
        this.hasInter = hasInter;
        this.hasReward = hasReward;
    }

    public abstract Set<BaseAdapter> register(Context context);
}
