/*
 * Hosts the game engine activity and bridges native SDK wrappers to the game script. Callbacks
 * from login, payment, push, ads, sensors, maps and anti-addiction checks become an event name
 * plus a string payload, which sendMsgToCocos2d hands to JKDeviceHelper.callbackByEventName on the
 * UI thread. onCreate fetches the singleton wrappers, registers for EventBus ids 1100–1104, picks
 * a login listener set, starts billing and reads limit_type. Lifecycle callbacks forward to the
 * wrappers and fire negative EventBus ids. The fields limitType and isAnonymousMode steer when
 * LimitUtils is consulted during login, logout, payment, resume and pause.
 */
package com.braletor.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bradedex.demand.agreement.JkPrivacyAgreementSDK;
import com.bradedex.demand.agreement.listener.ICancelAccountDataListener;
import com.bradedex.helper.JKDeviceHelper;
import com.braletor.cocosCall.CocosCallImpl;
import com.braletor.engine_common.SdkImpl.AdImpl;
import com.braletor.engine_common.SdkImpl.GdtImpl;
import com.braletor.engine_common.SdkImpl.MapImpl;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;
import com.braletor.engine_common.SdkImpl.PushImpl;
import com.braletor.engine_common.SdkImpl.UMengPushImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.ActivityResult;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.braletor.engine_common.listener.IABTestVersionLoadListener;
import com.braletor.engine_common.listener.IAdConfigLoadListener;
import com.braletor.engine_common.listener.IAdListener;
import com.braletor.engine_common.listener.ICreateOrderListener;
import com.braletor.engine_common.listener.IGameFriendsListener;
import com.braletor.engine_common.listener.IIsFirstRunListener;
import com.braletor.engine_common.listener.ILoaderLister;
import com.braletor.engine_common.listener.ILoginListener;
import com.braletor.engine_common.listener.IMapEventListener;
import com.braletor.engine_common.listener.IObtainSignListener;
import com.braletor.engine_common.listener.IPayListener;
import com.braletor.engine_common.listener.IPhotoAlbumListener;
import com.braletor.engine_common.listener.IPushListener;
import com.braletor.engine_common.listener.ISensorListener;
import com.braletor.engine_common.listener.IShareListener;
import com.braletor.engine_common.listener.IThirdLoginListener;
import com.braletor.engine_common.listener.IUmengRegisterListener;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.lib_billing.common.LoginListener;
import com.braletor.lib_billing.common.PayListener;
import com.braletor.lib_billing.common.VerificationInfoListener;
import com.braletor.utils.SpUtils;
import com.braletor.utils.TrackSdkConfig;
import com.outfit7.talkingfriends.bradedex.LimitUtils;
import com.outfit7.talkingfriends.bradedex.listener.LoaderIsVerifyListener;
import com.outfit7.talkingfriends.bradedex.listener.RemainingTimeCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppActivity implements EventListener {
    /**
     * Assigned in onCreate; lifecycle and result callbacks null-check it before forwarding, so
     * they stay usable if called before onCreate has reached this assignment.
     */
    private O7SdkImpl mO7SdkImpl;
    /**
     * AD_STATUS, AD_TYPE, IS_COMPLETE and AD_VIEW_CONFIG are the JSON keys that handleAdListener
     * writes into each adStatus message.
     */
    public static final String AD_STATUS = "ad_status";
    public static final String AD_TYPE = "ad_type";
    public static final String IS_COMPLETE = "is_complete";
    public static final String AD_VIEW_CONFIG = "ad_view_config";
    /**
     * Ad wrapper used by every ad method; most of them null-check it, but fetchAd, showAd and
     * closeAd call it directly and so need onCreate to have run.
     */
    private AdImpl mAdImpl;
    private UserCenterImpl mUserCenter;
    private int i = 0;
    private CocosCallImpl mCocosCallImpl;
    private MapImpl mMapImpl;
    private GdtImpl mGdtImpl;
    /**
     * Stays -1 unless onCreate reads limit_type as "1", which sets it to 1; the value 1 gates
     * LimitUtils calls in login, logout, pay success, onResume and onPause.
     */
    private int limitType = -1;
    /**
     * Set true by a billing login success and set back to false by a later third-party login
     * success when BillStartUp.isSupportPushVerify holds.
     */
    private boolean isAnonymousMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The wrappers are assigned before initEvent and setLoginListener run, because the
        // listeners those two install call mUserCenter, mO7SdkImpl and mGdtImpl.
        super.onCreate(savedInstanceState);
        initWindowSettings();   //设置全屏，以及全屏下显示系统虚拟键的方法
        mUserCenter = UserCenterImpl.getInstance();
        mUserCenter.onCreate(this);
        mUserCenter.shareInit(this);
        mCocosCallImpl = CocosCallImpl.getInstance(this);
        mMapImpl = MapImpl.getInstance();
        mPushImpl = PushImpl.getInstance();
        mAdImpl = AdImpl.getInstance();
        mO7SdkImpl = O7SdkImpl.getInstance();
        // mO7SdkImpl is the only wrapper here that receives the saved state bundle on creation.
        mO7SdkImpl.onCreate(this, savedInstanceState);
        mGdtImpl = GdtImpl.getInstance();
        initEvent();
        setLoginListener();

        //初始化计费sdk
        try {
            // A failure while starting billing is only printed, so onCreate still fires its
            // events, sets up push and reads the limit config.
            BillStartUp.initPurchase(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Event -5 carries the saved state bundle; event 1011 is fired with no data.
        EventBus.getInstance().fireEvent(-5, savedInstanceState);
        EventBus.getInstance().fireEvent(1011);

        // Push is set up only when the launching intent carries hasPushPermission=true; when the
        // extra is absent the default false skips initPush, the listener and registration. The
        // listener is installed before registerPush is called.
        boolean hasPushPermission = getIntent().getBooleanExtra("hasPushPermission", false);
        if (hasPushPermission) {
            CocosCallImpl.initPush();
            setPushListener();
            CocosCallImpl.registerPush();
        }

        // The AB test result string is forwarded unchanged as getABTestVersionCallBack.
        mUserCenter.setABTestVersionLoadListener(new IABTestVersionLoadListener() {
            @Override
            public void getABTestVersionCallBack(String result) {
                sendMsgToCocos2d("getABTestVersionCallBack", result);
            }
        });

        // Example: limit_type "1" makes limitType 1; "0", any other value, or no entry leaves it
        // at -1. initLimitUnits runs in both branches, so LimitUtils is always initialised.
        String limitStr = TrackSdkConfig.getInstance().get("limit_type");
        LogUtils.d("MainActivity--limitStr:" + limitStr);
        if ("1".equals(limitStr)) {
            limitType = Integer.valueOf(limitStr);
            initLimitUnits();
        } else {
            initLimitUnits();
        }
    }

    //防沉迷初始化
    private void initLimitUnits() {
        // LimitUtils is initialised with the store_name config value, and the channel verify hook
        // asks the billing library for its verify screen. A reported age is saved in LimitUtils; a
        // failure makes LimitUtils show its tips screen again.
        LimitUtils.getInstance().init(this, TrackSdkConfig.getInstance().get("store_name"));
        LimitUtils.getInstance().setChannelVerifyInterface(new LimitUtils.ChannelVerifyInterface() {
            @Override
            public void channelVerify() {
                LogUtils.d("MainActivity--调起渠道认证窗口");
                BillStartUp.startVerifyActivity(new VerificationInfoListener() {
                    @Override
                    public void verificationSuccess(int age) {
                        LogUtils.d("MainActivity--startVerifyActivity--verificationSuccess:" + age);
                        LimitUtils.getInstance().saveVeriftStateAndAge(age);
                    }

                    @Override
                    public void verificationFail(String msg, int code) {
                        LogUtils.d("MainActivity--startVerifyActivity--verificationFail:" + code + "--msg:" + msg);
                        LimitUtils.getInstance().showAgainTipsActivity();
                    }
                });
            }
        });
    }

    private void initWindowSettings() {
        LogUtils.d("MainActivity--initWindowSettings");
        // The window is made translucent, and the decor view gets flags that hide the status and
        // navigation bars while laying content out beneath them; IMMERSIVE_STICKY lets a swipe
        // reveal the bars only for a moment.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        final View v = getWindow().getDecorView();
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        v.setSystemUiVisibility(flags);
        // Example: when the user brings the bars back, visibility arrives without
        // SYSTEM_UI_FLAG_FULLSCREEN, the bitwise test yields 0, and the same flag set is applied
        // again. If the fullscreen bit is still set, nothing is done.
        v.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    v.setSystemUiVisibility(flags);
                }
            }
        });
    }


    //相册结果回调给游戏
    public void setPhotoAlbumListener() {
        LogUtils.d("MainActivity--setPhotoAlbumListener");
        // The album result JSON goes to the game unchanged, as photoAlbumSuccess or
        // photoAlbumError.
        mUserCenter.setPhotoAlbumListener(new IPhotoAlbumListener() {
            @Override
            public void onSuccess(String json) {
                sendMsgToCocos2d("photoAlbumSuccess", json);
            }

            @Override
            public void onFail(String json) {
                sendMsgToCocos2d("photoAlbumError", json);
            }
        });
    }

    //初始化地图
    public void initMap() {
        // A missing map_key ends the method before MapImpl.init is called, so location messages
        // never reach the game. An empty string is not null and is passed on to init.
        String mapKey = TrackSdkConfig.getInstance().get("map_key");
        if (mapKey == null) {
            LogUtils.d("MainActivity--initMap map key is null");
            return;
        }
        mMapImpl.init(this, mapKey, new IMapEventListener() {
            @Override
            public void onLocation(String locationMsg) {
                sendMsgToCocos2d("locationMsg", locationMsg);
            }
        });
    }

    //设置友盟推送监听
    public void setUMengPushListener() {
        LogUtils.d("MainActivity--setUMengPushListener");
        // Uses the same pushToken and pushErrorMsg event names as setPushListener, so the game
        // handles a token from either push wrapper the same way.
        UMengPushImpl.getInstance().register(new IUmengRegisterListener() {
            @Override
            public void success(String token) {
                LogUtils.d("MainActivity--onRegister UmengPush Success");
                sendMsgToCocos2d("pushToken", token);
            }

            @Override
            public void fail(String message) {
                LogUtils.d("MainActivity--onRegister UMengPush Fail");
                sendMsgToCocos2d("pushErrorMsg", message);
            }
        });
    }


    /**
     * Assigned in onCreate before the push setup that can call setPushListener.
     */
    private PushImpl mPushImpl;

    public void setPushListener() {
        LogUtils.d("MainActivity--setPushListener");
        // Registration results and incoming push messages are forwarded as pushToken, pushErrorMsg
        // and pushMsg, each with its payload unchanged.
        mPushImpl.setPushListener(new IPushListener() {
            @Override
            public void onRegisterSuccess(String pushToken) {
                LogUtils.d("MainActivity--onRegisterSuccess");
                sendMsgToCocos2d("pushToken", pushToken);
            }

            @Override
            public void onRegisterFail(String pushErrorMsg) {
                LogUtils.d("MainActivity--onRegisterFail");
                sendMsgToCocos2d("pushErrorMsg", pushErrorMsg);
            }

            @Override
            public void onMessage(String pushMsg) {
                LogUtils.d("MainActivity--onMessage");
                sendMsgToCocos2d("pushMsg", pushMsg);
            }
        });
    }

    //重力感应监听
    public void setSensorListener() {
        LogUtils.d("MainActivity--setSensorListener");
        // Gravity and gyroscope readings are forwarded as strings under gravityMsg and
        // gyroscopeMsg; the reading format is whatever UserCenterImpl supplies.
        mUserCenter.setSensorListener(new ISensorListener() {
            @Override
            public void onGravity(String reading) {
                LogUtils.d("MainActivity--onGravity");
                sendMsgToCocos2d("gravityMsg", reading);
            }

            @Override
            public void onGyroscope(String reading) {
                LogUtils.d("MainActivity--onGyroscope");
                sendMsgToCocos2d("gyroscopeMsg", reading);
            }
        });
    }

    //登录监听  BillStartUp.isBradedex ==true 表示渠道选择渠道平台 进入官方登录  BillStartUp.isBradedex ==false 表示进入走计费登录
    public void setLoginListener() {
        LogUtils.d("MainActivity--setLoginListener");
        // Example: with single "1", or channel_type "1", the platform listener is set. With both
        // missing and isBradedex false, the third-party and billing login listeners are both
        // installed.
        String gameType = TrackSdkConfig.getInstance().get("single");
        String channelType = TrackSdkConfig.getInstance().get("channel_type");
        // Any one of the three conditions selects the platform login listener. Otherwise the
        // third-party and billing listeners are both set. This runs from onCreate before
        // BillStartUp.initPurchase, so isBradedex is read at whatever value it holds then.
        if (BillStartUp.isBradedex || ("1".equals(gameType)) || ("1".equals(channelType))) {
            centralizationLoginListener();
        } else {
            setThirdLoginListener();
            billStartUpLoginListener();
        }
    }

    //外链游戏资源加载完成回调
    public void setLoaderListener() {
        LogUtils.d("MainActivity--setLoaderListener");
        // Both outcomes carry an empty payload; only the event name tells loader_success from
        // loader_fail.
        mUserCenter.setLoaderListener(new ILoaderLister() {
            @Override
            public void onSuccess() {
                LogUtils.d("MainActivity--loaderSuccess");
                sendMsgToCocos2d("loader_success", "");
            }

            @Override
            public void onFail() {
                LogUtils.d("MainActivity--loaderFail");
                sendMsgToCocos2d("loader_fail", "");
            }
        });
    }


    //支付监听  计费类为 BlackPurchaseManager 时进入官方支付，否则进入计费支付
    public void setPayListener() {
        LogUtils.d("MainActivity--setPayListener");
        // With no lib_billing_reflex_class_name entry, or an empty one, neither pay listener is
        // installed. "BlackPurchaseManager" routes results through mIPayListener on the user
        // center; any other name routes them through mPayListener on BillStartUp.
        String billingClassType = TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name");
        if (!TextUtils.isEmpty(billingClassType)) {
            if (billingClassType.equals("BlackPurchaseManager")) {
                mUserCenter.setPayListener(mIPayListener);
            } else {
                BillStartUp.setPayListener(mPayListener);
            }
        }
    }

    /**
     * Expects a JSON object whose roleInfo and orderInfo fields hold nested JSON text. A missing
     * field makes optString return "", and new JSONObject("") throws. That exception is caught and
     * logged, and launchPurchase is then not called.
     */
    private void handleBradedexPay(String payDataStr) {
        LogUtils.d("WebViewPresenter--handleBradedexPay");
        try {
            JSONObject jsonObject = new JSONObject(payDataStr);
            String roleInfoJson = jsonObject.optString("roleInfo");
            String orderInfoJson = jsonObject.optString("orderInfo");
            JSONObject roleJSONObject = new JSONObject(roleInfoJson);
            JSONObject orderJSONObject = new JSONObject(orderInfoJson);
            // Numeric fields read with optInt become 0 when absent, while string fields become "".
            // The argument order follows launchPurchase: order fields, then role fields, and
            // goods_name last.
            mUserCenter.launchPurchase(orderJSONObject.optString("iap_id"), orderJSONObject.optString("cp_order_id")
                    , orderJSONObject.optString("extra_params"), orderJSONObject.optInt("real_currency_amount")
                    , orderJSONObject.optString("real_currency_type"), roleJSONObject.optInt("server_id")
                    , roleJSONObject.optString("role_id"), roleJSONObject.optString("role_name")
                    , roleJSONObject.optInt("role_create_time"), roleJSONObject.optInt("role_level")
                    , roleJSONObject.optInt("vip_level"), orderJSONObject.optString("goods_name"));
        } catch (Exception e) {
            LogUtils.i("WebViewPresenter--handleBradedexPay exception : " + e.getCause());
            e.printStackTrace();
        }
    }

    /**
     * Shared by three paths: setPayListener when the class name is BlackPurchaseManager, selectPay
     * in mPayListener, and event 1104 before queryOrder.
     */
    IPayListener mIPayListener = new IPayListener() {
        @Override
        public void onSuccess(int i, String s) {
            LogUtils.d("MainActivity--IPayListener--onSuccess");
            // pay_success is sent to the game first; the mGdtImpl purchase report and the
            // be_verification event follow. A parse failure in the payload only skips the event
            // report.
            sendMsgToCocos2d("pay_success", s);
            handleGdtPurchase();
            try {
                JSONObject jsonObject = new JSONObject(s);
                // A missing realAmount or iap_id becomes null rather than "". A missing order_id
                // reads as 0 and is then passed as null, not as 0.
                String realAmount = jsonObject.optString("realAmount", null);
                String iap_id = jsonObject.optString("iap_id", null);
                Long order_id = jsonObject.optLong("order_id", 0);

                JSONObject putJson = new JSONObject();
                // The extra JSON sent with the be_verification event holds a fixed store value.
                putJson.put("store", "huawei");
                mO7SdkImpl.addEvent("be_verification", "purchase", realAmount, iap_id, null, order_id == 0 ? null : order_id, "true", null, putJson.toString(), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //更新支付金额
            if (limitType == 1) {
                // Runs only when limitType is 1. Example: {"realAmount":600} calls
                // purchaseSuccess(600). Without a realAmount key, has() is false and nothing is
                // reported.
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.has("realAmount")) {
                        int moneyAcount = object.optInt("realAmount");
                        mCocosCallImpl.purchaseSuccess(moneyAcount);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(int i, String s) {
            LogUtils.d("MainActivity--IPayListener--onFail");
            sendMsgToCocos2d("pay_fail", s);
        }

        @Override
        public void onCancel(int i, String s) {
            LogUtils.d("MainActivity--IPayListener--onCancel");
            sendMsgToCocos2d("pay_cancel", s);
        }

        @Override
        public void onProcessing(int i, String s) {
            LogUtils.d("MainActivity--IPayListener--onProcessing");
            sendMsgToCocos2d("paying", s);
        }
    };
    /**
     * Receives results from the billing library. selectPay hands the purchase to the user center
     * path instead; the other four callbacks map to the same event names mIPayListener uses.
     */
    PayListener mPayListener = new PayListener() {
        @Override
        public void paySuccess(String msg) {
            LogUtils.d("MainActivity--paySuccess");
            sendMsgToCocos2d("pay_success", msg);
            handleGdtPurchase();
        }

        @Override
        public void paying(String msg) {
            LogUtils.d("MainActivity--paying: " + msg);
            sendMsgToCocos2d("paying", msg);
        }

        @Override
        public void payFail(String msg) {
            LogUtils.d("MainActivity--payFail: " + msg);
            sendMsgToCocos2d("pay_fail", msg);
        }

        @Override
        public void payCancel(String msg) {
            LogUtils.d("MainActivity--payCancel: " + msg);
            sendMsgToCocos2d("pay_cancel", msg);
        }

        @Override
        public void selectPay(final String s) {
            LogUtils.d("MainActivity--selectPay");
            // Runs on the UI thread. mIPayListener is installed on the user center before
            // handleBradedexPay launches the purchase, so that purchase reports through
            // mIPayListener.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserCenter.setPayListener(mIPayListener);
                    handleBradedexPay(s);
                }
            });

        }
    };

    /**
     * Passed only by initAd(serverId); the ad config load result goes to the game under
     * load_ad_config_success or load_ad_config_fail.
     */
    IAdConfigLoadListener mIAdConfigLoadListener = new IAdConfigLoadListener() {
        @Override
        public void onSuccess(String message) {
            sendMsgToCocos2d("load_ad_config_success", message);
        }

        @Override
        public void onFail(String message) {
            sendMsgToCocos2d("load_ad_config_fail", message);
        }
    };


    //分享监听
    public void setForeignShareListener() {
        LogUtils.d("MainActivity--setForeignShareListener");
        // All three share outcomes carry an empty payload; the event name alone tells them apart.
        mUserCenter.setOnShareListener(new IShareListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("MainActivity--foreignShareSuccess");
                sendMsgToCocos2d("shareSuccess", "");
            }

            @Override
            public void onCancel() {
                LogUtils.d("MainActivity--foreignShareCancel");
                sendMsgToCocos2d("shareCancel", "");
            }

            @Override
            public void onError() {
                LogUtils.d("MainActivity--foreignShareError");
                sendMsgToCocos2d("shareError", "");
            }
        });
    }

    //获取好友列表
    public void getFriendList() {
        LogUtils.d("MainActivity--getFriendList");
        // Success and error both use the event name getFriendsList, so the game must tell a friend
        // list from an error string by the payload.
        mUserCenter.getFriendList(new IGameFriendsListener() {
            @Override
            public void onCompleted(String friendList) {
                LogUtils.d("MainActivity--getFriendList--onCompleted");
                sendMsgToCocos2d("getFriendsList", friendList);
            }

            @Override
            public void onError(String error) {
                LogUtils.d("MainActivity--getFriendList--onError");
                sendMsgToCocos2d("getFriendsList", error);
            }
        });
    }

    /**
     * Every callback ends in handleAdListener. For any type other than AdImpl.BANNER, a show calls
     * this activity's own onPause, and a close or completion calls onResume.
     */
    private IAdListener iAdListener = new IAdListener() {
        @Override
        public void loadSuccess(final String bradedexAdType) {
            handleAdListener("adFetchSuccess", bradedexAdType, false, "");
        }

        @Override
        public void loadFail(String bradedexAdType) {
            handleAdListener("adFetchFail", bradedexAdType, false, "");
        }

        @Override
        public void showSuccess(String bradedexAdType, String adViewConfig) {
            // Calling onPause directly runs the override below, which pauses the SDK wrappers and
            // fires EventBus -2 and -7 while a full-screen ad is up. Banners are shown without
            // pausing.
            if (!bradedexAdType.equals(AdImpl.BANNER)) {
                onPause();
            }
            handleAdListener("adShowSuccess", bradedexAdType, false, adViewConfig);
        }

        @Override
        public void showFail(String bradedexAdType) {
            handleAdListener("adShowFail", bradedexAdType, false, "");
        }

        @Override
        public void adClosed(String bradedexAdType, boolean isComplete) {
            if (!bradedexAdType.equals(AdImpl.BANNER)) {
                onResume();
            }
            handleAdListener("adClose", bradedexAdType, isComplete, "");
        }

        @Override
        public void adClicked(String bradedexAdType) {
            handleAdListener("adClick", bradedexAdType, false, "");
        }

        @Override
        public void showComplete(String bradedexAdType) {
            if (!bradedexAdType.equals(AdImpl.BANNER)) {
                onResume();
            }
            // The game receives the status string exactly as written here, and isComplete is
            // passed as true. handleAdListener writes is_complete only for adClose, so this
            // message has no is_complete key.
            handleAdListener("adShowCmplete", bradedexAdType, true, "");
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("MainActivity--onStart");
        // Forwards onStart to the user center, then fires EventBus -3.
        mUserCenter.onStart();
        EventBus.getInstance().fireEvent(-3);
    }

    /****************************************** 第三方登录，防沉迷实现**************************************/
    private void billStartUpLoginListener() {
        LogUtils.d("MainActivity--billStartUpLoginListener");
        // Installs login and logout handling on the billing library; this path is chosen when
        // setLoginListener does not pick the platform listener.
        BillStartUp.setLoginListener(new LoginListener() {
            @Override
            public void loginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String jkExtInfo) {
                // The billing login supplies no user id, so user_id is sent as "".
                // mGdtImpl.register runs after the game has been sent login_success.
                handleLoginSuccess(mode, accountName, accountType, openId, accessToken, "");
                mGdtImpl.register();
                isAnonymousMode = true;
                // isAnonymousMode was set to true just above, so this test reduces to limitType ==
                // 1 || shouldBradedexLoginOnPlatformFail(). The age check then runs for the openId
                // that just logged in.
                if (limitType == 1 || (isAnonymousMode && TrackSdkConfig.getInstance().shouldBradedexLoginOnPlatformFail())) {
                    LimitUtils.getInstance().checkIsVerify(openId);
                    LimitUtils.getInstance().accountType(accountType);
                }
            }

            @Override
            public void loginFail(String message, int code) {
                // The failure reaches the game as login_error through handleError. A custom event
                // 182 then records code, message and time in whole seconds, for example
                // 1700000000123 ms becoming 1700000000.
                LogUtils.d("MainActivity--loginOnError:" + message);
                handleError(code, message);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("message", message);
                    jsonObject.put("time", System.currentTimeMillis() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mUserCenter.customizeEvent(182, jsonObject.toString());
            }

            @Override
            public void logoutSuccess() {
                // The game is told first. LimitUtils.onLogout runs only when limitType is 1. The
                // user center logout is skipped only when single is "2"; with single missing or
                // "1" it runs.
                handleLogoutSuccess();
                if (limitType == 1) {
                    LimitUtils.getInstance().onLogout();
                }
                String gameType = TrackSdkConfig.getInstance().get("single");
                if (!"2".equals(gameType)) {
                    mUserCenter.logout();
                }
            }

            @Override
            public void logoutFail(String message, int code) {
                // A logout failure is reported to the game as login_error through handleError, not
                // as a separate logout event.
                LogUtils.d("MainActivity--loginOnError:" + message);
                handleError(code, message);
            }
        });
    }

    //官方登录  注销 错误 j监听
    public void centralizationLoginListener() {
        LogUtils.d("MainActivity--centralizationLoginListener");
        // Platform login path. On success the game is told, mGdtImpl registers, and the mO7SdkImpl
        // UID, when non-null, is bound to the user center account.
        mUserCenter.setLoginListener(new ILoginListener() {
            @Override
            public void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String userId) {
                handleLoginSuccess(mode, accountName, accountType, openId, accessToken, userId);
                mGdtImpl.register();
                final String o7uid = mO7SdkImpl.getUID(MainActivity.this);
                if (o7uid != null) {
                    mUserCenter.bindO7UID(o7uid);
                }

                // Unlike the billing path, this checks limitType alone, so
                // shouldBradedexLoginOnPlatformFail does not trigger the age check here.
                if (limitType == 1) {
                    LimitUtils.getInstance().checkIsVerify(openId);
                    LimitUtils.getInstance().accountType(accountType);
                }
            }

            @Override
            public void onLogoutSuccess() {
                handleLogoutSuccess();
                if (limitType == 1) {
                    LimitUtils.getInstance().onLogout();
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                handleError(code, errorMsg);
            }
        });

        // Each first-run notice records a log-in session event whose third argument is "new" for a
        // first login and null otherwise.
        mUserCenter.setIsFirstLoginListener(new IIsFirstRunListener() {
            @Override
            public void onFirstRunNotify(boolean isFirstLogin) {
                LogUtils.d("MainActivity--centralizationLoginListener-isFirstLogin:" + isFirstLogin);
                mO7SdkImpl.addEvent("log-in", "session", isFirstLogin ? "new" : null, null, null, null, null, null, null, false);
            }
        });
    }


    private void handleLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String userId) {
        LogUtils.d("MainActivity--handleLoginSuccess");
        // CocosCallImpl.loginFinish runs before the login_success message is built and sent.
        CocosCallImpl.loginFinish();
        String loginSuccessReturn = handleLoginData(0, "success", mode, accountName, accountType, openId, accessToken, userId);
        sendMsgToCocos2d("login_success", loginSuccessReturn);
    }


    /**
     * Example: (0, "success", "m", "n", 2, "o", "t", "") gives
     * {"code":0,"result":"success","mode":"m","account_name":"n","account_type":2,"open_id":"o","access_token":"t","user_id":""}.
     * A null value passed to put leaves its key out, and a JSONException yields "".
     */
    private String handleLoginData(int code, String result, String mode, String accountName, int accountType, String openId, String accessToken, String userId) {
        String loginStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("result", result);
            jsonObject.put("mode", mode);
            jsonObject.put("account_name", accountName);
            jsonObject.put("account_type", accountType);
            jsonObject.put("open_id", openId);
            jsonObject.put("access_token", accessToken);
            jsonObject.put("user_id", userId);
            loginStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginStr;
    }


    private void handleLogoutSuccess() {
        LogUtils.d("MainActivity--logoutSuccess");
        // Logout carries no details, so the payload is an empty string.
        sendMsgToCocos2d("logout_success", "");

    }

    private void handleError(int code, String errorMsg) {
        LogUtils.d("MainActivity--handleError");
        // loginFinish runs on failure as well. Example: code 5, "timeout" sends
        // {"code":5,"result":"timeout","mode":"","account_name":"","account_type":-1,...} with the
        // other strings empty.
        CocosCallImpl.loginFinish();
        String loginErrorReturn = handleLoginData(code, errorMsg, "", "", -1, "", "", "");
        sendMsgToCocos2d("login_error", loginErrorReturn);
    }


    @Override
    public void onResume() {
        // Called both by the system and by iAdListener when a full-screen ad closes or completes,
        // so everything below can run more than once per visible session.
        super.onResume();
        LogUtils.d("MainActivity--onResume");
        mUserCenter.onResume(this);
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onResume(this);
            // isSameDay stores today's date as it checks. The heartbeat session event is therefore
            // sent only on the first resume of each calendar day.
            if (!isSameDay()) {
                mO7SdkImpl.addEvent("heartbeat", "session", null, null, null, null, null, null, null, false);
            }
        }
        if (mGdtImpl != null) {
            mGdtImpl.startApp(this);
        }

        // LimitUtils resumes when limitType is 1 or the config flag holds; onPause pauses it under
        // the same test, so the two stay paired.
        if (limitType == 1 || TrackSdkConfig.getInstance().shouldBradedexLoginOnPlatformFail()) {
            LimitUtils.getInstance().onResume();
        }
        EventBus.getInstance().fireEvent(-1);

    }

    @Override
    public void onPause() {
        // Forwards to the user center and mO7SdkImpl, pauses LimitUtils under the same test as
        // onResume, then fires EventBus -2 followed by -7.
        super.onPause();
        LogUtils.d("MainActivity--onPause");
        mUserCenter.onPause(this);
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onPause(this);
        }
        if (limitType == 1 || TrackSdkConfig.getInstance().shouldBradedexLoginOnPlatformFail()) {
            LimitUtils.getInstance().onPause();
        }

        EventBus.getInstance().fireEvent(-2);
        EventBus.getInstance().fireEvent(-7);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("MainActivity--onStop");
        // Forwards onStop to the user center, then fires EventBus -4.
        mUserCenter.onStop();
        EventBus.getInstance().fireEvent(-4);
    }


    @Override
    public void onDestroy() {
        // Tears down the user center, its broadcast receiver and the map, fires EventBus -6, then
        // recycles the ad wrapper when it exists.
        super.onDestroy();
        LogUtils.d("MainActivity--onDestroy");
        mUserCenter.onDestroy();
        mUserCenter.unregisterBroadrecevicer();
        mMapImpl.destroy();
        EventBus.getInstance().fireEvent(-6);
        if (mAdImpl != null) {
            mAdImpl.recycle();
        }
        if (mO7SdkImpl != null) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d("MainActivity--onBackPressed");
        // For the back key the method returns true without calling super.onKeyDown. EventBus -10
        // fires each time. The game gets isExitWindow only when exit_window is "0"; any other
        // value, or none, only logs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getInstance().fireEvent(-10);
            String isExitWindow = TrackSdkConfig.getInstance().get("exit_window");
            if (TextUtils.isEmpty(isExitWindow)) {
                LogUtils.i("TrackSdkConfig.properties exit_window is null");
            }
            if ("0".equals(isExitWindow)) {
                LogUtils.i("Channel does not exit the window");
                sendMsgToCocos2d("isExitWindow", "");
            } else {
                LogUtils.i("Channel has exit window");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("MainActivity--onActivityResult");
        // The user center and mO7SdkImpl see every result first. The parent implementation is
        // called only when the billing library's pay-result handler returns true.
        mUserCenter.onActivityResult(requestCode, resultCode, data);
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onActivityResult(this, requestCode, resultCode, data);
        }
        //Google 支付结果处理
        if (BillStartUp.handleGooglePayResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Every result, whatever the request code, is also fired as EventBus -9 wrapped in
        // ActivityResult.
        ActivityResult activityResult = new ActivityResult(requestCode, resultCode, data);
        EventBus.getInstance().fireEvent(-9, activityResult);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // mGdtImpl receives the result first. The map posted as EventBus -2001 then carries the
        // raw requestCode, permissions and grantResults under those key names.
        LogUtils.d("MainActivity---onRequestPermissionsResult：" + requestCode);
        if (mGdtImpl != null) {
            mGdtImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        Map<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put("requestCode", requestCode);
        objectMap.put("permissions", permissions);
        objectMap.put("grantResults", grantResults);
        EventBus.getInstance().postEvent(-2001, objectMap);
        uploadPermissionEvent(permissions, grantResults);
    }

    /**
     * Example: permissions [A, B] with grantResults [0, -1] sends one event 193 with reason B.
     * Empty or null results send nothing. permissions is read at each index of grantResults, so it
     * must be at least as long.
     */
    private void uploadPermissionEvent(String[] permissions, int[] grantResults) {
        if (grantResults != null && grantResults.length != 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("reason", permissions[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUserCenter.customizeEvent(193, jsonObject.toString());
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the saved state bundle; it only logs.
        super.onSaveInstanceState(outState);
        LogUtils.d("MainActivity--onSaveInstanceState");
    }

    @Override
    public void onNewIntent(Intent intent) {
        // EventBus -13 fires with the new intent before setIntent replaces the value that
        // getIntent returns.
        super.onNewIntent(intent);
        LogUtils.d("MainActivity--onNewIntent");
        EventBus.getInstance().fireEvent(-13, intent);

        // 设置当前Activity的Intent，这样在以后的getIntent()中就可以得到新的Intent
        setIntent(intent);
    }

    @Override
    public void onRestart() {
        // After EventBus -12, these two calls go straight to the parent implementations. This
        // class's onResume forwarding and its -2000 focus event are not run by them.
        super.onRestart();
        LogUtils.d("MainActivity--onRestart");
        EventBus.getInstance().fireEvent(-12);

        super.onResume();
        super.onWindowFocusChanged(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each focus change is fired as EventBus -2000 with the boolean as data.
        super.onWindowFocusChanged(hasFocus);
        EventBus.getInstance().fireEvent(-2000, hasFocus);
    }


    @Override
    public void onBackPressed() {
        // The parent handles back first; mO7SdkImpl is told afterwards when it exists.
        super.onBackPressed();
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onBackPressed();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Each configuration change is fired as EventBus -14 with the new Configuration.
        super.onConfigurationChanged(newConfig);
        EventBus.getInstance().fireEvent(-14, newConfig);
    }

    private void initEvent() {
        // Registers this activity for ids 1100 to 1104, which onEvent maps to third-party login,
        // pay signing, order verification, re-verification and order query.
        EventBus.getInstance().addListener(1100, this);
        EventBus.getInstance().addListener(1101, this);
        EventBus.getInstance().addListener(1102, this);
        EventBus.getInstance().addListener(1103, this);
        EventBus.getInstance().addListener(1104, this);


    }

    public void setThirdLoginListener() {
        LogUtils.d("MainActivity--setThirdLoginListener");
        // Third-party login results arrive as JSON text. Success is expected to carry open_id,
        // access_token and optionally is_first_login, and the game receives a fixed account type
        // of 11.
        mUserCenter.setThirdLoginListener(new IThirdLoginListener() {
            @Override
            public void onSuccess(int code, String json) {
                // Events 1105 and 181 fire before json is parsed, so they are sent even when it is
                // not valid JSON.
                EventBus.getInstance().fireEvent(1105, json);
                mUserCenter.customizeEvent(181, System.currentTimeMillis() / 1000);
                //防沉迷登录
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // When bradedex_login_on_platform_fail is "1", login_success is sent only while
                    // CocosCallImpl.isLogining() holds. With any other value it is always sent.
                    // getString throws if open_id or access_token is missing, and that skips every
                    // step below.
                    if (!"1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail")) ||  CocosCallImpl.isLogining()) {
                        LogUtils.i("MainActivity--handleLoginSuccess");
                        handleLoginSuccess("", "", 11, jsonObject.getString("open_id"), jsonObject.getString("access_token"), "");
                    }
                    boolean isFirstLogin = jsonObject.optBoolean("is_first_login", false);//是否是首次登录
                    // Records the log-in session event with "new" only when is_first_login is
                    // true; a missing flag counts as false.
                    mO7SdkImpl.addEvent("log-in", "session", isFirstLogin ? "new" : null, null, null, null, null, null, null, false);
                    String o7uid = mO7SdkImpl.getUID(MainActivity.this);
                    if (o7uid != null) {
                        mUserCenter.bindO7UID(o7uid);
                    }
                    // Clears anonymous mode once. After a billing login has set it, the next
                    // third-party success with isSupportPushVerify turns LimitUtils verification
                    // off, and later successes skip this block.
                    if (isAnonymousMode && BillStartUp.isSupportPushVerify) {
                        isAnonymousMode = false;
                        LimitUtils.getInstance().setIsVerificationOpen(false, false);
                    }

                    if (limitType == 1) {
                        //统一防沉迷：第一步（获取是否需要防沉迷验证及状态）
                        LimitUtils.getInstance().checkIsVerify(jsonObject.getString("open_id"));
                        // The loader listener is set right after checkIsVerify is called for the
                        // same open_id; step two runs only when that listener reports that
                        // verification is open.
                        LimitUtils.getInstance().setLoaderListener(new LoaderIsVerifyListener() {
                            @Override
                            public void onLoaderSuccess(boolean isVerificationOpen, boolean isVerify) {//第二步（需要验证时获取渠道认证信息）
                                LogUtils.d("MainActivity--isVerificationOpen:" + isVerificationOpen + "----isVerify:" + isVerify);
                                if (isVerificationOpen) {
                                    BillStartUp.getVerificationInfo(new VerificationInfoListener() {
                                        @Override
                                        public void verificationSuccess(int age) {
                                            LogUtils.d("MainActivity--verificationSuccess:" + age);
                                            // Example: age 18 is saved in LimitUtils. An age of 0
                                            // or below, or a verification failure, clears any
                                            // saved state and age.
                                            if (age > 0) {
                                                LimitUtils.getInstance().saveVeriftStateAndAge(age);
                                            } else {
                                                LimitUtils.getInstance().cleanVeriftStateAndAge();
                                            }
                                        }

                                        @Override
                                        public void verificationFail(String msg, int code) {
                                            LogUtils.d("MainActivity--verificationFail--msg:" + msg + "--code:" + code);
                                            LimitUtils.getInstance().cleanVeriftStateAndAge();
                                        }
                                    });
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // EventBus 1108 carries the raw message before the event 182 record with code,
                // message and time in seconds is built.
                EventBus.getInstance().fireEvent(1108, msg);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("message", msg);
                    jsonObject.put("time", System.currentTimeMillis() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mUserCenter.customizeEvent(182, jsonObject.toString());
                // login_error goes to the game only when bradedex_login_on_platform_fail is not "1".
                // Event 1108 and event 182 always fire.
                if (!"1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail"))) {
                    handleError(code, msg);
                }
            }
        });
    }

    public void setCreateOrderListener() {
        LogUtils.d("MainActivity--setCreateOrderListener");
        // Order creation success is passed on as EventBus 1106. Failure fires 1109 and also tells
        // the game pay_fail with the same message.
        mUserCenter.setCreateOrderListener(new ICreateOrderListener() {
            @Override
            public void onSuccess(int i, String s) {
                EventBus.getInstance().fireEvent(1106, s);
            }

            @Override
            public void onFail(int i, String s) {
                LogUtils.d("MainActivity--pay Fail msg:" + s);
                EventBus.getInstance().fireEvent(1109, s);
                sendMsgToCocos2d("pay_fail", s);
            }
        });
    }

    public void setObtainSignListener() {
        LogUtils.d("MainActivity--setObtainSignListener");
        // A signing result goes to EventBus 1107 on success. On failure it fires 1110 and tells
        // the game pay_fail.
        mUserCenter.setObtainSignListener(new IObtainSignListener() {
            @Override
            public void onSuccess(int i, String s) {
                EventBus.getInstance().fireEvent(1107, s);
            }

            @Override
            public void onFail(int i, String s) {
                LogUtils.d("MainActivity--pay Fail msg:" + s);
                EventBus.getInstance().fireEvent(1110, s);
                sendMsgToCocos2d("pay_fail", s);
            }
        });
    }

    @Override
    public void onEvent(int eventId, Object eventData) {
        Log.d("LogUtils", "MainActivity************onEvent");
        // The cast to Map is unchecked. Data that is not a Map leaves map null, so each case then
        // does nothing. A missing key passes null to the user center call.
        Map<String, String> map = null;
        if (eventData instanceof Map) {
            map = (Map<String, String>) eventData;
        }
        switch (eventId) {
            case 1100:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_LOGIN");
                if (map != null) {
                    mUserCenter.loginThirdAccount(map.get("third_login_message"));
                }
                break;
            case 1101:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_PAY_SIGN");
                if (map != null) {
                    // The sign listener is installed again before every obtainSign call, so the
                    // latest request reports through EventBus 1107 and 1110.
                    setObtainSignListener();
                    mUserCenter.obtainSign(map.get("sign_str"), map.get("sign_type"));
                }


                break;
            case 1102:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_PAY_VERIFY_ORDER");
                if (map != null) {
                    mUserCenter.commonPayVerify(map.get("orderInfo"));
                }
                break;
            case 1103:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_PAY_RE_VERIFY_ORDER");
                if (map != null) {
                    mUserCenter.renewPostCommonPayVerify(map.get("extra_str"));
                }
                break;
            case 1104:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_QUERY_ORDER");
                if (map != null) {
                    // mIPayListener is installed before queryOrder, so the query result reaches
                    // the game as a pay_* event.
                    mUserCenter.setPayListener(mIPayListener);
                    mUserCenter.queryOrder(map.get("jk_order_id"));
                }
                break;
            default:
                break;
        }
    }

    public void initAd() {
        // Runs on the UI thread and calls initAd without server, app or platform ids; iAdListener
        // is attached after initAd returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdImpl.initAd(MainActivity.this);
                mAdImpl.setAdListener(iAdListener);
            }
        });
    }

    public void initAd(final String serverId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: app_id "12" with platform_id missing gives appId 12 and platformId -1,
                // because Integer.valueOf(null) throws NumberFormatException after appId has
                // already been set.
                int appId = -1;
                int platformId = -1;
                try {
                    appId = Integer.valueOf(TrackSdkConfig.getInstance().get("app_id"));
                    platformId = Integer.valueOf(TrackSdkConfig.getInstance().get("platform_id"));
                } catch (NumberFormatException e) {
                    LogUtils.d("广告初始化获取app id或者平台id错误");
                    e.printStackTrace();
                }
                mAdImpl.initAd(MainActivity.this, serverId, appId, platformId, mIAdConfigLoadListener);
                mAdImpl.setAdListener(iAdListener);
            }
        });
    }

    private void handleAdListener(String type, String bradedexAdType, boolean isComplete, String adViewConfig) {
        // Example: type "adClose" with isComplete true adds is_complete true. "adShowSuccess" adds
        // ad_view_config instead. Every other type carries only ad_status and ad_type, whatever
        // isComplete is.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AD_STATUS, type);
            jsonObject.put(AD_TYPE, bradedexAdType);
            if ("adClose".equals(type)) {
                jsonObject.put(IS_COMPLETE, isComplete);
            }
            if ("adShowSuccess".equals(type)) {
                jsonObject.put(AD_VIEW_CONFIG, adViewConfig);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMsgToCocos2d("adStatus", jsonObject.toString());
    }

    @Deprecated
    public void fetchAd(final String adType) {
        // Posts to the UI thread, like every ad call below. This one calls mAdImpl without a null
        // check.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdImpl.fetchAd(adType);
            }
        });
    }

    @Deprecated
    public void fetchBannerAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchBannerAd();
                }
            }
        });
    }

    /**
     * The overloads taking pageId, or pageId and adId, pass them straight through on the UI thread
     * and do nothing when mAdImpl is null.
     */
    public void fetchBannerAd(final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchBannerAd(pageId);
                }
            }
        });
    }

    public void fetchBannerAd(final String pageId, final String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchBannerAd(pageId, adId);
                }
            }
        });
    }

    @Deprecated
    public void isShowBannerAd(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.isShowBannerAd(isShow);
                }
            }
        });
    }

    /**
     * The parameters reach AdImpl in the opposite order: pageId first, then isShow.
     */
    public void isShowBannerAd(final boolean isShow, final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.isShowBannerAd(pageId, isShow);
                }
            }
        });
    }

    @Deprecated
    public void showBannerAd(final int location, final int topMargin,
                             final int leftMargin, final int rightMargin,
                             final int bottomMargin) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                }
            }
        });
    }

    @Deprecated
    public void showBannerAd(final int location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showBannerAd(MainActivity.this, location);
                }
            }
        });
    }

    /**
     * location and pageId go to AdImpl together with this activity, which the banner is shown in.
     */
    public void showBannerAd(final int location, final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showBannerAd(MainActivity.this, location, pageId);
                }
            }
        });
    }

    @Deprecated
    public void showBannerAd(final int pixX, final int pixY) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showBannerAd(MainActivity.this, pixX, pixY);
                }
            }
        });
    }

    /**
     * Positions the banner by pixel coordinates for the given page; nothing happens when mAdImpl
     * is null.
     */
    public void showBannerAd(final int pixX, final int pixY, final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showBannerAd(MainActivity.this, pixX, pixY, pageId);
                }
            }
        });
    }

    @Deprecated
    public void fetchInterAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchInterAd();
                }
            }
        });
    }

    /**
     * Fetches an interstitial for the given page on the UI thread; a null mAdImpl skips the call.
     */
    public void fetchInterAd(final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchInterAd(pageId);
                }
            }
        });
    }

    public void fetchInterAd(final String pageId, final String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchInterAd(pageId, adId);
                }
            }
        });
    }

    @Deprecated
    public void showInterAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showInterAd();
                }
            }
        });
    }

    /**
     * Shows the interstitial for the given page on the UI thread; a null mAdImpl skips the call.
     */
    public void showInterAd(final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showInterAd(pageId);
                }
            }
        });
    }

    @Deprecated
    public void fetchRewardAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchRewardAd();
                }
            }
        });
    }

    /**
     * Fetches a rewarded ad for the given page; its show, close and completion callbacks arrive
     * through iAdListener.
     */
    public void fetchRewardAd(final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchRewardAd(pageId);
                }
            }
        });
    }

    public void fetchRewardAd(final String pageId, final String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchRewardAd(pageId, adId);
                }
            }
        });
    }

    @Deprecated
    public void showRewardAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showRewardAd();
                }
            }
        });
    }

    /**
     * Shows the rewarded ad for the given page. Its completion drives adShowCmplete and adClose
     * through iAdListener.
     */
    public void showRewardAd(final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showRewardAd(pageId);
                }
            }
        });
    }

    @Deprecated
    public void showAd(final String adType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls mAdImpl directly, without a null check.
                mAdImpl.showAd(adType);
            }
        });
    }

    @Deprecated
    public void closeAd(final String adType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls mAdImpl directly, without a null check.
                mAdImpl.closeAd(adType);
            }
        });
    }

    private void sendMsgToCocos2d(final String type, final String message) {
        // Activity.runOnUiThread runs the block at once on the UI thread and posts it from any
        // other thread. SDK callbacks from background threads can therefore call this method and
        // still reach JKDeviceHelper on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JKDeviceHelper.getInstance();
                JKDeviceHelper.callbackByEventName(type, message);
            }
        });
    }


    public void handleGdtPurchase() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Reports the amount divided by 10.0 as "value"; example: getRealCurrencyAmount 600
            // gives 60.0.
            jsonObject.put("value", mCocosCallImpl.getRealCurrencyAmount() / 10.0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGdtImpl.purchase(jsonObject.toString());
    }

    private boolean isSameDay() {
        // Compares today's yyyyMMdd, in the default time zone, with the stored string. The first
        // call of a day, or with nothing stored, saves today and returns false; later calls that
        // day return true.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        String nowDay = dateFormat.format(calendar.getTime());
        String savedDay = SpUtils.getString(this, "isSameDay");
        boolean sameDay;
        if (!nowDay.equals(savedDay)) {
            sameDay = false;
            SpUtils.putString(this, "isSameDay", nowDay);
        } else {
            sameDay = nowDay.equals(savedDay);
        }
        return sameDay;
    }

    public void setRemainingTimeCallback() {
        // The remaining-time callback is registered when either bradedex_login_on_platform_fail or
        // limit_type is "1". When neither is, the game never receives remainingTimeCallback.
        if ("1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail"))) {
            // Both branches install the same callback, which forwards the remaining time as a
            // decimal string; example: 300 becomes "300".
            LimitUtils.getInstance().setRemainingTimeCallback(new RemainingTimeCallback() {
                @Override
                public void remainingTime(int remainTime) {
                    LogUtils.d("MainActivity--setRemainingTimeCallback:" + remainTime);
                    sendMsgToCocos2d("remainingTimeCallback", String.valueOf(remainTime));
                }
            });
        } else {
            if ("1".equals(TrackSdkConfig.getInstance().get("limit_type"))) {
                LimitUtils.getInstance().setRemainingTimeCallback(new RemainingTimeCallback() {
                    @Override
                    public void remainingTime(int remainTime) {
                        LogUtils.d("MainActivity--setRemainingTimeCallback:" + remainTime);
                        sendMsgToCocos2d("remainingTimeCallback", String.valueOf(remainTime));
                    }
                });
            }
        }


    }

    public void cancelAccountData() {
        // Either outcome sends cancelAccountDataCallback with the SDK's message. Only success goes
        // on to clear this app's data.
        JkPrivacyAgreementSDK.cancelAccountData(new ICancelAccountDataListener() {
            @Override
            public void onSuccess(String msg) {
                LogUtils.d("cancelAccountData--onSuccess");
                sendMsgToCocos2d("cancelAccountDataCallback", msg);
                try {
                    LogUtils.d("clear Application Data");
                    // Runs "pm clear" on this app's own package. Only an exception from starting
                    // that command reaches the catch, which shows a toast, finishes the activity
                    // and kills the process.
                    Runtime.getRuntime().exec("pm clear " + MainActivity.this.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "清除数据失败", Toast.LENGTH_SHORT).show();
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            @Override
            public void onFail(String msg, int code) {
                LogUtils.d("cancelAccountData--onFail:" + msg);
                sendMsgToCocos2d("cancelAccountDataCallback", msg);
            }
        });
    }
}
