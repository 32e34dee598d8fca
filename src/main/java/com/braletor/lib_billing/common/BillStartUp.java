/*
 * Keeps one channel billing object for the process and forwards calls and EventBus events to it.
 * The object is created by reflection from a class name read from TrackSdkConfig. Call
 * initApplication first, then initPurchase with the activity, then the login, pay and verification
 * calls. Before initApplication, or after it fails, sPurchase is null; each facade method then
 * reports an error to its listener or does nothing. Purchases go to the user center rather than to
 * the billing object.
 */
package com.braletor.lib_billing.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.config.PlatformConfig;
import com.braletor.utils.TrackSdkConfig;

/**
 * Static facade over the channel billing class (a CommonPurchase in com.braletor.bill named by
 * TrackSdkConfig lib_billing_reflex_class_name). The class is made when the application starts,
 * so that it gets event -1000, and set up with the activity in initPurchase.
 */
public class BillStartUp {
    /**
     * Prefix for the configured name; a name X resolves to com.braletor.bill.X.
     */
    private static final String CLASS_PACKAGE = "com.braletor.bill.";
    /**
     * The EventBus events the billing classes handle: application create, activity result, resume,
     * pause, destroy, custom event, third login ok, order created, third login failed.
     */
    private static final int[] EVENTS = {-1000, -9, -1, -2, -6, 1012, 1105, 1106, 1108};

    /**
     * true: the player logs in on the official platform (user center) instead of the channel.
     */
    public static boolean isBradedex = false;
    /**
     * true when the channel pushes the real-name result itself (none here).
     */
    public static boolean isSupportPushVerify = false;

    /**
     * Null until initApplication succeeds, and null again after any later initApplication call
     * fails. Every facade method checks it.
     */
    private static CommonPurchase sPurchase;
    /**
     * Kept separately from sPurchase so this class can report login and logout failures itself
     * when no billing object exists.
     */
    private static LoginListener sLoginListener;

    /**
     * Registered once; passes each event to the billing class of this process.
     */
    private static final EventListener EVENT_LISTENER = new EventListener() {
        @Override
        public void onEvent(int eventId, Object eventData) {
            // Listeners stay registered if a later initApplication call fails and clears
            // sPurchase. Events then go nowhere instead of reaching a null object.
            if (sPurchase != null) {
                sPurchase.onEvent(eventId, eventData);
            }
        }
    };

    /**
     * Turns a channel login error into loginFail with code -1. showLogin also uses it when there
     * is no billing object.
     */
    private static final CommonPurchase.PlatformListener PLATFORM_LISTENER = new CommonPurchase.PlatformListener() {
        @Override
        public void onLoginError(String msg) {
            if (sLoginListener != null) {
                sLoginListener.loginFail(msg, -1);
            }
        }
    };

    /**
     * Makes the billing class for this application; PlatformApplication calls it before it fires
     * event -1000. A missing or unknown class name is logged and leaves billing off.
     */
    public static void initApplication(Application application) {
        // PlatformConfig is initialised even when billing ends up off.
        PlatformConfig.getInstance().init(application);
        String name = TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name");
        try {
            // The class needs a public no-argument constructor. A class that does not extend
            // CommonPurchase fails the cast and lands in the catch, the same as a missing class.
            sPurchase = (CommonPurchase) Class.forName(CLASS_PACKAGE + name).newInstance();
            sPurchase.platformListener = PLATFORM_LISTENER;
        } catch (Exception e) {
            // On a repeated call this stops an earlier billing object from receiving further
            // calls.
            sPurchase = null;
            LogUtils.i("BillStartUp--no billing class: " + e);
            return;
        }
        // Listeners are registered only after creation succeeds. addListener skips duplicates, so
        // repeated calls do not deliver events twice.
        for (int eventId : EVENTS) {
            EventBus.getInstance().addListener(eventId, EVENT_LISTENER);
        }
        LogUtils.d("BillStartUp--created " + name);
    }

    /**
     * Hands the billing class the activity; with billing off it does nothing.
     */
    public static void initPurchase(Activity activity) {
        if (sPurchase != null) {
            sPurchase.initSdk(activity);
        }
    }

    public static void setLoginListener(LoginListener listener) {
        // The listener is stored here even with billing off, so showLogin and logout can still
        // report failure. If this is called before initApplication, it is not copied onto the
        // object created later, and that object's mLoginListener stays null; call it after
        // initApplication.
        sLoginListener = listener;
        if (sPurchase != null) {
            sPurchase.mLoginListener = listener;
        }
    }

    public static void setPayListener(PayListener listener) {
        // Unlike the login listener, this one is not kept here. With billing off, or before
        // initApplication, it is dropped.
        if (sPurchase != null) {
            sPurchase.mPayListener = listener;
        }
    }

    public static void showLogin() {
        if (sPurchase == null) {
            // With billing off the login fails at once, through loginFail("no billing class", -1).
            PLATFORM_LISTENER.onLoginError("no billing class");
            return;
        }
        sPurchase.login();
    }

    public static void logout() {
        if (sPurchase == null) {
            if (sLoginListener != null) {
                sLoginListener.logoutFail("no billing class", -1);
            }
            return;
        }
        sPurchase.logout();
    }

    public static void getVerificationInfo(VerificationInfoListener listener) {
        if (sPurchase == null) {
            // listener is called directly here, so it must not be null.
            listener.verificationFail("no billing class", -1);
            return;
        }
        sPurchase.getVerificationInfo(listener);
    }

    public static void startVerifyActivity(VerificationInfoListener listener) {
        if (sPurchase == null) {
            listener.verificationFail("no billing class", -1);
            return;
        }
        sPurchase.startVerifyActivity(listener);
    }

    /**
     * Creates the order in the user center; its ICreateOrderListener answer (set by MainActivity)
     * fires event 1106 with the order, which the billing class then pays. roleCreateTime and
     * goodsName are not given to this call, and the channel has one payment type.
     */
    public static void buy(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
                           String realCurrencyType, int serverId, String roleId, String cpOpenId,
                           String roleName, int roleLevel, int vipLevel, String paymentType) {
        LogUtils.d("BillStartUp--buy " + iapId + " paymentType:" + paymentType);
        // This goes to the user center, not to sPurchase, so it runs even when billing is off.
        // paymentType is only logged.
        UserCenterImpl.getInstance().launchPurchase(iapId, cpOrderId, extraParams, realCurrencyAmount,
                realCurrencyType, serverId, roleId, cpOpenId, roleName, 0, roleLevel, vipLevel, "");
    }

    /**
     * There is no Google Pay in this build: nothing is consumed, so the caller handles the result.
     */
    public static boolean handleGooglePayResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    /**
     * No Google Pay in this build; only logged.
     */
    public static void initGooglePay(int serverId, String accessToken, int accountType, String accountName, String openId) {
        LogUtils.d("BillStartUp--initGooglePay: no Google Pay in this build");
    }
}
