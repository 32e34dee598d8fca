/*
 * Wraps the ad library's AdManager behind a lazily created singleton. Whether ads are on is
 * decided once, in the constructor, from SdkConfig's open_ad key; while it is off every call
 * returns at once, with false where a result is expected. initAd creates the AdManager and has to
 * run before the other calls, which otherwise log and do nothing. Library callbacks are forwarded
 * to the app's IAdListener with the library's ad type turned into a plain string; most deprecated
 * methods still pass through to AdManager, while fetchAd, showAd and closeAd only log.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;

import com.braletor.ads.AdConfigLoadListener;
import com.braletor.ads.AdManager;
import com.braletor.ads.BradedexAdListener;
import com.braletor.ads.BradedexAdType;
import com.braletor.engine_common.listener.IAdConfigLoadListener;
import com.braletor.engine_common.listener.IAdListener;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.engine_common.utils.SdkConfig;

public class AdImpl {
    /**
     * Created on the first getInstance call; nothing here resets it.
     */
    private static AdImpl sAdImpl = null;
    private AdManager mAdManager;
    /**
     * Fixed at construction; a later change to the open_ad key does not affect the existing
     * instance.
     */
    private boolean isOpenAd = false;
    /**
     * The open_ad value that turns ads on; any other value, null included, leaves them off, since
     * equals is called on this constant.
     */
    public final String OPEN_AD_SDK = "0";
    /**
     * Strings handed to IAdListener by handleAdType in place of the library's enum.
     */
    public final static String BANNER = "banner";
    public final static String INTERSTITIAL = "interstitial";
    public final static String REWARD = "reward";

    public AdImpl() {
        isOpenAd = OPEN_AD_SDK.equals(SdkConfig.getInstance().getKey("open_ad"));
        LogUtils.d("AdImpl--isOpenAd : " + isOpenAd);
    }

    public static AdImpl getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, the
        // inner one keeps two threads that both saw null from each building an instance.
        if (sAdImpl == null) {
            synchronized (AdImpl.class) {
                if (sAdImpl == null) {
                    sAdImpl = new AdImpl();
                }
            }
        }
        return sAdImpl;
    }

    @Deprecated
    public void initAd(Activity activity) {
        LogUtils.d("AdImpl--initAd");
        // With ads off the manager stays null, and every later call stops at the isOpenAd check
        // before reaching it.
        if(! isOpenAd){
            LogUtils.d("ad function is close");
            return;
        }
        // The manager gets the application context; the activity itself is passed only to
        // setUpAdProviders.
        mAdManager = new AdManager(activity.getApplicationContext());
        mAdManager.setUpAdProviders(activity);
    }

    public void initAd(Activity activity, String serverId, int appId, int platformId, IAdConfigLoadListener listener) {
        LogUtils.d("AdImpl--initAd");
        if(! isOpenAd){
            LogUtils.d("ad function is close");
            return;
        }
        // Adapter that lets listener be null; each callback checks it before forwarding.
        AdConfigLoadListener adConfigLoadListener = new AdConfigLoadListener() {
            @Override
            public void onSuccess(String message) {
                if (listener != null) {
                    listener.onSuccess(message);
                }
            }

            @Override
            public void onFail(String message) {
                if (listener != null) {
                    listener.onFail(message);
                }
            }
        };
        // Each call builds a new manager and replaces the previous one without recycling it.
        mAdManager = new AdManager(activity.getApplicationContext(), serverId, appId, platformId,  adConfigLoadListener);
        mAdManager.setUpAdProviders(activity);
    }

    public void setAdListener(final IAdListener iAdListener) {
        LogUtils.d("AdImpl--setAdListener");
        if(! isOpenAd){
            return;
        }
        // Null here means initAd has not run, since initAd returns early only when ads are off,
        // which is checked above.
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // Returning here leaves any listener registered by an earlier call in place.
        if (iAdListener == null) {
            return;
        }
        // Every callback converts the ad type through handleAdType and forwards the remaining
        // arguments unchanged.
        mAdManager.setAdListener(new BradedexAdListener() {
            @Override
            public void loadSuccess(BradedexAdType bradedexAdType) {
                iAdListener.loadSuccess(handleAdType(bradedexAdType));
            }

            @Override
            public void loadFail(BradedexAdType bradedexAdType) {
                iAdListener.loadFail(handleAdType(bradedexAdType));
            }

            @Override
            public void showSuccess(BradedexAdType bradedexAdType, String text) {
                iAdListener.showSuccess(handleAdType(bradedexAdType), text);
            }

            @Override
            public void showFail(BradedexAdType bradedexAdType) {
                iAdListener.showFail(handleAdType(bradedexAdType));
            }

            @Override
            public void adClosed(BradedexAdType bradedexAdType, boolean isComplete) {
                iAdListener.adClosed(handleAdType(bradedexAdType), isComplete);
            }

            @Override
            public void adClicked(BradedexAdType bradedexAdType) {
                iAdListener.adClicked(handleAdType(bradedexAdType));
            }

            @Override
            public void showComplete(BradedexAdType bradedexAdType) {
                iAdListener.showComplete(handleAdType(bradedexAdType));
            }
        });
    }

    /**
     * BANNER, INTER and REWARD map to the constants above; any other enum value gives an empty
     * string, and a null argument throws NullPointerException at the switch.
     */
    private String handleAdType(BradedexAdType bradedexAdType) {
        String adType = "";
        switch (bradedexAdType) {
            case BANNER:
                adType = BANNER;
                break;
            case INTER:
                adType = INTERSTITIAL;
                break;
            case REWARD:
                adType = REWARD;
                break;
        }
        return adType;
    }

    /**
     * False when ads are off or initAd has not run; otherwise the manager's answer for that
     * position.
     */
    public boolean isOpeningAd(String adPositionId) {
        LogUtils.d("AdImpl--isOpeningAd");
        if(! isOpenAd){
            return false;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return false;
        }
        return mAdManager.isOpeningAd(adPositionId);
    }

    /**
     * Only logs; no ad is fetched.
     */
    @Deprecated
    public void fetchAd(String adType) {
        //移除
        LogUtils.d("AdImpl--fetchAd");
    }

    @Deprecated
    public void showAd(String adType) {
        //移除
        LogUtils.d("AdImpl--showAd");
    }

    @Deprecated
    public void closeAd(String adType) {
        //移除
        LogUtils.d("AdImpl--closeAd");
    }

    /**
     * 请求banner
     */
    @Deprecated
    public void fetchBannerAd() {
        LogUtils.d("AdImpl--fetchBanner");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // Deprecated banner request with no position id; it passes through only when ads are on
        // and initAd has run.
        mAdManager.fetchBanner();
    }

    /**
     * 请求banner
     * @param adPositionId 广告位
     */
    public void fetchBannerAd(String adPositionId) {
        LogUtils.d("AdImpl--fetchBanner");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // The position id is forwarded as given; no null or empty check is made here.
        mAdManager.fetchBanner(adPositionId);
    }

    public void fetchBannerAd(String adPositionId, String adId) {
        LogUtils.d("AdImpl--fetchBanner");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // adId is passed alongside the position id without any change here.
        mAdManager.fetchBanner(adPositionId, adId);
    }

    public void fetchBannerAd(String adPositionId, String adId, int width, int height) {
        LogUtils.d("AdImpl--fetchBanner");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // Width and height go to the manager unchanged, with no range check here.
        mAdManager.fetchBanner(adPositionId, adId, width, height);
    }

    /**
     * 显示或隐藏banner
     * @param isShow 是否显示
     */
    @Deprecated
    public void isShowBannerAd(boolean isShow) {
        LogUtils.d("AdImpl--isShowBannerAd");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // Deprecated toggle with no position id; the overload below also takes a position id.
        mAdManager.isShowBannerAd(isShow);
    }

    public void isShowBannerAd(String adPositionId, boolean isShow) {
        LogUtils.d("AdImpl--isShowBannerAd");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // Shows or hides the banner for that position depending on isShow.
        mAdManager.isShowBannerAd(adPositionId, isShow);
    }

    /**
     * 显示banner
     * @param location 位置
     */
    @Deprecated
    public void showBannerAd(Activity activity, int location) {
        LogUtils.d("AdImpl--showBannerAd");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        mAdManager.showBanner(activity, location);
    }

    public void showBannerAd(Activity activity, int location, String adPositionId) {
        LogUtils.d("AdImpl--showBannerAd");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // location is forwarded as is; its meaning is defined by AdManager.
        mAdManager.showBanner(activity, location, adPositionId);
    }

    /**
     * 显示banner
     */
    @Deprecated
    public void showBannerAd(Activity activity, int pixX, int pixY) {
        LogUtils.d("AdImpl--showBannerAd");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        mAdManager.showBanner(activity, pixX, pixY);
    }

    public void showBannerAd(Activity activity, int pixX, int pixY, String adPositionId) {
        LogUtils.d("AdImpl--showBannerAd");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // pixX and pixY are forwarded unchanged to the manager.
        mAdManager.showBanner(activity, pixX, pixY, adPositionId);
    }

    /**
     * 请求全屏广告。
     */
    @Deprecated
    public void fetchInterAd() {
        LogUtils.d("AdImpl--fetchInter");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        mAdManager.fetchInter();
    }
    /**
     * 请求全屏广告。
     */
    public void fetchInterAd(String adPositionId) {
        LogUtils.d("AdImpl--fetchInter");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // Interstitial requests follow the same guards as banners: ads on and initAd done.
        mAdManager.fetchInter(adPositionId);
    }

    public void fetchInterAd(String adPositionId, String adId) {
        LogUtils.d("AdImpl--fetchInter");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // Same as the one-argument form but also passes adId to the manager.
        mAdManager.fetchInter(adPositionId, adId);
    }

    /**
     * 显示全屏广告
     */
    @Deprecated
    public void showInterAd() {
        LogUtils.d("AdImpl--showInterAd");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        mAdManager.showInter();
    }

    public void showInterAd(String adPositionId) {
        LogUtils.d("AdImpl--showInterAd");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // Showing is a separate call from fetching; whether an unfetched ad can be shown depends
        // on the manager.
        mAdManager.showInter(adPositionId);
    }

    @Deprecated
    public void fetchRewardAd() {
        LogUtils.d("AdImpl--fetchReward");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        mAdManager.fetchReward();
    }

    public void fetchRewardAd(String adPositionId) {
        LogUtils.d("AdImpl--fetchReward");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // Reward events reach IAdListener as "reward", including adClosed's isComplete flag and
        // showComplete.
        mAdManager.fetchReward(adPositionId);
    }

    public void fetchRewardAd(String adPositionId, String adId) {
        LogUtils.d("AdImpl--fetchReward");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // Both ids are forwarded to the manager unchanged.
        mAdManager.fetchReward(adPositionId, adId);
    }

    @Deprecated
    public void showRewardAd() {
        LogUtils.d("AdImpl--showReward");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        mAdManager.showReward();
    }

    public void showRewardAd(String adPositionId) {
        LogUtils.d("AdImpl--showReward");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        mAdManager.showReward(adPositionId);
    }

    /**
     * Uses the same guards as the other calls. mAdManager is not cleared here.
     */
    public void recycle() {
        LogUtils.d("AdImpl--recycle");
        if(! isOpenAd){
            return;
        }
        if (mAdManager == null) {
            LogUtils.d("ad init is fail");
            return;
        }
        // Later calls still pass the null check and reach the recycled manager; initAd has to run
        // again to get a new one.
        mAdManager.recycle();
    }
}
