/*
 * Stand-in for the Huawei HiAd splash-ad view (not the real SDK): a plain View showing the slogan
 * image (no logo or media name). loadAd, for a slot HiAdSplash finds available, reports loaded and
 * showed on the main thread and dismissed DISPLAY_MILLIS later; otherwise it reports a failed load.
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

public class PPSSplashView extends View {
    public static final int DISPLAY_MILLIS = 3000;
    private static final int ERROR_NO_AD = 204;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSlotParam adSlotParam;
    private AdListener adListener;
    private AdActionListener adActionListener;

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam param) {
        adSlotParam = param;
    }

    public void setSloganResId(int resId) {
        setBackgroundResource(resId);
    }

    public void setLogo(View logo) {
    }

    public void setLogoResId(int resId) {
    }

    public void setMediaNameResId(int resId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdActionListener(AdActionListener listener) {
        adActionListener = listener;
    }

    public void loadAd() {
        if (!HiAdSplash.getInstance(getContext()).isAvailable(adSlotParam)) {
            handler.post(() -> adListener.onAdFailedToLoad(ERROR_NO_AD));
            return;
        }
        handler.post(() -> {
            adListener.onAdLoaded();
            adActionListener.onAdShowed();
            handler.postDelayed(() -> adListener.onAdDismissed(), DISPLAY_MILLIS);
        });
    }
}
