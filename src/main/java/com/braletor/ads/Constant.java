/*
 * Shared constants and mutable globals for the ad library. The CHANNEL_AD_* fields are writable
 * statics that AdManager fills from config and before fetches, so they hold the last id set. Other
 * groups are AdSdkConfig keys, string field names, grid names and server URLs built on BASE_URL.
 * The agreement flags, HTTP method names and content-type strings are also non-final and can be
 * reassigned.
 */
package com.braletor.ads;

import android.view.Gravity;

public class Constant {

    /**
     * AdManager's constructors and fetch methods write the app, key, banner, inter and reward ids;
     * each fetch stores the id it is about to use, so a later fetch of the same type replaces it.
     */
    public static String CHANNEL_AD_APP_ID = "";
    public static String CHANNEL_AD_KEY_ID = "";
    public static String CHANNEL_AD_BANNER_ID = "";
    public static String CHANNEL_AD_INTER_ID = "";
    public static String CHANNEL_AD_REWARD_ID = "";
    public static String CHANNEL_AD_SPLASH_ID = "";

    /**
     * Index 0 is -1, and indices 1 to 9 form a 3 by 3 grid in reading order. Indices 1 to 3 run
     * along the top, 4 to 6 across the vertical centre and 7 to 9 along the bottom, each going
     * left, centre, right. For example, index 8 is CENTER_HORIZONTAL | BOTTOM.
     */
    public static final int[] LOCATION = {
            -1,
            Gravity.LEFT | Gravity.TOP,
            Gravity.CENTER_HORIZONTAL | Gravity.TOP,
            Gravity.RIGHT | Gravity.TOP,
            Gravity.LEFT | Gravity.CENTER_VERTICAL,
            Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
            Gravity.RIGHT | Gravity.CENTER_VERTICAL,
            Gravity.LEFT | Gravity.BOTTOM,
            Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
            Gravity.RIGHT | Gravity.BOTTOM};

    /**
     * AdManager compares the open_* config values against its own "0", which matches OPEN_AD_SDK.
     */
    public static final String CLOSE_AD_SDK = "1";
    public static final String OPEN_AD_SDK = "0";

    public static final String SERVER_ID = "server_id";
    public static final String PAGE_ID = "page_id";
    public static final String APP_VERSION = "app_version";
    public static final String CLIENT_EVENT_TIME = "client_event_time";
    public static final String SWITCHS = "switchs";
    public static final String CODE = "code";
    public static final String DATA = "data";
    public static final String MESSAGE = "message";

    public static final String CHANNEL_AD = "channel_ad";
    public static final String AD_TYRE = "ad_type";
    public static final String OPEN_AD = "open_ad";

    public static final String TAG = "LogUtils";
    public static final String XIAOMI_APPKEY = "fake_app_key";
    public static final String XIAOMI_APPTOKEN = "fake_app_token";
    public static final String NETWORK_ERROR_TIPS = "当前网络状况不佳";
    public static final String STRING = "/";

    /**
     * Keys looked up in AdSdkConfig; the reflex class name value is appended to CLASS_PACKAGE to
     * find the provider class.
     */
    public static final String LIB_AD_REFLEX_CLASS_NAME = "lib_ad_reflex_class_name";
    public static final String KEY_PLATFORM_AD_APP_ID = "platform_ad_app_id";
    public static final String KEY_PLATFORM_AD_KEY_ID = "platform_ad_key_id";
    public static final String KEY_PLATFORM_AD_BANNER_ID = "platform_ad_banner_id";
    public static final String KEY_PLATFORM_AD_INTER_ID = "platform_ad_inter_id";
    public static final String KEY_PLATFORM_AD_REWARD_ID = "platform_ad_reward_id";
    public static final String KEY_PLATFORM_AD_SPLASH_ID = "platform_ad_splash_id";

    public static final String OPEN_BANNER_AD = "open_banner_ad";
    public static final String OPEN_INTER_AD = "open_inter_ad";
    public static final String OPEN_REWARD_AD = "open_reward_ad";

    public static final String GRID_VIVO = "vivo";
    public static final String GRID_NUBIA = "nubia";
    public static final String GRID_OPPO = "oppo";
    public static final String GRID_BLACK = "black";
    public static final String GRID_LENOVO = "lenovo";
    public static final String GRID_AD4399 = "ad4399";
    public static final String GRID_JIUMENG = "jiumeng";
    public static final String GRID_UC = "uc";
    public static final String GRID_AD360 = "ad360";
    public static final String GRID_BAIDU = "baidu";
    public static final String GRID_MEIZU = "meizu";
    public static final String GRID_XIAOMI = "xiaomi";
    public static final String GRID_TOPON = "topon";

    public static final int CONNECT_TIMEOUT = 2018;

    /**
     * Ends in a dot so that a bare class name can be appended; for example, "Foo" gives
     * com.braletor.channel.ad.provider.Foo.
     */
    public static final String CLASS_PACKAGE = "com.braletor.channel.ad.provider.";

    public static int AGREEMENT_IS_SHOW = 1;

    public static int AGREEMENT_IS_CLOSE = 0;

    public static String URL_AGREEMENT = "http://cdn.agreement.example/";

    public static String Content_Type = "Content-Type";

    public static String application_json = "application/json";

    /**
     * BuildConfig here resolves to com.braletor.ads.BuildConfig in the same package, not the
     * application's BuildConfig.
     */
    public static final String URL_PLATFORM_CONFIG = BuildConfig.BASE_URL + "/v1/commonServer/getConfigData";

    public static final String URL_AGREENMENT_CONFIG = BuildConfig.BASE_URL + "/v2/commonServer/app-config/get-agreement-config";

    public static final String URL_AD_SWITCH = BuildConfig.BASE_URL + "/v1/commonServer/adSwitch";

    public static final String URL_AD_CONFIG = BuildConfig.BASE_URL + "/v2/commonServer/getAdConfig";

    /**
     * Top, centre and bottom codes numbered 1 to 3, held apart from the gravity array of the same
     * name.
     */
    public interface LOCATION {
        int TOP = 1;
        int CENTER = 2;
        int BOTTOM = 3;
    }

    public static String POST = "POST";

    public static String GET = "GET";
}
