/*
 * Connects the game to the platform's user center and to the device through one shared instance.
 * onCreate must come first: it keeps the activity and sensor manager that most calls use, and it
 * sends the "init" call whose result is kept in mLoaded. Almost every game call becomes
 * Initialization.request with an API name and a JSON object of parameters built by the small
 * json/put helpers. Answers go to whichever listener is set at that time, so a missing listener
 * means the answer is dropped. Tracking calls all end as a "track" request carrying an "event"
 * field. Sensors, the web dialog and the photo-album pick keep their own state across the activity
 * callbacks.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradedex.demand.agreement.JkPrivacyAgreementSDK;
import com.braletor.engine_common.listener.IABTestVersionLoadListener;
import com.braletor.engine_common.listener.ICreateOrderListener;
import com.braletor.engine_common.listener.IGameFriendsListener;
import com.braletor.engine_common.listener.IIsFirstRunListener;
import com.braletor.engine_common.listener.ILoaderLister;
import com.braletor.engine_common.listener.ILoginListener;
import com.braletor.engine_common.listener.IObtainSignListener;
import com.braletor.engine_common.listener.IPayListener;
import com.braletor.engine_common.listener.IPhotoAlbumListener;
import com.braletor.engine_common.listener.ISensorListener;
import com.braletor.engine_common.listener.IShareListener;
import com.braletor.engine_common.listener.IThirdLoginListener;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.utils.TrackSdkConfig;
import com.jkjoy.Initialization;
import com.jkjoy.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Facade of the platform's user center. Calls a device can answer are done here with Android's
 * APIs; calls that need the platform's servers go to the com.jkjoy user center
 * ({@link Initialization#request}), whose answers come back on the main thread and are handed to
 * the listeners set here.
 */
public class UserCenterImpl {
    /** Request code of the photo-album pick (JKDeviceHelper uses 40001-40003). */
    private static final int PHOTO_ALBUM_REQUEST_CODE = 40100;
    /**
     * Created on first use by the synchronized getInstance and never replaced afterwards.
     */
    private static UserCenterImpl sInstance;

    /**
     * Set by onCreate, shareInit and onResume; the device, UI and login-package calls dereference
     * it, so they need one of these to have run first.
     */
    private Activity mActivity;
    /**
     * Each listener field below may be null; a user-center answer that arrives while its listener
     * is null is silently dropped, and a listener set later does not receive it.
     */
    private ILoginListener mLoginListener;
    private IIsFirstRunListener mIsFirstRunListener;
    private IThirdLoginListener mThirdLoginListener;
    private IPayListener mPayListener;
    private ICreateOrderListener mCreateOrderListener;
    private IObtainSignListener mObtainSignListener;
    private IShareListener mShareListener;
    private IABTestVersionLoadListener mABTestVersionLoadListener;
    private IPhotoAlbumListener mPhotoAlbumListener;
    private ISensorListener mSensorListener;
    private ILoaderLister mLoaderListener;
    /** Result of the user center's start-up, null until it answers. */
    private Boolean mLoaded;
    /**
     * Set only in onCreate; registerSensor dereferences it without a check, so the start*Sensor
     * calls need onCreate to have run first.
     */
    private SensorManager mSensorManager;
    /**
     * Remembers that the game asked for this sensor, so onResume can register it again after
     * onPause unregistered every sensor; onDestroy clears both flags.
     */
    private boolean mGravityOn;
    private boolean mGyroscopeOn;
    /**
     * The one web dialog on screen; goToWebDialog dismisses it before showing a new one, and
     * onDestroy dismisses it.
     */
    private Dialog mWebDialog;
    /**
     * Kept by initAliyunParameter and sent with every sendAliyun call; both stay null until that
     * call.
     */
    private String mAliyunEndpoint;
    private String mAliyunAccessKey;

