/*
 * Routes the game's ad requests to channel ad adapters that are loaded by reflection. A single
 * instance, built through getInstance, reads the local AdSdkConfig and instantiates the
 * BaseProvider class named there. It files the adapters that provider returns into one map per
 * BradedexAdType, keyed by grid name. Fetch and show calls then reach every adapter of the
 * requested type, and fetches first write the channel ad id into the matching static field of
 * Constant. The non-deprecated constructor also asks HttpHandler for per-position ad ids, which
 * the position-only fetch methods read through mMapProvider.
 */
package com.braletor.ads;

import static com.braletor.ads.Constant.*;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braletor.ads.adapter.BannerAdapter;
import com.braletor.ads.adapter.BaseAdapter;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.network.HttpHandler;
import com.braletor.ads.provider.AdIdProvider;
import com.braletor.ads.provider.BaseProvider;
import com.braletor.ads.provider.Provider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AdManager {
    /**
     * The open_* config flags count as on only when their value equals this "0"; any other value,
     * or a missing key, leaves the deprecated fetch methods idle.
     */
    private static final String OPEN_TYPE_AD = "0";
    /**
     * Position id that every deprecated fetch and show method passes to the adapters.
     */
    private static final String DEFAULT_AD_POSITION_ID = "0";

    private BaseProvider provider;
    /**
     * One inner map per ad type, keyed by adapter grid name; initRegister adds all three types
     * before registration, so get(type) in fetch and show never returns null.
     */
    private Map<BradedexAdType, Map<String, BaseAdapter>> providerRegister = new HashMap<>();
    /**
     * Lazily created singleton; whichever getInstance overload runs first decides which
     * constructor builds it.
     */
    private static AdManager sAdManager;
    private Context mContext;
    /**
     * Only the deprecated constructor reads the open flags, and they stay false otherwise, so the
     * deprecated no-argument fetch methods do nothing on the server-config path.
     */
    private boolean mOpenBannerAd = false;
    private boolean mOpenInterAd = false;
    private boolean mOpenRewardAd = false;
    /**
     * appId and platformId stay -1 when the deprecated constructor builds the instance.
     */
    private int appId = -1;
    private int platformId = -1;
    /**
     * Set only by the server-config constructor; it supplies the position-to-channel-id maps that
     * the position-only fetch methods, isOpeningAd and recycle read.
     */
    private Provider<Map> mMapProvider;

    /**
     * Reads everything from local config: the app and key ids, a default channel id for each ad
     * type, and the three open flags.
     */
    @Deprecated
    public AdManager(Context context) {
        this.mContext = context;
        AdSdkConfig.init(mContext);
        CHANNEL_AD_APP_ID = AdSdkConfig.get(KEY_PLATFORM_AD_APP_ID);
        CHANNEL_AD_KEY_ID = AdSdkConfig.get(KEY_PLATFORM_AD_KEY_ID);
        CHANNEL_AD_BANNER_ID = AdSdkConfig.get(KEY_PLATFORM_AD_BANNER_ID);
        CHANNEL_AD_INTER_ID = AdSdkConfig.get(KEY_PLATFORM_AD_INTER_ID);
        CHANNEL_AD_REWARD_ID = AdSdkConfig.get(KEY_PLATFORM_AD_REWARD_ID);

        mOpenBannerAd = OPEN_TYPE_AD.equals(AdSdkConfig.get(OPEN_BANNER_AD));
        mOpenInterAd = OPEN_TYPE_AD.equals(AdSdkConfig.get(OPEN_INTER_AD));
        mOpenRewardAd = OPEN_TYPE_AD.equals(AdSdkConfig.get(OPEN_REWARD_AD));
        initRegister();
    }

    /**
     * Takes only the app and key ids from local config; per-type channel ids come later from
     * mMapProvider or from callers.
     */
    public AdManager(Context context, String serverId, int appId, int platformId, AdConfigLoadListener listener) {
        this.mContext = context;
        AdSdkConfig.init(mContext);

        this.appId = appId;
        this.platformId = platformId;
        CHANNEL_AD_APP_ID = AdSdkConfig.get(KEY_PLATFORM_AD_APP_ID);
        CHANNEL_AD_KEY_ID = AdSdkConfig.get(KEY_PLATFORM_AD_KEY_ID);
        initRegister();

        mMapProvider = AdIdProvider.getInstance();
        HttpHandler.getInstance(mContext).obtainAdId(serverId, appId, platformId, listener);
    }

    /**
     * Build AdManager instance from the local ad config
     *
     * @param context context
     * @return AdManager instance
     */
    @Deprecated
    public static AdManager getInstance(Context context) {
        // Once an instance exists, both overloads return it and ignore their arguments, so a
        // second call never re-reads config or sends a new id request.
        if (sAdManager == null) {
            synchronized (AdManager.class) {
                if (sAdManager == null) {
                    sAdManager = new AdManager(context);
                }
            }
        }
        return sAdManager;
    }

    public static AdManager getInstance(Context context, String serverId, int appId, int platformId, AdConfigLoadListener listener) {
        if (sAdManager == null) {
            synchronized (AdManager.class) {
                if (sAdManager == null) {
                    sAdManager = new AdManager(context, serverId, appId, platformId, listener);
                }
            }
        }
        return sAdManager;
    }

    /**
     * Creates the three empty type maps first, so registration has somewhere to file adapters and
     * lookups stay non-null even if registration fails.
     */
    private void initRegister() {
        providerRegister.put(BradedexAdType.BANNER, new HashMap<String, BaseAdapter>());
        providerRegister.put(BradedexAdType.INTER, new HashMap<String, BaseAdapter>());
        providerRegister.put(BradedexAdType.REWARD, new HashMap<String, BaseAdapter>());

        registerAdProviders();
    }

    /**
     * register ad providers
     */
    public void registerAdProviders() {

        Log.d(TAG, "AdManager" + "--" + "registerAdProviders");
        try {
            // The configured name is appended to CLASS_PACKAGE, e.g. "Foo" loads
            // com.braletor.channel.ad.provider.Foo. Any failure is only printed, which leaves the
            // maps empty, so later fetch and show calls do nothing.
            String ad_class_name = AdSdkConfig.get(LIB_AD_REFLEX_CLASS_NAME);
            Class<?> adClass = Class.forName(CLASS_PACKAGE + ad_class_name);
            provider = (BaseProvider) adClass.newInstance();
            provider.setAdType(true, true, true);
            Set<BaseAdapter> adapters = provider.register(mContext);
            for (BaseAdapter adapter : adapters) {
                // Every enum value is already a key, so only an adapter whose type is null fails
                // this check and is dropped.
                if (providerRegister.containsKey(adapter.getAdType())) {
                    Map<String, BaseAdapter> map = providerRegister.get(adapter.getAdType());
                    // A second adapter of the same type and grid name replaces the first.
                    map.put(adapter.getGridName(), adapter);
                    Log.i(TAG, "register adapter:" + adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * register ad lisener
     *
     * @param listener ad listener
     */
    public void setAdListener(BradedexAdListener listener) {
        // Passes one listener to every adapter of every type; adapters added by a later
        // registerAdProviders call do not receive it.
        for (BradedexAdType adType : providerRegister.keySet()) {
            setListener(providerRegister.get(adType), listener);
        }
    }

    private void setListener(Map<String, BaseAdapter> adapterMap, BradedexAdListener listener) {
        for (BaseAdapter adapter : adapterMap.values()) {
            adapter.setAdListener(listener);
        }
    }

    /**
     * Calls setUp on each registered adapter with the same Activity; adapters registered
     * afterwards are not set up.
     */
    public void setUpAdProviders(Activity activity) {
        for (BradedexAdType adType : providerRegister.keySet()) {
            setUpAdapter(providerRegister.get(adType), activity);
        }
    }

    private void setUpAdapter(Map<String, BaseAdapter> adapterMap, Activity activity) {
        for (BaseAdapter adapter : adapterMap.values()) {
            adapter.setUp(activity);
        }
    }

    /**
     * Checks the same three tables the position-only fetch methods use: banner ("2"), interstitial
     * ("3") and reward ("1"). It returns true if any of them contains the position id.
     */
    public boolean isOpeningAd(String adPositionId) {
        Log.d(TAG, "AdManager" + "--" + "isOpeningAd");
        Map adIdMap = mMapProvider.query("2");
        if (adIdMap.containsKey(adPositionId)) {
            return true;
        }

        adIdMap = mMapProvider.query("3");
        if (adIdMap.containsKey(adPositionId)) {
            return true;
        }

        adIdMap = mMapProvider.query("1");
        if (adIdMap.containsKey(adPositionId)) {
            return true;
        }

        return false;
    }

    @Deprecated
    public void fetchBanner() {
        Log.d(TAG, "AdManager" + "--" + "fetchBanner");
        // Fetches only when open_banner_ad was "0" at construction; the channel id is the one read
        // then, or the one written by a later fetch.
        if (mOpenBannerAd) {
            fetch(BradedexAdType.BANNER, DEFAULT_AD_POSITION_ID);
        }
    }

    @Deprecated
    public void fetchInter() {
        Log.d(TAG, "AdManager" + "--" + "fetchInter");
        if (mOpenInterAd) {
            fetch(BradedexAdType.INTER, DEFAULT_AD_POSITION_ID);
        }
    }

    @Deprecated
    public void fetchReward() {
        Log.d(TAG, "AdManager" + "--" + "fetchReward");
        if (mOpenRewardAd) {
            fetch(BradedexAdType.REWARD, DEFAULT_AD_POSITION_ID);
        }
    }

    public void fetchBanner(String adPositionId) {
        Log.d(TAG, "AdManager" + "--" + "fetchBanner only adPositionId : " + adPositionId);
        BradedexAdType bradedexAdType = BradedexAdType.BANNER;
        // Example: if table "2" maps "p1" to "abc", fetchBanner("p1") sets CHANNEL_AD_BANNER_ID to
        // "abc" and then fetches with "p1". An unknown id fetches nothing and raises no callback
        // here.
        Map adIdMap = mMapProvider.query("2");
        if (adIdMap.containsKey(adPositionId)) {
            CHANNEL_AD_BANNER_ID = (String) adIdMap.get(adPositionId);
            fetch(bradedexAdType, adPositionId);
        }
    }

    public void fetchInter(String adPositionId) {
        Log.d(TAG, "AdManager" + "--" + "fetchInter only adPositionId : " + adPositionId);
        BradedexAdType bradedexAdType = BradedexAdType.INTER;
        Map adIdMap = mMapProvider.query("3");
        if (adIdMap.containsKey(adPositionId)) {
            CHANNEL_AD_INTER_ID = (String) adIdMap.get(adPositionId);
            fetch(bradedexAdType, adPositionId);
        }
    }

    public void fetchReward(String adPositionId) {
        Log.d(TAG, "AdManager" + "--" + "fetchReward only adPositionId : " + adPositionId);
        BradedexAdType bradedexAdType = BradedexAdType.REWARD;
        Map adIdMap = mMapProvider.query("1");

        // The position "tom" skips the lookup and takes the value of the first key the reward
        // table's iterator returns. It fetches even when the table is empty, in which case the
        // previous CHANNEL_AD_REWARD_ID stays. Adapters still receive "tom" as the position.
        if (adPositionId.equals("tom")) {
            Iterator<String> iterator;
            iterator = adIdMap.keySet().iterator();
            if (iterator.hasNext()) {
                String key = iterator.next();
                CHANNEL_AD_REWARD_ID = (String) adIdMap.get(key);
            }
            fetch(bradedexAdType, adPositionId);
        } else {
            if (adIdMap.containsKey(adPositionId)) {
                CHANNEL_AD_REWARD_ID = (String) adIdMap.get(adPositionId);
                fetch(bradedexAdType, adPositionId);
            }
        }
    }

    /**
     * The caller supplies the channel id directly, so this path needs neither mMapProvider nor
     * local config.
     */
    public void fetchBanner(String adPositionId, String channelAdId) {
        Log.d(TAG, "AdManager" + "--" + "fetchBanner adPositionId : " + adPositionId);
        BradedexAdType bradedexAdType = BradedexAdType.BANNER;
        CHANNEL_AD_BANNER_ID = channelAdId;
        fetch(bradedexAdType, adPositionId);
    }

    /**
     * As fetchBanner(String, String); no banner adapter takes a size, so width and height are only
     * logged.
     */
    public void fetchBanner(String adPositionId, String channelAdId, int width, int height) {
        Log.d(TAG, "AdManager" + "--" + "fetchBanner width : " + width + " height : " + height);
        fetchBanner(adPositionId, channelAdId);
    }

    public void fetchInter(String adPositionId, String channelAdId) {
        Log.d(TAG, "AdManager" + "--" + "fetchInter adPositionId : " + adPositionId);
        BradedexAdType bradedexAdType = BradedexAdType.INTER;
        CHANNEL_AD_INTER_ID = channelAdId;
        fetch(bradedexAdType, adPositionId);
    }

    public void fetchReward(String adPositionId, String channelAdId) {
        Log.d(TAG, "AdManager" + "--" + "fetchReward adPositionId : " + adPositionId);
        BradedexAdType bradedexAdType = BradedexAdType.REWARD;
        CHANNEL_AD_REWARD_ID = channelAdId;
        fetch(bradedexAdType, adPositionId);
    }

    /**
     * fetch ad
     */
    private void fetch(BradedexAdType adType, String adPositionId) {
        Map<String, BaseAdapter> adapterMap = providerRegister.get(adType);
        for (BaseAdapter adapter : adapterMap.values()) {
            adapter.fetch(adPositionId);
        }
    }

    @Deprecated
    public void isShowBannerAd(boolean isShow) {
        Log.d(TAG, "AdManager" + "--" + "isShowBannerAd");
        Map<String, BaseAdapter> adapterMap = providerRegister.get(BradedexAdType.BANNER);
        for (BaseAdapter a : adapterMap.values()) {
            // Only BannerAdapter has showBanner, so other adapters in the banner map are skipped.
            if (a instanceof BannerAdapter) {
                BannerAdapter adapter = (BannerAdapter) a;
                adapter.showBanner(isShow);
            }
        }
    }

    public void isShowBannerAd(String adPositionId, boolean isShow) {
        Log.d(TAG, "AdManager" + "--" + "isShowBannerAd");
        Map<String, BaseAdapter> adapterMap = providerRegister.get(BradedexAdType.BANNER);
        for (BaseAdapter a : adapterMap.values()) {
            if (a instanceof BannerAdapter) {
                BannerAdapter adapter = (BannerAdapter) a;
                adapter.showBanner(isShow);
            }
        }
    }

    @Deprecated
    public void showBanner(Activity activity, int location) {
        Log.d(TAG, "AdManager" + "--" + "showBanner");
        Map<String, BaseAdapter> adapterMap = providerRegister.get(BradedexAdType.BANNER);

        for (BaseAdapter a : adapterMap.values()) {
            if (a instanceof BannerAdapter) {
                a.show(activity, location, DEFAULT_AD_POSITION_ID);
            }
        }
    }

    /**
     * show ad
     */
    @Deprecated
    public void showBanner(Activity activity, int x, int y) {
        Log.d(TAG, "AdManager" + "--" + "showBanner");
        Map<String, BaseAdapter> adapterMap = providerRegister.get(BradedexAdType.BANNER);
        for (BaseAdapter a : adapterMap.values()) {
            if (a instanceof BannerAdapter) {
                a.show(activity, x, y, DEFAULT_AD_POSITION_ID);
            }
        }
    }

    @Deprecated
    public void showInter() {
        Log.d(TAG, "AdManager" + "--" + "showInter");
        show(BradedexAdType.INTER, DEFAULT_AD_POSITION_ID);
    }

    @Deprecated
    public void showReward() {
        Log.d(TAG, "AdManager" + "--" + "showReward");
        show(BradedexAdType.REWARD, DEFAULT_AD_POSITION_ID);
    }

    public void showBanner(Activity activity, int location, String adPositionId) {
        Log.d(TAG, "AdManager" + "--" + "showBanner");
        Map<String, BaseAdapter> adapterMap = providerRegister.get(BradedexAdType.BANNER);

        for (BaseAdapter a : adapterMap.values()) {
            if (a instanceof BannerAdapter) {
                // Passes location unchanged to each BannerAdapter, along with the caller's
                // position id.
                a.show(activity, location, adPositionId);
            }
        }
    }

    /**
     * show ad
     */
    public void showBanner(Activity activity, int x, int y, String adPositionId) {
        Log.d(TAG, "AdManager" + "--" + "showBanner");
        Map<String, BaseAdapter> adapterMap = providerRegister.get(BradedexAdType.BANNER);
        for (BaseAdapter a : adapterMap.values()) {
            if (a instanceof BannerAdapter) {
                a.show(activity, x, y, adPositionId);
            }
        }
    }

    public void showInter(String adPositionId) {
        Log.d(TAG, "AdManager" + "--" + "showInter");
        show(BradedexAdType.INTER, adPositionId);
    }

    public void showReward(String adPositionId) {
        Log.d(TAG, "AdManager" + "--" + "showReward");
        show(BradedexAdType.REWARD, adPositionId);
    }

    /**
     * Interstitial and reward shows use the single-position show, and every adapter of the type is
     * asked, whatever its subclass.
     */
    private void show(BradedexAdType adType, String adPositionId) {
        Map<String, BaseAdapter> adapterMap = providerRegister.get(adType);
        for (BaseAdapter a : adapterMap.values()) {
            a.show(adPositionId);
        }
    }

    /**
     * recycle ad resource
     */
    public void recycle() {
        // Recycles every adapter and clears the id maps, but keeps the adapters registered and the
        // singleton alive, so getInstance still returns this instance afterwards.
        for (BradedexAdType adType : providerRegister.keySet()) {
            recycleAd(providerRegister.get(adType));
        }
        mMapProvider.clear();
    }

    private void recycleAd(Map<String, BaseAdapter> adapterMap) {
        for (BaseAdapter a : adapterMap.values()) {
            a.recycle();
        }
    }

}
