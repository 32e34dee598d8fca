/*
 * Stand-in for the Huawei HiAd splash-ad entry point (not the real SDK): a splash ad is available
 * whenever the slot asks for at least one non-empty ad id.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

public class HiAdSplash {
    private static final HiAdSplash sInstance = new HiAdSplash();

    public static HiAdSplash getInstance(Context context) {
        return sInstance;
    }

    /**
     * Ignored here; in HiAd it sets how long the slogan shows by default.
     */
    public void setSloganDefTime(int millis) {
    }

    public boolean isAvailable(AdSlotParam param) {
        if (param == null || param.getAdIds() == null) {
            return false;
        }
        for (String adId : param.getAdIds()) {
            if (adId != null && !adId.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