    public static synchronized UserCenterImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UserCenterImpl();
        }
        return sInstance;
    }

    /* ---------------------------------------- lifecycle ---------------------------------------- */

    /**
     * Starts the user center for this activity with the app id and platform id of TrackSdkConfig.
     * Its answer goes to the loader listener, now or when one is set.
     */
    public void onCreate(Activity activity) {
        // All later calls use this activity and sensor manager, so they are set before the first
        // request is sent.
        mActivity = activity;
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Cleared so that a second onCreate does not report the previous start-up result before
        // the new init answer arrives.
        mLoaded = null;
        Initialization.init(activity);
        // parseInt turns a missing or non-numeric config value into -1, so init is still sent,
        // e.g. platform_id "abc" goes out as -1.
        request("init", json("app_id", parseInt(TrackSdkConfig.getInstance().get("app_id")),
                "platform_id", parseInt(TrackSdkConfig.getInstance().get("platform_id"))), new RequestListener() {
            @Override
            public void onResult(int code, String body) {
                // Only code 0 counts as a successful start-up; any other code is kept as false and
                // reported through onFail.
                mLoaded = code == 0;
                notifyLoader();
            }
        });
    }

    /**
     * Share calls are made from this activity.
     */
    public void shareInit(Activity activity) {
        // Replaces the activity used by every later call, not only by sharing.
        mActivity = activity;
    }

    /** Nothing to do on start for this user center. */
    public void onStart() {
    }

    /**
     * Sensors that were started are listened to again.
     */
    public void onResume(Activity activity) {
        // onPause unregisters every sensor, so the ones flagged on are registered here again; a
        // sensor whose registration failed was never flagged and is not retried.
        mActivity = activity;
        if (mGravityOn) {
            registerSensor(Sensor.TYPE_GRAVITY);
        }
        if (mGyroscopeOn) {
            registerSensor(Sensor.TYPE_GYROSCOPE);
        }
    }

    /**
     * Sensors are not listened to while the game is paused.
     */
    public void onPause(Activity activity) {
        // Null when onPause comes before onCreate; one unregister call removes the shared listener
        // from both sensors.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    /** Nothing to do on stop for this user center. */
    public void onStop() {
    }

    public void onDestroy() {
        // Sensors are unregistered first; clearing the flags then keeps a later onResume from
        // starting them again.
        onPause(mActivity);
        mGravityOn = false;
        mGyroscopeOn = false;
        // Dismissing fires the dialog's dismiss listener, which also destroys its WebView.
        if (mWebDialog != null && mWebDialog.isShowing()) {
            mWebDialog.dismiss();
        }
    }

    /** This facade registers no broadcast receiver, so there is nothing to unregister. */
    public void unregisterBroadrecevicer() {
    }

    /**
     * The photo-album pick: the picked image is copied into the app's files and its path goes to
     * the photo-album listener as {"imgPath": path}.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to other components and are ignored; with no listener set,
        // the picked image is not copied at all.
        if (requestCode != PHOTO_ALBUM_REQUEST_CODE || mPhotoAlbumListener == null) {
            return;
        }
        // Covers a cancelled pick and a result without an image Uri; the result code goes into the
        // failure JSON, e.g. {"code":0,"msg":"no image picked"} for a cancel.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            mPhotoAlbumListener.onFail("{\"code\":" + resultCode + ",\"msg\":\"no image picked\"}");
            return;
        }
        Uri uri = data.getData();
        File dir = new File(mActivity.getFilesDir(), "photo_album");
        // getName keeps only the part after the last '/', so the copy is always written directly
        // in photo_album, e.g. a Uri ending in "42" becomes "<millis>_42".
        String name = uri.getLastPathSegment() == null ? "image" : new File(uri.getLastPathSegment()).getName();
        // The millisecond prefix keeps a second pick of the same image from overwriting the first
        // copy, except within the same millisecond.
        File out = new File(dir, System.currentTimeMillis() + "_" + name);
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            // The directory is made on demand; when it already exists mkdirs returns false, which
            // is ignored.
            dir.mkdirs();
            // The output stream is closed before onSuccess, so the listener always receives a path
            // whose bytes are fully written.
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB blocks until read returns -1 at the end of the image.
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            }
            mPhotoAlbumListener.onSuccess(json("imgPath", out.getAbsolutePath()).toString());
        } catch (Exception e) {
            LogUtils.i("UserCenterImpl--photo album copy failed: " + e);
            mPhotoAlbumListener.onFail("{\"code\":-1,\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /* ---------------------------------------- listeners ---------------------------------------- */

    public void setABTestVersionLoadListener(IABTestVersionLoadListener listener) {
        // Each setter replaces the previous listener; answers already delivered are not repeated,
        // except for the loader listener below.
        mABTestVersionLoadListener = listener;
    }

    public void setPhotoAlbumListener(IPhotoAlbumListener listener) {
        mPhotoAlbumListener = listener;
    }

    public void setSensorListener(ISensorListener listener) {
        mSensorListener = listener;
    }

    /**
     * The listener hears how the user center's start-up went, at once when it has answered.
     */
    public void setLoaderListener(ILoaderLister listener) {
        mLoaderListener = listener;
        // notifyLoader runs both here and when the init answer arrives, so the listener hears the
        // result whichever of the two comes last; setting a listener again reports the result
        // again.
        notifyLoader();
    }

    public void setPayListener(IPayListener listener) {
        mPayListener = listener;
    }

    public void setOnShareListener(IShareListener listener) {
        mShareListener = listener;
    }

    public void setLoginListener(ILoginListener listener) {
        mLoginListener = listener;
    }

    public void setIsFirstLoginListener(IIsFirstRunListener listener) {
        mIsFirstRunListener = listener;
    }

    public void setThirdLoginListener(IThirdLoginListener listener) {
        mThirdLoginListener = listener;
    }

    public void setCreateOrderListener(ICreateOrderListener listener) {
        mCreateOrderListener = listener;
    }

    public void setObtainSignListener(IObtainSignListener listener) {
        mObtainSignListener = listener;
    }

    private void notifyLoader() {
        // Nothing is reported until both a listener and an init answer exist.
        if (mLoaderListener == null || mLoaded == null) {
            return;
        }
        if (mLoaded) {
            mLoaderListener.onSuccess();
        } else {
            mLoaderListener.onFail();
        }
    }

    /* ----------------------------------------- account ----------------------------------------- */

    /**
     * Official login with the user center's account of this device.
     */
    public void showLogin(Activity activity) {
        // The request carries only the package name; the account comes from the user center.
        request("login", json("package", activity.getPackageName()), new RequestListener() {
            @Override
            public void onResult(int code, String body) {
                // A body that is not JSON becomes an empty object, so the fields below read as ""
                // or 0 and the flag as false instead of failing.
                JSONObject b = parse(body);
                // On failure the first-run listener is not called at all.
                if (code != 0) {
                    if (mLoginListener != null) {
                        mLoginListener.onError(code, b.optString("msg"));
                    }
                    return;
                }
                if (mLoginListener != null) {
                    mLoginListener.onLoginSuccess(b.optString("mode"), b.optString("account_name"), b.optInt("account_type"),
                            b.optString("open_id"), b.optString("access_token"), b.optString("user_id"));
                }
                // The first-run flag is reported only after the login listener has heard of the
                // success.
                if (mIsFirstRunListener != null) {
                    mIsFirstRunListener.onFirstRunNotify(b.optBoolean("is_first_login"));
                }
            }
        });
    }

    public void logout() {
        // The login listener receives both the logout success and its errors.
        request("logout", new JSONObject(), new RequestListener() {
            @Override
            public void onResult(int code, String body) {
                if (mLoginListener == null) {
                    return;
                }
                if (code == 0) {
                    mLoginListener.onLogoutSuccess();
                } else {
                    mLoginListener.onError(code, parse(body).optString("msg"));
                }
            }
        });
    }

    public void bindO7UID(String o7uid) {
        // No answer is expected here; with a null listener, request only logs the user center's
        // reply.
        request("bind_o7uid", json("o7uid", o7uid), null);
    }

    /**
     * Login at the user center with a channel account; thirdLoginMessage holds extra_str,
     * account_type, user_change and extra_str_type. Answers {"open_id","access_token","is_first_login"}.
     */
    public void loginThirdAccount(String thirdLoginMessage) {
        // The message text is sent as its JSON fields; text that is not a JSON object is sent as
        // an empty object rather than rejected.
        request("login_third", parse(thirdLoginMessage), new RequestListener() {
            @Override
            public void onResult(int code, String body) {
                if (mThirdLoginListener == null) {
                    return;
                }
                if (code == 0) {
                    // On success the listener gets code 0 and the answer body with its "code"
                    // field removed, e.g. {"code":0,"open_id":"a"} becomes {"open_id":"a"}.
                    mThirdLoginListener.onSuccess(0, withoutCode(body));
                } else {
                    mThirdLoginListener.onFail(code, parse(body).optString("msg"));
                }
            }
        });
    }

    /**
     * Shows the permission description page.
     */
    public void showPermissions(Activity activity) {
        JkPrivacyAgreementSDK.showPrivacyAgreement(activity, "permission_description");
    }

    public void accountAuthToGameTime() {
        // An event with only the "event" field.
        track("account_auth_to_game_time");
    }

    /* ------------------------------------------- pay ------------------------------------------- */

    /**
     * The user center's own payment; the result goes to the pay listener.
     */
    public void launchPurchase(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
                               String realCurrencyType, int serverId, String roleId, String roleName,
                               int roleCreateTime, int roleLevel, int vipLevel, String goodsName) {
        // This overload is told apart from the next one only by the extra cpOpenId parameter after
        // roleId; its answer goes to mPayAnswer, shared with queryOrder.
        request("pay", orderParams(iapId, cpOrderId, extraParams, realCurrencyAmount, realCurrencyType, serverId,
                roleId, roleName, roleCreateTime, roleLevel, vipLevel, goodsName), mPayAnswer);
    }

    /**
     * Creates the channel order at the user center; the order JSON ("iap_id", "order_id",
     * "cp_order_id", "amount") goes to the create-order listener.
     */
    public void launchPurchase(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
                               String realCurrencyType, int serverId, String roleId, String cpOpenId,
                               String roleName, int roleCreateTime, int roleLevel, int vipLevel, String goodsName) {
        // The same order fields as the plain purchase, plus cp_open_id.
        JSONObject params = orderParams(iapId, cpOrderId, extraParams, realCurrencyAmount, realCurrencyType,
                serverId, roleId, roleName, roleCreateTime, roleLevel, vipLevel, goodsName);
        put(params, "cp_open_id", cpOpenId);
        request("create_order", params, new RequestListener() {
            @Override
            public void onResult(int code, String body) {
                if (mCreateOrderListener == null) {
                    return;
                }
                if (code == 0) {
                    mCreateOrderListener.onSuccess(0, withoutCode(body));
                } else {
                    mCreateOrderListener.onFail(code, parse(body).optString("msg"));
                }
            }
        });
    }

    /**
     * Builds the order JSON shared by both purchase calls; realCurrencyAmount and realCurrencyType
     * are sent as "amount" and "currency".
     */
    private JSONObject orderParams(String iapId, String cpOrderId, String extraParams, int amount, String currency,
                                   int serverId, String roleId, String roleName, int roleCreateTime, int roleLevel,
                                   int vipLevel, String goodsName) {
        return json("iap_id", iapId, "cp_order_id", cpOrderId, "extra_params", extraParams, "amount", amount,
                "currency", currency, "server_id", serverId, "role_id", roleId, "role_name", roleName,
                "role_create_time", roleCreateTime, "role_level", roleLevel, "vip_level", vipLevel,
                "goods_name", goodsName);
    }

    public void obtainSign(String signStr, String signType) {
        // On success only the "sign" field of the answer reaches the listener; on failure only
        // "msg".
        request("sign", json("sign_str", signStr, "sign_type", signType), new RequestListener() {
            @Override
            public void onResult(int code, String body) {
                if (mObtainSignListener == null) {
                    return;
                }
                JSONObject b = parse(body);
                if (code == 0) {
                    mObtainSignListener.onSuccess(0, b.optString("sign"));
                } else {
                    mObtainSignListener.onFail(code, b.optString("msg"));
                }
            }
        });
    }

    /**
     * Hands a store purchase to the user center for verification; the order state is read back
     * with queryOrder.
     */
    public void commonPayVerify(String orderInfo) {
        // Sent without a listener, so the verification result is only logged.
        request("verify", parse(orderInfo), null);
    }

    public void renewPostCommonPayVerify(String extraStr) {
        // Also sent without a listener, with text that is not a JSON object sent as an empty
        // object.
        request("re_verify", parse(extraStr), null);
    }

    /**
     * The order's state goes to the pay listener: paid as onSuccess with realAmount, iap_id and
     * order_id, otherwise onFail.
     */
    public void queryOrder(String jkOrderId) {
        // Shares mPayAnswer with launchPurchase, so the pay listener cannot tell a query answer
        // from a purchase answer.
        request("query_order", json("order_id", jkOrderId), mPayAnswer);
    }

    /** Answers of the user center's pay and order query: the order JSON goes to the pay listener. */
    private final RequestListener mPayAnswer = new RequestListener() {
        @Override
        public void onResult(int code, String body) {
            if (mPayListener == null) {
                return;
            }
            if (code == 0) {
                mPayListener.onSuccess(0, withoutCode(body));
            } else {
                // Unlike the other answers, a failure passes the whole body without its code
                // instead of just "msg", so the listener can still read the order fields.
                mPayListener.onFail(code, withoutCode(body));
            }
        }
    };

    public void payRequest(int serverId, String roleId, int roleLevel, int vipLevel, int partyId, String billNumber,
                           int virtualItemPrice, String virtualCurrencyTypeName, String roleName, String billType,
                           int actualRmb) {
        // The four pay-event methods differ only in the event name passed to trackPay.
        trackPay("pay_request", serverId, roleId, roleLevel, vipLevel, partyId, billNumber, virtualItemPrice,
                virtualCurrencyTypeName, roleName, billType, actualRmb);
    }

    public void paySuccess(int serverId, String roleId, int roleLevel, int vipLevel, int partyId, String billNumber,
                           int virtualItemPrice, String virtualCurrencyTypeName, String roleName, String billType,
                           int actualRmb) {
        trackPay("pay_success", serverId, roleId, roleLevel, vipLevel, partyId, billNumber, virtualItemPrice,
                virtualCurrencyTypeName, roleName, billType, actualRmb);
    }

    public void payFail(int serverId, String roleId, int roleLevel, int vipLevel, int partyId, String billNumber,
                        int virtualItemPrice, String virtualCurrencyTypeName, String roleName, String billType,
                        int actualRmb) {
        trackPay("pay_fail", serverId, roleId, roleLevel, vipLevel, partyId, billNumber, virtualItemPrice,
                virtualCurrencyTypeName, roleName, billType, actualRmb);
    }

    public void payCancel(int serverId, String roleId, int roleLevel, int vipLevel, int partyId, String billNumber,
                          int virtualItemPrice, String virtualCurrencyTypeName, String roleName, String billType,
                          int actualRmb) {
        trackPay("pay_cancel", serverId, roleId, roleLevel, vipLevel, partyId, billNumber, virtualItemPrice,
                virtualCurrencyTypeName, roleName, billType, actualRmb);
    }

    private void trackPay(String event, int serverId, String roleId, int roleLevel, int vipLevel, int partyId,
                          String billNumber, int virtualItemPrice, String virtualCurrencyTypeName, String roleName,
                          String billType, int actualRmb) {
        // Parameter names become snake_case keys; actualRmb, for example, is sent as "actual_rmb".
        track(event, "server_id", serverId, "role_id", roleId, "role_level", roleLevel, "vip_level", vipLevel,
                "party_id", partyId, "bill_number", billNumber, "virtual_item_price", virtualItemPrice,
                "virtual_currency_type_name", virtualCurrencyTypeName, "role_name", roleName,
                "bill_type", billType, "actual_rmb", actualRmb);
    }

    public void alterCurrency(int currencyAlterType, String billNumber, String itemType, int platServerId,
                              String roleId, int roleLevel, int partyId, int vipLevel, int virtualCurrencyBalance,
                              int virtualCurrencyType, String virtualCurrencyTypeName, int virtualItemPrice,
                              String itemName) {
        // Sent as one "alter_currency" tracking event; no answer is expected.
        track("alter_currency", "currency_alter_type", currencyAlterType, "bill_number", billNumber,
                "item_type", itemType, "plat_server_id", platServerId, "role_id", roleId, "role_level", roleLevel,
                "party_id", partyId, "vip_level", vipLevel, "virtual_currency_balance", virtualCurrencyBalance,
                "virtual_currency_type", virtualCurrencyType, "virtual_currency_type_name", virtualCurrencyTypeName,
                "virtual_item_price", virtualItemPrice, "item_name", itemName);
    }

    /* ----------------------------------------- tracking ----------------------------------------- */

    public void customizeEvent(int eventId) {
        // This overload sends only the event id; the others add fields or a time.
        track("customize_event", "event_id", eventId);
    }

    /**
     * The fields of json (a JSON object text) are sent with the event id; other text is sent as
     * "data".
     */
    public void customizeEvent(int eventId, String json) {
        // Keys of the text may be overwritten, because sendFields puts event and event_id after
        // them.
        sendFields("customize_event", eventId, json);
    }

    /**
     * The event with a time in epoch seconds.
     */
    public void customizeEvent(int eventId, long epochSeconds) {
        // The long is sent as it is under "time"; no conversion from milliseconds is done.
        track("customize_event", "event_id", eventId, "time", epochSeconds);
    }

    public void adCustomizeEvent(int eventId) {
        track("ad_customize_event", "event_id", eventId);
    }

    public void adCustomizeEvent(int eventId, String json) {
        // Same field handling as customizeEvent with text, under another event name.
        sendFields("ad_customize_event", eventId, json);
    }

    public void customizeEventToALiYun(int eventId, String event) {
        // Goes to the user center as a tracking event, not through sendAliyun.
        sendFields("aliyun_customize_event", eventId, event);
    }

    private void sendFields(String event, int eventId, String json) {
        JSONObject params;
        try {
            // Text that is a JSON object contributes its fields, e.g. {"level":3} gives
            // {"level":3,"event":...,"event_id":...}.
            params = new JSONObject(json);
        } catch (Exception e) {
            // Any other text, such as "abc" or a JSON array, is kept whole under "data".
            params = json("data", json);
        }
        // Put after the text's own fields, so an "event" or "event_id" key in the text is
        // replaced.
        put(params, "event", event);
        put(params, "event_id", eventId);
        request("track", params, null);
    }

    public void stepStart(int stepId, String stepName, int usedStepTime) {
        // stepStart and stepEnd send the same fields and differ only in the event name.
        track("step_start", "step_id", stepId, "step_name", stepName, "used_step_time", usedStepTime);
    }

    public void stepEnd(int stepId, String stepName, int usedStepTime) {
        track("step_end", "step_id", stepId, "step_name", stepName, "used_step_time", usedStepTime);
    }

    public void roleLogin(int serverId, String roleId, String roleName, int roleCreateTime, int roleLevel,
                          int roleVipRemain, int roleVipLevel, int roleSvipRemain, int roleHistoryRecharge,
                          int rolePartyId, String roleCurrencyBalanceInfo, int roleVipType) {
        // roleLogin and roleRegister share trackRole and differ only in the event name.
        trackRole("role_login", serverId, roleId, roleName, roleCreateTime, roleLevel, roleVipRemain, roleVipLevel,
                roleSvipRemain, roleHistoryRecharge, rolePartyId, roleCurrencyBalanceInfo, roleVipType);
    }

    public void roleRegister(int serverId, String roleId, String roleName, int roleCreateTime, int roleLevel,
                             int roleVipRemain, int roleVipLevel, int roleSvipRemain, int roleHistoryRecharge,
                             int rolePartyId, String roleCurrencyBalanceInfo, int roleVipType) {
        trackRole("role_register", serverId, roleId, roleName, roleCreateTime, roleLevel, roleVipRemain, roleVipLevel,
                roleSvipRemain, roleHistoryRecharge, rolePartyId, roleCurrencyBalanceInfo, roleVipType);
    }

    private void trackRole(String event, int serverId, String roleId, String roleName, int roleCreateTime,
                           int roleLevel, int roleVipRemain, int roleVipLevel, int roleSvipRemain,
                           int roleHistoryRecharge, int rolePartyId, String roleCurrencyBalanceInfo, int roleVipType) {
        track(event, "server_id", serverId, "role_id", roleId, "role_name", roleName,
                "role_create_time", roleCreateTime, "role_level", roleLevel, "role_vip_remain", roleVipRemain,
                "role_vip_level", roleVipLevel, "role_svip_remain", roleSvipRemain,
                "role_history_recharge", roleHistoryRecharge, "role_party_id", rolePartyId,
                "role_currency_balance_info", roleCurrencyBalanceInfo, "role_vip_type", roleVipType);
    }

    public void taskStart(int taskId, String taskName, int usedTaskTime, int taskStatus, int taskType) {
        // taskStart and taskFinish send the same fields; taskProcessing adds a step id.
        track("task_start", "task_id", taskId, "task_name", taskName, "used_task_time", usedTaskTime,
                "task_status", taskStatus, "task_type", taskType);
    }

    public void taskProcessing(int taskId, String taskName, int stepId, int usedTaskTime, int taskStatus, int taskType) {
        track("task_processing", "task_id", taskId, "task_name", taskName, "step_id", stepId,
                "used_task_time", usedTaskTime, "task_status", taskStatus, "task_type", taskType);
    }

    public void taskFinish(int taskId, String taskName, int usedTaskTime, int taskStatus, int taskType) {
        track("task_finish", "task_id", taskId, "task_name", taskName, "used_task_time", usedTaskTime,
                "task_status", taskStatus, "task_type", taskType);
    }

    public void postCrashLog(String crashLog) {
        // The whole crash text is sent as one "log" field of a tracking event.
        track("crash_log", "log", crashLog);
    }

    public void postErrorLog(String errorLog) {
        // Same shape as postCrashLog under another event name.
        track("error_log", "log", errorLog);
    }

    public void operateFinal(int operateFinalEventType, String campaignName) {
        // Sent as one "operate_final" tracking event.
        track("operate_final", "operate_final_event_type", operateFinalEventType, "campaign_name", campaignName);
    }

    public void logAchievedLevelEvent(String level) {
        // The level is sent as text, not as a number.
        track("achieved_level", "level", level);
    }

    public void logJoinGroupEvent(String groupName, String groupId, String joinGroupTime) {
        // The join time is sent as the caller's text, without conversion.
        track("join_group", "group_name", groupName, "group_id", groupId, "join_group_time", joinGroupTime);
    }

    public void logCompletedTutorialEvent(String contentId, boolean success) {
        // The boolean goes into the JSON as true or false.
        track("completed_tutorial", "content_id", contentId, "success", success);
    }

    public void logCreateGroupEvent(String groupName, String groupId, String createGroupTime, String groupType) {
        // Like logJoinGroupEvent with the group type added.
        track("create_group", "group_name", groupName, "group_id", groupId, "create_group_time", createGroupTime,
                "group_type", groupType);
    }

    public void logPurchasedEvent(String playerId, int numItems, String contentType, String contentId,
                                  String currency, double price) {
        // The price stays a double; a NaN or infinite price is rejected by JSONObject.put, so put
        // logs it and leaves out "price".
        track("purchased", "player_id", playerId, "num_items", numItems, "content_type", contentType,
                "content_id", contentId, "currency", currency, "price", price);
    }

    /**
     * Kept for sendAliyun; the secret stays on the device.
     */
    public void initAliyunParameter(String endpoint, String accessKey, String accessKeySecret) {
        // Only these two values are kept; a later call replaces both.
        mAliyunEndpoint = endpoint;
        mAliyunAccessKey = accessKey;
    }

    public void sendAliyun(String project, String logstore, String topic, String source, String json) {
        // Before initAliyunParameter both values are null; JSONObject.put with a null value stores
        // no key, so the request goes without them. The json text is sent as a string under "log",
        // not parsed.
        request("aliyun_log", json("endpoint", mAliyunEndpoint, "access_key", mAliyunAccessKey, "project", project,
                "logstore", logstore, "topic", topic, "source", source, "log", json), null);
    }

    public void setLogFileEnable(boolean logFileEnable, int cacheSize) {
        // The settings go to the user center; nothing is changed on this side.
        request("log_file", json("enable", logFileEnable, "cache_size", cacheSize), null);
    }

    /**
     * The version goes to the A/B test listener.
     */
    public void getABTestVersion() {
        // The request carries no parameters.
        request("ab_test", new JSONObject(), new RequestListener() {
            @Override
            public void onResult(int code, String body) {
                if (mABTestVersionLoadListener != null) {
                    // The same callback gets the "version" field on success but the raw answer
                    // body on failure, so the listener cannot tell them apart by method.
                    mABTestVersionLoadListener.getABTestVersionCallBack(code == 0 ? parse(body).optString("version") : body);
                }
            }
        });
    }

    /* ------------------------------------------ share ------------------------------------------ */

    public void googleShare(String text, String imagePath, String url) {
        // All three share methods fill the same request; a null text, image or url stores no key
        // in the JSON.
        share("google", text, imagePath, url);
    }

    public void facebookShare(String text, String url) {
        share("facebook", text, null, url);
    }

    public void facebookShare(String imagePath) {
        // The image-only overload, with text and url left out.
        share("facebook", null, imagePath, null);
    }

    public void twitterShare(String text, String imagePath, String url) {
        share("twitter", text, imagePath, url);
    }

    private void share(String platform, String text, String imagePath, String url) {
        // The platform name picks the share target at the user center; one share listener hears
        // every platform.
        request("share", json("platform", platform, "text", text, "image_path", imagePath, "url", url),
                new RequestListener() {
                    @Override
                    public void onResult(int code, String body) {
                        if (mShareListener == null) {
                            return;
                        }
                        if (code == 0) {
                            mShareListener.onSuccess();
                        } else if (code == Initialization.CODE_NOTHING_TO_SHARE) {
                            mShareListener.onCancel();
                        } else {
                            mShareListener.onError();
                        }
                    }
                });
    }

    /**
     * The friends of the logged-in account go to listener as JSON.
     */
    public void getFriendList(final IGameFriendsListener listener) {
        // The listener is captured and called without a null check, unlike the listener fields.
        request("friends", new JSONObject(), new RequestListener() {
            @Override
            public void onResult(int code, String body) {
                if (code == 0) {
                    // A success gets the body without its code; a failure gets the body unchanged.
                    listener.onCompleted(withoutCode(body));
                } else {
                    listener.onError(body);
                }
            }
        });
    }

    public void setFloatViewLocation(int abPos) {
        // Without x_dp and y_dp only the position code is sent.
        request("float_view", json("ab_pos", abPos), null);
    }

    public void setFloatViewLocation(int abPos, int xDp, int yDp) {
        // The offsets are sent in dp as given; no conversion to pixels is done here.
        request("float_view", json("ab_pos", abPos, "x_dp", xDp, "y_dp", yDp), null);
    }

    /* --------------------------------------- device and UI --------------------------------------- */

    /**
     * Facts of this device and app as JSON.
     */
    public String getPhoneMessages() {
        // Needs mActivity, so onCreate or shareInit must have run.
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        // These defaults stay when the package lookup fails; a null versionName from the package
        // info stores no "version_name" key.
        String versionName = "";
        long versionCode = 0;
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            versionName = info.versionName;
            // getLongVersionCode exists only from API 28; older devices read the int field, which
            // fits in the long.
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.i("UserCenterImpl--package info: " + e);
        }
        // Screen size is in pixels of the current display metrics and changes with orientation.
        return json("brand", Build.BRAND, "manufacturer", Build.MANUFACTURER, "model", Build.MODEL,
                "device", Build.DEVICE, "system_version", Build.VERSION.RELEASE, "sdk_int", Build.VERSION.SDK_INT,
                "screen_width", dm.widthPixels, "screen_height", dm.heightPixels, "density", dm.density,
                "language", Locale.getDefault().getLanguage(), "country", Locale.getDefault().getCountry(),
                "time_zone", TimeZone.getDefault().getID(), "package_name", mActivity.getPackageName(),
                "version_name", versionName, "version_code", versionCode).toString();
    }

    /**
     * The display cutout of the game window as JSON: has_notch and the safe insets in pixels.
     */
    public String getPhoneNotchInfo() {
        // The defaults give has_notch false and zero insets, which is also the answer before API
        // 28.
        Rect safe = new Rect();
        boolean hasNotch = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets is null while the decor view is not attached, so early calls
            // also get the default answer.
            WindowInsets insets = mActivity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                // A cutout object with no bounding rects counts as no notch, but its safe insets
                // are still reported.
                hasNotch = !cutout.getBoundingRects().isEmpty();
                safe.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                        cutout.getSafeInsetBottom());
            }
        }
        return json("has_notch", hasNotch, "safe_inset_left", safe.left, "safe_inset_top", safe.top,
                "safe_inset_right", safe.right, "safe_inset_bottom", safe.bottom).toString();
    }

    /**
     * Opens url in a web view over the game, as high as heightPercent percent of the screen.
     */
    public void goToWeb(String url, int heightPercent) {
        // Both names open the same dialog.
        goToWebDialog(url, heightPercent);
    }

    public void goToWebDialog(final String url, final int heightPercent) {
        // Views must be built on the UI thread, so this method may be called from any thread and
        // returns before the dialog exists.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one web dialog is shown at a time; the old one's WebView is destroyed by
                // its dismiss listener.
                if (mWebDialog != null && mWebDialog.isShowing()) {
                    mWebDialog.dismiss();
                }
                final WebView webView = new WebView(mActivity);
                webView.getSettings().setJavaScriptEnabled(true);
                // Links open inside the dialog.
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(url);
                Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar);
                dialog.setContentView(webView);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Destroying on dismiss frees the WebView whichever way the dialog is
                        // closed.
                        webView.destroy();
                    }
                });
                dialog.show();
                // A percent of 100 or more fills the screen; otherwise the height is integer
                // pixels, e.g. 1920 * 60 / 100 = 1152.
                int height = heightPercent >= 100 ? ViewGroup.LayoutParams.MATCH_PARENT
                        : mActivity.getResources().getDisplayMetrics().heightPixels * heightPercent / 100;
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
                // Bottom gravity keeps a shorter dialog at the lower edge of the screen.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                // Kept only after show, so onDestroy and the next call find the dialog that is on
                // screen.
                mWebDialog = dialog;
            }
        });
    }

    /**
     * Opens this app's page in the app market.
     */
    public void gotoMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A device without an app market only logs; the game goes on.
            LogUtils.i("UserCenterImpl--no app market: " + e.getMessage());
        }
    }

    /**
     * Starts the app anew from its launcher activity in a new task and ends this process.
     */
    public void restartApp() {
        // Null when the package has no launcher activity; nothing is restarted then.
        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
        if (intent == null) {
            LogUtils.i("UserCenterImpl--restartApp: no launcher activity");
            return;
        }
        // CLEAR_TASK with NEW_TASK starts the launcher activity in a fresh task instead of on top
        // of this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);
        mActivity.finish();
        // The process is ended after the start request, so the new activity runs in a new process.
        Process.killProcess(Process.myPid());
    }

    /**
     * Lets the player pick an image; the result arrives in onActivityResult.
     */
    public void jumpPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The request code is what onActivityResult checks to pick out this result.
        mActivity.startActivityForResult(intent, PHOTO_ALBUM_REQUEST_CODE);
    }

    /**
     * Readings of the gravity sensor go to the sensor listener as {"x","y","z"}.
     */
    public void startGravitySensor() {
        // The flag is only ever turned on here, so a failed later call does not clear a sensor
        // that was already running.
        mGravityOn |= registerSensor(Sensor.TYPE_GRAVITY);
    }

    /**
     * Readings of the gyroscope go to the sensor listener as {"x","y","z"}.
     */
    public void startGyroscopeSensor() {
        mGyroscopeOn |= registerSensor(Sensor.TYPE_GYROSCOPE);
    }

    private boolean registerSensor(int type) {
        // A device without this sensor type gets null, and the sensor is never flagged on.
        Sensor sensor = mSensorManager.getDefaultSensor(type);
        if (sensor == null) {
            LogUtils.i("UserCenterImpl--no sensor of type " + type);
            return false;
        }
        // registerListener returns whether the registration worked, which becomes the flag in the
        // start methods; SENSOR_DELAY_GAME sets the reading rate.
        return mSensorManager.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * One listener serves both sensors and tells them apart by the type of each event.
     */
    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings that arrive while no listener is set are dropped.
            if (mSensorListener == null) {
                return;
            }
            String reading = json("x", (double) event.values[0], "y", (double) event.values[1],
                    "z", (double) event.values[2]).toString();
            // Only gravity and gyroscope events are passed on.
            if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                mSensorListener.onGravity(reading);
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                mSensorListener.onGyroscope(reading);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public void startVibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // A device without a vibrator only logs.
        if (vibrator == null || !vibrator.hasVibrator()) {
            LogUtils.i("UserCenterImpl--no vibrator");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Newer devices use a one-shot effect at the default strength for the same duration.
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /* ------------------------------------------ helpers ------------------------------------------ */

    private void track(String event, Object... keyValues) {
        // The event name is put last, so an "event" key among the fields is replaced.
        JSONObject params = json(keyValues);
        put(params, "event", event);
        request("track", params, null);
    }

    /**
     * Sends one call to the user center; without a listener its answer is only logged.
     */
    private void request(final String api, JSONObject params, final RequestListener listener) {
        // Every answer gets a listener, so an API call sent without one still has its code and
        // body logged.
        Initialization.request(api, params, listener != null ? listener : new RequestListener() {
            @Override
            public void onResult(int code, String body) {
                LogUtils.d("UserCenterImpl--" + api + " answered " + code + " " + body);
            }
        });
    }

    private static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject();
        // Values are read as key/value pairs; a trailing key without a value is skipped, e.g.
        // json("a", 1, "b") gives {"a":1}. Every even position must be a String.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(json, (String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            // A null value stores no key; a NaN or infinite number throws JSONException.
            json.put(key, value);
        } catch (JSONException e) {
            // A rejected value is logged and its key left out, and the rest of the object is still
            // built.
            LogUtils.i("UserCenterImpl--" + key + ": " + e.getMessage());
        }
    }

    /** The JSON object in text, or an empty one when text is not one. */
    private static JSONObject parse(String text) {
        try {
            // Null or text that is not a JSON object both give an empty object.
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String withoutCode(String body) {
        // Turns {"code":0,"order_id":"x"} into {"order_id":"x"}; a body that is not JSON becomes
        // "{}".
        JSONObject json = parse(body);
        json.remove("code");
        return json.toString();
    }

    private static int parseInt(String text) {
        try {
            // Null, empty or non-numeric text, or a number beyond the int range, all give -1.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
