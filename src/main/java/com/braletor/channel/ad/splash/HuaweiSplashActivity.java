/*
 * Splash screen that may show a Huawei splash ad before it opens the main activity. onCreate sets
 * up config, tracking and SDK logging. It goes straight to next when no splash id is configured or
 * the window is in multi-window mode. Otherwise it locks orientation, goes fullscreen and calls
 * initAd. initAd checks that an ad is available, sets up the PPSSplashView and starts a timeout.
 * next acts as a two-step gate on the inherited mCanJump flag: when the flag is false a call only
 * sets it, and when it is true a call opens MainActivity and finishes. onStop clears the flag and
 * onRestart sets it and calls next, which decides when the screen may leave.
 */
package com.braletor.channel.ad.splash;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.braletor.ads.Constant;
import com.braletor.ads.R;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.utils.TrackSdkConfig;
import com.braletor.ads.splash.SplashCommon;
import com.braletor.ads.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告
 */

public class HuaweiSplashActivity extends SplashCommon implements AdListener, AdActionListener {
    /**
     * Handles the delayed timeout message sent by initAd. It calls next only while this window has
     * focus, so a timeout while another window is on top does nothing.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (hasWindowFocus()) {
                next();
            }
            return false;
        }
    });
    private static final int MSG_AD_TIMEOUT = 1001;
    /**
     * Timeout delay in milliseconds, 10000 ms (10 seconds).
     */
    private static final int AD_TIMEOUT = 10000;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdSdkConfig.init(this);
        TrackSdkConfig.getInstance().init(getApplicationContext());
        // 设置日志开关，日志等级
        HiAd.getInstance(this).initLog(true, 4);
        String ad_splash_id = AdSdkConfig.get(Constant.KEY_PLATFORM_AD_SPLASH_ID);
        Log.i("LogUtils","HuaweiSplashActivity--ad_splash_id: "+ad_splash_id);
        super.onCreate(savedInstanceState);
        // The flag is set first, so this single next call opens the main activity right away.
        if (TextUtils.isEmpty(ad_splash_id)) {
            mCanJump = true;
            next();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // translucent navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4 and higher
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_splash);
        // skip the ad in multi-window mode
        if (isMultiWin()) {
            mCanJump = true;
            next();
            return;
        }
        HiAd.getInstance(this).enableUserInfo(true);
        // ad orientation follows the screen orientation
        if (UiHelper.isLandscape(this)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        initAd();
    }

    private void initAd() {
        List<String> adIds = new ArrayList<>(1);
        // 正式广告id
        adIds.add(AdSdkConfig.get(Constant.KEY_PLATFORM_AD_SPLASH_ID));
        AdSlotParam.Builder slotParamBuilder = new AdSlotParam.Builder();
        slotParamBuilder.setAdIds(adIds)
                .setDeviceType(4)
                .setTest(false)
                .setOrientation(orientation); // Required,set deviceType as 4.

        //set the default slogan display time when load slogan
        HiAdSplash.getInstance(this).setSloganDefTime(2000);
        //check if the ad is available.
        boolean isAdAvailable = HiAdSplash.getInstance(this).isAvailable(slotParamBuilder.build());
        if (!isAdAvailable) {
            next(); // if ad is not available, just enter the main activity.
            return;
        }

        PPSSplashView splashAdView = (PPSSplashView) findViewById(R.id.splash_ad_view);
        //load slogan.
        splashAdView.setAdSlotParam(slotParamBuilder.build());
        splashAdView.setSloganResId(R.drawable.tomcars_bg_1);
        splashAdView.setLogo(findViewById(R.id.logo));
        //load application icon.
        splashAdView.setLogoResId(R.drawable.icon);
        splashAdView.setMediaNameResId(R.string.app_name);
        splashAdView.setAdListener(this);
        splashAdView.setAdActionListener(this);
        splashAdView.loadAd();

        // Removing any earlier message first leaves only one pending timeout, even if initAd runs
        // again.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // Only logged. After a failed load, the way out comes from the timeout message or the
        // lifecycle callbacks.
        Log.i("LogUtils","HuaweiSplashActivity--onAdFailedToLoad: "+i);
    }

    @Override
    public void onAdLoaded() {
        Log.i("LogUtils","HuaweiSplashActivity--onAdLoaded ");
    }

    @Override
    public void onAdDismissed() {
        Log.i("LogUtils","HuaweiSplashActivity--onAdDismissed ");
        // 广告隐藏（点击或者倒计时结束）
        next();
    }

    @Override
    public void onAdShowed() {
        // 广告展示
        Log.i("LogUtils","HuaweiSplashActivity--onAdShowed ");
    }

    @Override
    public void onAdClick() {
        Log.i("LogUtils","HuaweiSplashActivity--onAdClick ");
    }

    @Override
    public void next() {
        super.next();
        Log.i("LogUtils","HuaweiSplashActivity--next "+mCanJump);
        // Example: onStop sets the flag to false, and a dismissal in the background then only sets
        // it back to true. On return, onRestart sets it and calls next, which opens MainActivity,
        // named by class string in this package, and finishes.
        if (mCanJump) {
            String targetActivityName = "com.braletor.activity.MainActivity";
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),targetActivityName));
            startActivity(intent);
            finish();
        } else {
            mCanJump = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Switching into multi-window mode while the splash is up goes through the same gate as a
        // dismissal.
        if (isMultiWin()) {
            // enter main activity
            next();
        }
    }

    @Override
    protected void onStop() {
        // Cancels the pending timeout and clears the flag. A dismissal that arrives after the stop
        // then only sets the flag instead of opening the main activity.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        mCanJump = false;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Setting the flag before next means coming back to this screen always goes straight on to
        // the main activity.
        mCanJump = true;
        next();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private boolean isMultiWin() {
        // isInMultiWindowMode exists only from API 24 (N). The version check short-circuits first,
        // so older devices never call it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }
}
