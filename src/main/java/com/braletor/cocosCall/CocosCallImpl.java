/*
 * Gives game script code a flat set of static calls into the native Android layer. Each call
 * writes a debug log tag and then forwards to one of several targets: a helper singleton (user
 * center, map, push, O7, ad), the hosting MainActivity, or the billing and limit utilities.
 * getInstance must run first with a MainActivity, because its constructor stores that activity and
 * the helper singletons in static fields that every later static call reads. Login, logout, pay
 * init and pay launch are posted to the UI thread. Their route is chosen at run time from
 * TrackSdkConfig keys such as "single", "channel_type", "limit_type" and
 * "lib_billing_reflex_class_name". Pay launches also pass a spending-limit gate and record the
 * amount in a shared static that getRealCurrencyAmount reads back.
 */
package com.braletor.cocosCall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bradedex.demand.agreement.JkPrivacyAgreementSDK;
import com.braletor.activity.MainActivity;
import com.braletor.engine_common.SdkImpl.AdImpl;
import com.braletor.engine_common.SdkImpl.AppFlyerImpl;
import com.braletor.engine_common.SdkImpl.FacebookEventImpl;
import com.braletor.engine_common.SdkImpl.FirebaseAnalyticsImpl;
import com.braletor.engine_common.SdkImpl.MapImpl;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;
import com.braletor.engine_common.SdkImpl.PushImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.utils.TrackSdkConfig;
import com.outfit7.talkingfriends.bradedex.LimitUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * cocos creator
 */

public class CocosCallImpl {

    /**
     * Lazily created single instance. getInstance sets it once and nothing clears it, so later
     * getInstance calls keep the first activity and ignore their argument.
     */
    private static CocosCallImpl sCocosCallImpl = null;

    /**
     * Host activity saved by the constructor. Many methods cast it to MainActivity, so it must be
     * one or those calls throw ClassCastException. It also supplies runOnUiThread, the package
     * name and the application context.
     */
    private static Activity sActivity;
    /**
     * These helper references are captured once in the constructor. Until getInstance has run they
     * are null, so any static forwarding call made earlier throws NullPointerException.
     */
    private static UserCenterImpl sUserCenter;
    private static MapImpl sMapImpl;
    private static PushImpl sPushImpl;
    private static O7SdkImpl sO7SdkImpl;
    private static AdImpl sAdImpl;



    /**
     * 分别是：
     * 1 判断是否在登录中；
     * 2 保存充值金额。
     */
    private static boolean logining = false;
    /**
     * Holds the amount of the last pay launch that passed the limit gate, widened from int to
     * double. The value -1 means no launch has been recorded since the class loaded.
     */
    private static double sRealCurrencyAmount = -1;

    /**
     * Reads the static field, so every instance sees the same value. It is the only way this class
     * exposes the amount recorded by launchPay.
     */
    public double getRealCurrencyAmount() {
        return sRealCurrencyAmount;
    }


    /**
     * Public constructor that overwrites all the static fields each time it runs. getInstance
     * calls it at most once; building another instance directly would repoint every static method
     * at the newer activity.
     */
    public CocosCallImpl(Activity activity) {
        this.sActivity = activity;
        sUserCenter = UserCenterImpl.getInstance();
        sMapImpl = MapImpl.getInstance();
        sPushImpl = PushImpl.getInstance();
        sO7SdkImpl = O7SdkImpl.getInstance();
        sAdImpl = AdImpl.getInstance();
    }


    /**
     * Called by both launchPay overloads only after the limit gate passes. The int amount widens
     * to a double, for example 600 becomes 600.0.
     */
    public static void setRealCurrencyAmount(double realCurrencyAmount) {
        sRealCurrencyAmount = realCurrencyAmount;
    }

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static CocosCallImpl getInstance(Activity activity) {
        if (sCocosCallImpl == null) {
            synchronized (CocosCallImpl.class) {
                if (sCocosCallImpl == null) {
                    sCocosCallImpl = new CocosCallImpl(activity);
                }
            }
        }
        return sCocosCallImpl;
    }

    /**
     * Returns true from the moment showLogin runs until loginFinish is called. logout and the
     * login routing do not reset it.
     */
    public static boolean isLogining() {
        return logining;
    }


    /**
     * Clears the flag set by showLogin. Callers must invoke it when login ends, otherwise
     * isLogining keeps returning true.
     */
    public static void loginFinish() {
        logining = false;
    }


    /**
     * activity
     */

    // setting loader listener
    public static void setLoaderListener() {
        // Listener registration is left to the host activity and happens on the caller's thread.
        LogUtils.d("CocosCallImpl--setLoaderListener");
        ((MainActivity)sActivity).setLoaderListener();
    }

    // set a listener, program call it while game call showLogin()
    public static void setLoginListener() {
        // Only writes the log line; this method registers no listener.
        LogUtils.d("CocosCallImpl--setLoginListener");
    }

    // show login page
    public static void showLogin() {
        LogUtils.d("CocosCallImpl--showLogin");
        // Set before the Runnable is posted, so isLogining returns true at once, even before the
        // UI thread opens any login view.
        logining = true;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Config is read inside the Runnable, so the route uses the values current when
                // the UI thread runs it. "1".equals(...) treats a missing or null value as not
                // single instead of throwing.
                String gameType = TrackSdkConfig.getInstance().get("single");
                // Login routing. When BillStartUp.isBradedex is false and "single" is not "1",
                // "channel_type" decides the path: "1" uses the user center, anything else uses
                // BillStartUp plus tracking event 180. In every other case the user center shows
                // login.
                if (!BillStartUp.isBradedex && !"1".equals(gameType)) {
                    LogUtils.d("BillStartUp--showLogin");
                    String channelType = TrackSdkConfig.getInstance().get("channel_type");
                    if ("1".equals(channelType)){
                        sUserCenter.showLogin(sActivity);
                    }else {
                        BillStartUp.showLogin();
                        // The tracking event carries the current time in whole seconds: integer
                        // division drops the milliseconds, so 5123 ms becomes 5.
                        sUserCenter.customizeEvent(180, System.currentTimeMillis() / 1000);
                    }
                }else {
                    sUserCenter.showLogin(sActivity);
                }
            }
        });
    }

    /**
     * show permissions view
     */
    public static void showPermissions() {
        LogUtils.d("CocosCallImpl--showPermissions");
        // Runs on the caller's thread. Unlike showLogin, nothing here is posted to the UI thread
        // and the logining flag is not touched.
        sUserCenter.showPermissions(sActivity);
    }

    /**
     * get phone messages
     */
    public static String getPhoneMessages() {
        LogUtils.d("CocosCallImpl--getPhoneMessages");
        // Returns the user center's string unchanged; this layer neither parses nor caches it.
        return sUserCenter.getPhoneMessages();
    }

    // logout
    public static void logout() {
        // The route is chosen on the UI thread with the same test as showLogin, but without the
        // channel_type branch. When BillStartUp.isBradedex is false and "single" is not "1",
        // logout always goes through BillStartUp; otherwise it goes through the user center.
        LogUtils.d("CocosCallImpl--logout");
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String gameType = TrackSdkConfig.getInstance().get("single");
                if (!BillStartUp.isBradedex && !"1".equals(gameType)) {
                    LogUtils.d("BillStartUp--logout");
                    BillStartUp.logout();
                }else {
                    sUserCenter.logout();
                }
            }
        });
    }

    /**
     * Plain pass-through on the caller's thread; the string comes back unchanged.
     */
    public static String getPhoneNotchInfo() {
        LogUtils.d("CocosCallImpl--getPhoneNotchInfo");
        return sUserCenter.getPhoneNotchInfo();
    }

    // step start
    public static void stepStart(int step_id, String step_name, int used_step_time) {
        LogUtils.d("CocosCallImpl--stepStart");
        // Arguments are forwarded unchanged. Nothing here checks that a stepStart is later matched
        // by a stepEnd with the same step_id.
        sUserCenter.stepStart(step_id, step_name, used_step_time);
    }

    // step end
    public static void stepEnd(int step_id, String step_name, int used_step_time) {
        // Same forwarding as stepStart, with the same three arguments in the same order.
        LogUtils.d("CocosCallImpl--stepEnd");
        sUserCenter.stepEnd(step_id, step_name, used_step_time);
    }

    public static void accountAuthToGameTime() {
        // Takes no arguments and forwards the call to the user center as is.
        LogUtils.d("CocosCallImpl--accountAuthToGameTime");
        sUserCenter.accountAuthToGameTime();
    }

    /**
     * avatar model
     */
    // role login
    public static void roleLogin(int server_id, String role_id, String role_name,
                                 int role_create_time, int role_level, int role_vip_remain,
                                 int role_vip_level, int role_svip_remain, int role_history_recharge,
                                 int role_party_id, String role_currency_balance_info, int role_vip_type) {
        // Forwards all twelve role fields in the order received. roleRegister has the identical
        // signature, so mixing up the two calls would report a login as a registration or the
        // reverse.
        LogUtils.d("CocosCallImpl--roleLogin");
        sUserCenter.roleLogin(server_id, role_id, role_name,
                role_create_time, role_level, role_vip_remain,
                role_vip_level, role_svip_remain, role_history_recharge,
                role_party_id, role_currency_balance_info, role_vip_type);
    }

    // create a character
    public static void roleRegister(int server_id, String role_id, String role_name,
                                    int role_create_time, int role_level, int role_vip_remain,
                                    int role_vip_level, int role_svip_remain, int role_history_recharge,
                                    int role_party_id, String role_currency_balance_info, int role_vip_type) {
        // Forwarded the same way as roleLogin; nothing here checks whether the role id has been
        // seen before.
        LogUtils.d("CocosCallImpl--roleRegister");
        sUserCenter.roleRegister(server_id, role_id, role_name,
                role_create_time, role_level, role_vip_remain,
                role_vip_level, role_svip_remain, role_history_recharge,
                role_party_id, role_currency_balance_info, role_vip_type);
    }


    /**
     * task event
     */

    // start task
    public static void taskStart(int task_id, String task_name, int used_task_time, int task_status, int task_type) {
        // taskStart, taskProcessing and taskFinish forward unchanged. Only taskProcessing adds
        // step_id, placed third in its argument list.
        LogUtils.d("CocosCallImpl--taskStart");
        sUserCenter.taskStart(task_id, task_name, used_task_time, task_status, task_type);
    }

    // task processing
    public static void taskProcessing(int task_id, String task_name, int step_id, int used_task_time, int task_status, int task_type) {
        LogUtils.d("CocosCallImpl--taskProcessing");
        sUserCenter.taskProcessing(task_id, task_name, step_id, used_task_time, task_status, task_type);
    }

    // task finish
    public static void taskFinish(int task_id, String task_name, int used_task_time, int task_status, int task_type) {
        LogUtils.d("CocosCallImpl--taskFinish");
        sUserCenter.taskFinish(task_id, task_name, used_task_time, task_status, task_type);
    }

    /**
     * billing
     */
    // init google pay
    public static void initPay(final int serverId, final String accessToken, final int accountType,
                               final String accountName, final String openId) {
        // Parameters are final so the anonymous Runnable can capture them. Billing init runs later
        // on the UI thread, so this method returns before initGooglePay has started.
        LogUtils.d("CocosCallImpl--initPay");
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillStartUp.initGooglePay( serverId, accessToken, accountType, accountName, openId);
            }
        });
    }

    // setting pay listener
    public static void setPayListener() {
        // Registration goes through the host activity on the caller's thread.
        LogUtils.d("CocosCallImpl--setPayListener");
        ((MainActivity) sActivity).setPayListener();
    }

    // launch a pay with a payment type
    public static void launchPay(final String iapId, final String cpOrderId, final String extraParams,
                                 final int realCurrencyAmount, final String realCurrencyType, final int serverId,
                                 final String roleId, final String cpOpenId, final String roleName,
                                 final int roleCreateTime, final int roleLevel, final int vipLevel,
                                 final String paymentType, final String goodsName) {
        // Spending-limit gate, shared with the other launchPay overload. allowToCharge runs only
        // when limit_type parses to 1, and a false result returns before the amount is stored or
        // anything is posted. An empty value, null, or the literal text "null" skips the check.
        // Non-numeric text such as "x" makes Integer.valueOf throw NumberFormatException on the
        // caller's thread.
        String limitStr = TrackSdkConfig.getInstance().get("limit_type");

        if (!TextUtils.isEmpty(limitStr) && !limitStr.equals("null")){
            // For example, "1" sends the price to allowToCharge, while "0" or "2" skip the check
            // and let the purchase continue.
            int allowToCharge = Integer.valueOf(limitStr);
            if (allowToCharge == 1) {
                if (!allowToCharge(realCurrencyAmount)) {
                    return;
                }
            }
        }
        // Stored only after the gate, so a blocked purchase leaves the previous amount in place.
        setRealCurrencyAmount(realCurrencyAmount);
        LogUtils.d("CocosCallImpl--launchPay");
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Despite the variable name, this holds the billing class name from config. When
                // it is empty or absent, nothing is launched, although the amount above has
                // already been stored.
                String gameType = TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name");
                if (!TextUtils.isEmpty(gameType)){
                    // "BlackPurchaseManager" routes to the user center purchase, which receives no
                    // cpOpenId or paymentType. Any other non-empty name uses BillStartUp.buy,
                    // which receives no roleCreateTime or goodsName.
                    if (gameType.equals("BlackPurchaseManager")){
                        LogUtils.d("user center pay");
                        sUserCenter.launchPurchase(iapId, cpOrderId, extraParams, realCurrencyAmount,
                                realCurrencyType, serverId, roleId, roleName, roleCreateTime, roleLevel,
                                vipLevel, goodsName);
                    }else {
                        // In this path the activity's create-order listener is set before
                        // BillStartUp.buy is called, within the same UI-thread task.
                        LogUtils.d("third party channel pay");
                        ((MainActivity)sActivity).setCreateOrderListener();
                        BillStartUp.buy(iapId, cpOrderId, extraParams, realCurrencyAmount, realCurrencyType, serverId,
                                roleId, cpOpenId, roleName, roleLevel, vipLevel, paymentType);
                    }
                }
            }
        });

    }

    // launch a pay
    public static void launchPay(final String iapId, final String cpOrderId, final String extraParams,
                                 final int realCurrencyAmount, final String realCurrencyType, final int serverId,
                                 final String roleId, final String cpOpenId, final String roleName,
                                 final int roleCreateTime, final int roleLevel, final int vipLevel,
                                 final String goodsName) {
        // Same limit gate and amount recording as the overload that takes paymentType; a
        // non-numeric limit_type throws here in the same way.
        String limitStr = TrackSdkConfig.getInstance().get("limit_type");

        if (!TextUtils.isEmpty(limitStr) && !limitStr.equals("null")){
            int allowToCharge = Integer.valueOf(limitStr);
            if (allowToCharge == 1) {
                if (!allowToCharge(realCurrencyAmount)) {
                    return;
                }
            }
        }
        setRealCurrencyAmount(realCurrencyAmount);
        LogUtils.d("CocosCallImpl--launchPay");
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Routing reads the same config key as the other overload, and again nothing
                // launches when the key is empty.
                String gameType = TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name");
                if (!TextUtils.isEmpty(gameType)){
                    if (gameType.equals("BlackPurchaseManager")){
                        LogUtils.d("user center pay");
                        sUserCenter.launchPurchase(iapId, cpOrderId, extraParams, realCurrencyAmount,
                                realCurrencyType, serverId, roleId, roleName, roleCreateTime, roleLevel,
                                vipLevel, goodsName);
                    }else {
                        // Unlike the paymentType overload, this branch still calls the user
                        // center, using the longer launchPurchase form that also carries cpOpenId.
                        // Registering the create-order listener is the only other difference from
                        // the first branch.
                        LogUtils.d("third party channel pay");
                        ((MainActivity)sActivity).setCreateOrderListener();
                        sUserCenter.launchPurchase(iapId, cpOrderId, extraParams, realCurrencyAmount,
                                realCurrencyType, serverId, roleId, cpOpenId, roleName, roleCreateTime,
                                roleLevel, vipLevel, goodsName);
                    }
                }
            }
        });

    }

    // send a paying request
    public static void payRequest(int server_id, String role_id, int role_level,
                                  int vip_level, int party_id, String bill_number, int virtual_item_price,
                                  String virtual_currency_type_name, String roleName, String bill_type, int actual_rmb) {
        // The debug tag reads unityPayRequest, so log searches for this call need that text. The
        // eleven report fields are forwarded unchanged.
        LogUtils.d("CocosCallImpl--unityPayRequest");
        sUserCenter.payRequest(server_id, role_id, role_level, vip_level, party_id, bill_number, virtual_item_price,
                virtual_currency_type_name, roleName, bill_type, actual_rmb);
    }

    // pay successfully
    public static void paySuccess(int server_id, String role_id, int role_level,
                                  int vip_level, int party_id, String bill_number, int virtual_item_price,
                                  String virtual_currency_type_name, String roleName, String bill_type, int actual_rmb) {
        // paySuccess, payFail and payCancel share payRequest's eleven-field signature and forward
        // in the same order. They only report status and change neither sRealCurrencyAmount nor
        // the monthly total that purchaseSuccess updates.
        LogUtils.d("CocosCallImpl--paySuccess");
        sUserCenter.paySuccess(server_id, role_id, role_level, vip_level, party_id, bill_number, virtual_item_price,
                virtual_currency_type_name, roleName, bill_type, actual_rmb);

    }

    // pay failed
    public static void payFail(int server_id, String role_id, int role_level,
                               int vip_level, int party_id, String bill_number, int virtual_item_price,
                               String virtual_currency_type_name, String roleName, String bill_type, int actual_rmb) {
        // Forwarded with no retry or state change; the game decides what to do after a failure.
        LogUtils.d("CocosCallImpl--payFail");
        sUserCenter.payFail(server_id, role_id, role_level, vip_level, party_id, bill_number, virtual_item_price,
                virtual_currency_type_name, roleName, bill_type, actual_rmb);

    }

    // pay cancel
    public static void payCancel(int server_id, String role_id, int role_level,
                                 int vip_level, int party_id, String bill_number, int virtual_item_price,
                                 String virtual_currency_type_name, String roleName, String bill_type, int actual_rmb) {
        // Same forwarding as payFail; a cancel clears nothing stored by launchPay.
        LogUtils.d("CocosCallImpl--payCancel");
        sUserCenter.payCancel(server_id, role_id, role_level, vip_level, party_id, bill_number, virtual_item_price,
                virtual_currency_type_name, roleName, bill_type, actual_rmb);

    }

    // used to log virtual currency alterations
    public static void alterCurrency(int currencyAlterType, String bill_number, String item_type,
                                     int plat_server_id, String role_id, int role_level,
                                     int party_id, int vip_level, int virtual_currency_balance,
                                     int virtual_currency_type, String virtual_currency_type_name,
                                     int virtual_item_price, String item_name) {
        // currencyAlterType comes first and is followed by the bill and role fields. The user
        // center receives all thirteen values in the order declared.
        LogUtils.d("CocosCallImpl--alterCurrency");
        sUserCenter.alterCurrency(currencyAlterType, bill_number, item_type,
                plat_server_id, role_id, role_level,
                party_id, vip_level, virtual_currency_balance,
                virtual_currency_type, virtual_currency_type_name,
                virtual_item_price, item_name);
    }


    /**
     * utils
     */

    // send a crash log
    public static void postCrashLog(String crashLog) {
        LogUtils.d("CocosCallImpl--postCrashLog");
        // The crash text is forwarded as given, without being logged locally.
        sUserCenter.postCrashLog(crashLog);
    }

    // send an error log
    public static void postErrorLog(String errorLog) {
        LogUtils.d("CocosCallImpl--postErrorLog");
        // Unlike postCrashLog, the full error text is also written at info level before it is
        // forwarded.
        LogUtils.i("Error Log : " + errorLog);
        sUserCenter.postErrorLog(errorLog);
    }

    // when game finish a operation, just call this
    public static void operateFinal(int operateFinalEventType, String campaignname) {
        LogUtils.d("CocosCallImpl--operateFinal");
        // Both values are forwarded unchanged, with no local check of the event type.
        sUserCenter.operateFinal(operateFinalEventType, campaignname);
    }

    // go to a web page
    public static void goToWeb(String webPageUrl) {
        LogUtils.d("CocosCallImpl--goToWeb");
        // A fixed 100 is always passed as the second argument; callers cannot change it through
        // this method.
        sUserCenter.goToWeb(webPageUrl, 100);
    }

    /**
     * track event, for statistics
     */

    // customize a event, including no string
    public static void customizeEvent(int event_id) {
        LogUtils.d("CocosCallImpl--customizeEvent");
        // Reports to the user center first, then republishes on the EventBus under code 1012 as
        // JSON holding only the id. For example, event 25 posts {"event_id":25}.
        sUserCenter.customizeEvent(event_id);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_id", event_id);
            EventBus.getInstance().postEvent(1012, jsonObject.toString());
        } catch (JSONException e) {
            // The exception is only printed; by then the user center report has already been sent.
            e.printStackTrace();
        }
    }

    // customize a event, including a string
    public static void customizeEvent(int event_id, String customizeEvent) {
        LogUtils.d("CocosCallImpl--customizeEvent");
        // The user center gets the raw string before any parsing, so it is reported even when
        // parsing below fails.
        sUserCenter.customizeEvent(event_id, customizeEvent);
        try {
            // The string must be a JSON object. Text like {"level":3} for event 7 gains
            // "event_id":7, overwriting any event_id already present. Non-object text throws
            // JSONException, which is printed, and the bus post is skipped.
            JSONObject jsonObject = new JSONObject(customizeEvent);
            jsonObject.put("event_id", event_id);
            EventBus.getInstance().postEvent(1012, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // customize a ad event, including no string
    public static void adCustomizeEvent(int event_id) {
        // Unlike customizeEvent, both ad variants forward only to the user center and post nothing
        // on the EventBus.
        LogUtils.d("CocosCallImpl--adCustomizeEvent");
        sUserCenter.adCustomizeEvent(event_id);
    }

    // customize a ad event, including a string
    public static void adCustomizeEvent(int event_id, String customizeEvent) {
        LogUtils.d("CocosCallImpl--adCustomizeEvent");
        sUserCenter.adCustomizeEvent(event_id, customizeEvent);
    }

    // go to app market
    public static void gotoMarket() {
        LogUtils.d("CocosCallImpl--gotoMarket");
        // Forwarded on the caller's thread with no arguments.
        sUserCenter.gotoMarket();
    }


    /**
     * hardware
     */

    // setting sensor listener
    public static void setSensorListener() {
        ((MainActivity) sActivity).setSensorListener();

    }

    // gravitySensor
    public static void startGravitySensor() {
        // setSensorListener, just above, registers through the activity and writes no log line.
        // Each start call goes to the user center.
        LogUtils.d("CocosCallImpl--startGravitySensor");
        sUserCenter.startGravitySensor();

    }

    // gyroscopeSensor
    public static void startGyroscopeSensor() {
        LogUtils.d("CocosCallImpl--startGyroscopeSensor");
        sUserCenter.startGyroscopeSensor();
    }


    // control phone vibrate
    public static void startVibrate(long milliseconds) {
        // The duration goes through as a long number of milliseconds; this layer does not clamp
        // zero or negative values.
        LogUtils.d("CocosCallImpl--startVibrate");
        sUserCenter.startVibrate(milliseconds);
    }

    // launch a purchase through the user center
    public static void showPay(String cpId, String cpItemId, String cpItemName, int p_amount,
                               String money_string, int serverId, String roleId, String role_name,
                               int roleCreateTime, int roleLevel, int vip_level, String goodsName) {
        // Uses the same user center purchase as the BlackPurchaseManager branch of launchPay, but
        // with no limit_type gate, no amount recording and no UI-thread posting.
        LogUtils.d("CocosCallImpl--showPay");
        sUserCenter.launchPurchase(cpId, cpItemId, cpItemName, p_amount,
                money_string, serverId, roleId, role_name, roleCreateTime, roleLevel,
                vip_level, goodsName);
    }

    /**
     * restart current app
     */
    public static void restartApp() {
        // The restart is done by the user center; nothing in this class resets its own static
        // state first.
        LogUtils.d("CocosCallImpl--restartApp");
        sUserCenter.restartApp();
    }

    /**
     * location
     */
    public static void initMap() {
        ((MainActivity) sActivity).initMap();
    }

    /**
     * All twelve location options are forwarded to the map helper in order. This layer applies no
     * defaults or range checks, and initMap, above, goes through the activity without a log line.
     */
    public static void startLocation(int locationMode, boolean gpsFirst, int httpTimeOut,
                                     int interval, boolean needAddress, boolean onceLocation,
                                     boolean onceLocationLatest, int locationProtocol, boolean sensorEnable,
                                     boolean wifiScan, boolean locationCacheEnable, int geoLanguage) {
        LogUtils.d("CocosCallImpl--startLocation");
        sMapImpl.startLocation(locationMode, gpsFirst, httpTimeOut,
                interval, needAddress, onceLocation,
                onceLocationLatest, locationProtocol, sensorEnable,
                wifiScan, locationCacheEnable, geoLanguage);
    }

    public static void stopLocation() {
        LogUtils.d("CocosCallImpl--stopLocation");
        // Stops through the same map helper that startLocation uses.
        sMapImpl.stopLocation();
    }

    /**
     * push, xg
     */

    // init push
    public static void initPush() {
        LogUtils.d("CocosCallImpl--initPush");
        // Passes the application context rather than the activity, as the local-notification calls
        // below also do.
        sPushImpl.initPush(sActivity.getApplicationContext());
    }

    // setting push listener
    public static void setPushListener() {
        // Two push listeners are registered on the activity in a fixed order: the general one
        // first, then the second one.
        LogUtils.d("CocosCallImpl--setPushListener");
        ((MainActivity) sActivity).setPushListener();
        ((MainActivity) sActivity).setUMengPushListener();
    }

    // register push
    public static void registerPush() {
        LogUtils.d("CocosCallImpl--registerPush");
        // Registration is forwarded with no arguments and returns nothing here.
        sPushImpl.registerPush();
    }

    // send a local push
    public static void addLocalNotification(String xgLocalMsg) {
        LogUtils.d("CocosCallImpl--addLocalNotification");
        // The message string is forwarded untouched, together with the application context.
        sPushImpl.addLocalNotification(sActivity.getApplicationContext(), xgLocalMsg);
    }

    // clear all local push
    public static void clearLocalNotifications() {
        LogUtils.d("CocosCallImpl--clearLocalNotifications");
        // clearLocalNotifications and cancelAllNotifaction are separate calls on the push helper,
        // each given the application context.
        sPushImpl.clearLocalNotifications(sActivity.getApplicationContext());
    }

    public static void cancelAllNotifaction() {
        LogUtils.d("CocosCallImpl--cancelAllNotifaction");
        sPushImpl.cancelAllNotifaction(sActivity.getApplicationContext());
    }

    // get xg token
    public static String getToken() {
        LogUtils.d("CocosCallImpl--getToken");
        // Returns the push helper's token as is; this class does not cache it.
        return sPushImpl.getToken();
    }

    /**
     * ad
     */
    // init ad
    public static void initAd() {
        // Ad initialization goes through the host activity on the caller's thread.
        LogUtils.d("CocosCallImpl--initAd");
        ((MainActivity)sActivity).initAd();
    }

    // init ad
    public static void initAd(String userId) {
        // This overload and several ad methods below log with a UnityCallImpl tag, so log searches
        // for them need that text.
        LogUtils.d("UnityCallImpl--initAd");
        ((MainActivity)sActivity).initAd(userId);
    }

    /**
     * 判断广告位是否开启
     * @param pageId 广告位Id
     * @return 是否开启
     */
    public static boolean isOpeningAd(String pageId) {
        // The one call in this class that reads the ad helper field. It writes no log line and
        // returns the helper's answer directly.
        return sAdImpl.isOpeningAd(pageId);
    }

    // before show ad status
    public static void fetchAd(final String playScene) {
        // fetchAd, showAd and closeAd pass the play scene straight to the activity on the caller's
        // thread.
        LogUtils.d("CocosCallImpl--fetchAd");
        ((MainActivity)sActivity).fetchAd(playScene);
    }

    // show ad status
    public static void showAd(final String playScene) {
        LogUtils.d("CocosCallImpl--showAd");
        ((MainActivity)sActivity).showAd(playScene);
    }

    // close ad status
    public static void closeAd(final String playScene) {
        LogUtils.d("CocosCallImpl--closeAd");
        ((MainActivity)sActivity).closeAd(playScene);
    }

    // init banner
    public static void fetchBannerAd() {
        // Three fetchBannerAd overloads accept zero, one or two strings; each calls the activity
        // method with the same arguments.
        LogUtils.d("CocosCallImpl--fetchBanner");
        ((MainActivity)sActivity).fetchBannerAd();
    }

    // init banner
    public static void fetchBannerAd(String channelId) {
        LogUtils.d("UnityCallImpl--fetchBanner");
        ((MainActivity)sActivity).fetchBannerAd(channelId);
    }

    // init banner
    public static void fetchBannerAd(String channelId, String userId) {
        LogUtils.d("UnityCallImpl--fetchBanner");
        ((MainActivity)sActivity).fetchBannerAd(channelId, userId);
    }

    // show or hide banner
    public static void isShowBannerAd(boolean isShow) {
        // Each of the two isShowBannerAd overloads forwards its flag, and the page id when given,
        // to the matching activity method.
        LogUtils.d("CocosCallImpl--isShowBannerAd");
        ((MainActivity)sActivity).isShowBannerAd(isShow);
    }

    // show or hide banner
    public static void isShowBannerAd(boolean isShow,String pageId) {
        LogUtils.d("UnityCallImpl--isShowBannerAd");
        ((MainActivity)sActivity).isShowBannerAd(isShow, pageId);
    }

    // show banner
    public static void showBannerAd(int direction, int top, int left, int right, int bottom) {
        // Position values are passed through exactly as received; no conversion happens here.
        LogUtils.d("UnityCallImpl--showBannerAd");
        ((MainActivity)sActivity).showBannerAd(direction, top, left, right, bottom);
    }

    // show banner
    public static void showBannerAd(int direction, String channelId) {
        LogUtils.d("UnityCallImpl--showBannerAd");
        ((MainActivity)sActivity).showBannerAd(direction, channelId);
    }

    // show banner
    public static void showBannerAd(int direction, int dpY, String channelId) {
        LogUtils.d("UnityCallImpl--showBannerAd");
        ((MainActivity)sActivity).showBannerAd(direction, dpY, channelId);
    }

    // init inter
    public static void fetchInterAd(String channelId) {
        // Interstitial fetch overloads differ only in whether a user id is also passed to the
        // activity.
        LogUtils.d("UnityCallImpl--fetchInter");
        ((MainActivity)sActivity).fetchInterAd(channelId);
    }

    // init inter
    public static void fetchInterAd(String channelId, String userId) {
        LogUtils.d("UnityCallImpl--fetchInter");
        ((MainActivity)sActivity).fetchInterAd(channelId, userId);
    }

    // show inter
    public static void showInterAd(String channelId) {
        // The interstitial is shown by channel id alone; nothing here checks that a fetch for that
        // id came first.
        LogUtils.d("UnityCallImpl--showInterAd");
        ((MainActivity)sActivity).showInterAd(channelId);
    }

    // init reward
    public static void fetchRewardAd(String channelId) {
        // Reward fetch overloads follow the same pattern as the interstitial ones.
        LogUtils.d("UnityCallImpl--fetchReward");
        ((MainActivity)sActivity).fetchRewardAd(channelId);
    }

    // init reward
    public static void fetchRewardAd(String channelId, String userId) {
        LogUtils.d("UnityCallImpl--fetchReward");
        ((MainActivity)sActivity).fetchRewardAd(channelId, userId);
    }

    // show reward
    public static void showRewardAd(String channelId) {
        // The reward is shown by channel id alone, through the activity.
        LogUtils.d("UnityCallImpl--showReward");
        ((MainActivity)sActivity).showRewardAd(channelId);
    }

    /**
     * get config file information
     */
    public static String getConfigKeys() {
        LogUtils.d("CocosCallImpl--getConfigKeys");
        // Returns TrackSdkConfig's own key listing, the same config source that the login, pay and
        // limit routing read.
        return TrackSdkConfig.getInstance().getConfigKeys();
    }

    /**
     * social, foreign
     */

    /**
     * facebook,google,twitter share
     */

    public static void setOnShareListener() {
        // Share listener registration goes through the activity's share listener setter.
        LogUtils.d("CocosCallImpl--setOnShareListener");
        ((MainActivity) sActivity).setForeignShareListener();
    }

    public static void googleShare(final String text, final String imagePath,final String url) {
        LogUtils.d("CocosCallImpl--googleShare");
        // The share methods forward their strings unchanged. The two facebookShare overloads
        // differ only in taking text with a url or an image path alone.
        sUserCenter.googleShare(text, imagePath,url);
    }

    public static void facebookShare(final String text,final String url) {
        LogUtils.d("CocosCallImpl--facebookShare2");
        sUserCenter.facebookShare(text, url);
    }
    public static void facebookShare(final String imagePath) {
        LogUtils.d("CocosCallImpl--facebookShare1");
        sUserCenter.facebookShare(imagePath);
    }

    public static void twitterShare(final String text, final String imagePath,final String url) {
        LogUtils.d("CocosCallImpl--twitterShare");
        sUserCenter.twitterShare(text, imagePath,url);
    }

    /**
     * Access to the friend list
     */
    public static void getFriendList() {
        LogUtils.d("CocosCallImpl--getFriendList");
        ((MainActivity) sActivity).getFriendList();
    }

    /**
     * facebook user achievement events
     */

    public static void logAchievedLevelEvent(String level){
        // The achievement and group event methods below forward their strings and values unchanged
        // to the user center.
        LogUtils.d("CocosCallImpl--logAchievedLevelEvent");
        sUserCenter.logAchievedLevelEvent(level);
    }

    public static void logJoinGroupEvent(String groupName,String groupId,String joinGroupTime){
        LogUtils.d("CocosCallImpl--logJoinGroupEvent");
        sUserCenter.logJoinGroupEvent(groupName,groupId,joinGroupTime);
    }

    public static void logCompletedTutorialEvent(String contentId, boolean success){
        LogUtils.d("CocosCallImpl--logCompletedTutorialEvent");
        sUserCenter.logCompletedTutorialEvent(contentId,success);
    }

    public static void logCreateGroupEvent(String groupName,String groupId,String createGroupTime,String groupType){
        LogUtils.d("CocosCallImpl--logCreateGroupEvent");
        sUserCenter.logCreateGroupEvent(groupName,groupId,createGroupTime,groupType);
    }
    /**
     * Price stays a double here, unlike the int amounts used by the pay methods.
     */
    public static void logPurchasedEvent(String playerId,int numItems,String contentType,String contentId,String currency,double price){
        LogUtils.d("CocosCallImpl--logPurchasedEvent");
        sUserCenter.logPurchasedEvent(playerId,numItems,contentType,contentId,currency,price);
    }

    public static void customizeEventToALiYun(int event_id, String event){
        LogUtils.d("CocosCallImpl--customizeEventToALiYun");
        // The event id and string are forwarded without the JSON parsing done in customizeEvent.
        sUserCenter.customizeEventToALiYun(event_id,event);
    }

    public static void setPhotoAlbumListener(){
        // Registration goes through the host activity.
        LogUtils.d("CocosCallImpl--setPhotoAlbumListener");
        ((MainActivity) sActivity).setPhotoAlbumListener();
    }
     public static void jumpPhotoAlbum(){
        LogUtils.d("CocosCallImpl--jumpPhotoAlbum");
        // The photo album is opened through the user center, while its listener is registered on
        // the activity.
        sUserCenter.jumpPhotoAlbum();
     }

     /**
     * set float view location
     */
     public static void setFloatViewLocation(int abPos){
        LogUtils.d("CocosCallImpl--setFloatViewLocation");
         // The one-argument overload passes only the position code; the three-argument overload
         // also forwards x and y values.
         sUserCenter.setFloatViewLocation(abPos);
     }
     public static void setFloatViewLocation(int abPos,int xDpLocation,int yDpLocation){
         LogUtils.d("CocosCallImpl--setFloatViewLocation--xy");
         sUserCenter.setFloatViewLocation(abPos,xDpLocation,yDpLocation);
     }

    public static void initAliyunParameter(String endpoint, String accessKey, String accessKeySecret) {
        LogUtils.d("CocosCallImpl--initAliyunParameter");
        // All three values are forwarded unchanged to the user center.
        sUserCenter.initAliyunParameter(endpoint,accessKey,accessKeySecret);
    }

    public static void sendAliyun(String project, String logstore, String topic, String source, String json){
        LogUtils.d("CocosCallImpl--sendAliyun");
        // The five strings are forwarded unchanged; the json argument is not parsed here.
        sUserCenter.sendAliyun(project,logstore,topic,source,json);
    }

    public static boolean isShowIDCardView() {
        boolean isShow = false;
        // "bradedex_login_on_platform_fail" equal to "1" shows the view regardless of "limit_type".
        // Otherwise "limit_type" must parse to 1. Non-numeric text throws NumberFormatException,
        // and every other case returns false.
        if ("1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail"))) {
            // LimitUtils makes the actual decision; this method only decides whether to ask it.
            isShow = LimitUtils.getInstance().isShowIDCardView();
        }else {
            String limitStr = TrackSdkConfig.getInstance().get("limit_type");
            if (!TextUtils.isEmpty(limitStr) && !limitStr.equals("null")) {
                int allowToCharge = Integer.valueOf(limitStr);
                if (allowToCharge == 1) {
                    isShow = LimitUtils.getInstance().isShowIDCardView();
                }
            }
        }
        return isShow;
    }

    public static void showIDCardView() {
        // Same two-way gate as isShowIDCardView, so a call that fails both conditions does
        // nothing. A non-numeric limit_type throws here too.
        if ("1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail"))) {
            LimitUtils.getInstance().showIDCardView();
        }else {
            String limitStr = TrackSdkConfig.getInstance().get("limit_type");
            if (!TextUtils.isEmpty(limitStr) && !limitStr.equals("null")) {
                int allowToCharge = Integer.valueOf(limitStr);
                if (allowToCharge == 1) {
                    LimitUtils.getInstance().showIDCardView();
                }
            }
        }
    }

    /**
     * Private gate used by both launchPay overloads. A zero price is refused without consulting
     * LimitUtils; any other value, including a negative one, is passed to
     * LimitUtils.allowToCharge.
     */
    private static boolean allowToCharge(int itemPrice) {
        if (itemPrice == 0){
            return false;
        }else {
            return LimitUtils.getInstance().allowToCharge(itemPrice);
        }
    }

    /**
     * An instance method, so it is reached through getInstance. A zero amount is skipped; any
     * other value, including a negative one, is passed to updateMothTotalMoney.
     */
    public void purchaseSuccess(int realMoney) {
        if (realMoney != 0){
            LimitUtils.getInstance().updateMothTotalMoney(realMoney);
        }
    }

    public static void goToWebDialog(final String webPageUrl, final int dialogHeightMatchPercent){
        LogUtils.d("cocosImpl--goToWebDialog");
        // The url and percentage go through unchanged; this layer applies no range check.
        sUserCenter.goToWebDialog(webPageUrl, dialogHeightMatchPercent);
    }

    public static void setLogFileEnable(boolean logFileEnable, int cacheSize){
        LogUtils.d("cocosImpl--setLogFileEnable");
        // Both the flag and the cache size are forwarded unchanged.
        sUserCenter.setLogFileEnable(logFileEnable, cacheSize);
    }

    /* O7*/
    public static void o7AddEvent(String eventId, String groupId, String param1, String param2, int param3, int param4, String param5, int res, String data, boolean isOnDemand){
        // All ten arguments go to the O7 helper in order, with no log line.
        sO7SdkImpl.addEvent(eventId,groupId,param1,param2,param3,param4,param5, res, data, isOnDemand);
    }

    /* 防沉迷提示 */
    public static void setRemainingTimeListener(){
        // Registration goes through the activity's remaining-time callback setter.
        LogUtils.d("CocosCallImpl--setRemainingTimeListener");
        ((MainActivity) sActivity).setRemainingTimeCallback();
    }

    public static void showRemainTimeView(int remainTime){
        if ("1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail"))) {
            LimitUtils.getInstance().showRemainTimeView(remainTime);
        }else {
            // Unlike isShowIDCardView, limit_type is compared as text here. Values such as "01" or
            // " 1" fail this test, and because nothing is parsed, non-numeric text cannot throw.
            if ("1".equals(TrackSdkConfig.getInstance().get("limit_type"))) {
                LimitUtils.getInstance().showRemainTimeView(remainTime);
            }
        }
    }

    /**
     * These three custom-event methods fetch their helper singletons on every call rather than
     * using fields set in the constructor. They therefore do not depend on getInstance having run.
     */
    public static void appflyerCustomEvent(String event, String json){
        LogUtils.d("CocosCallImpl--appflyerCustomEvent");
        AppFlyerImpl.getInstance().custom(event, json);
    }

    public static void firebaseAnalyticsCustomEvent(String event, String json){
        LogUtils.d("CocosCallImpl--firebaseAnalyticsCustomEvent");
        FirebaseAnalyticsImpl.getInstance().custom(event, json);
    }


    public static void facebookCustomEvent(String event, String json){
        LogUtils.d("CocosCallImpl--facebookCustomEvent");
        FacebookEventImpl.getInstance().custom(event, json);
    }

    public static void cancelAccountData() {
        ((MainActivity)sActivity).cancelAccountData();
    }

    public static void setPermissionsManagement() {
        // Opens the system app-details settings screen for this app's own package, where the user
        // can change its permissions.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The data Uri is "package:" followed by the activity's package name, which tells the
        // settings screen which app to show.
        intent.setData(Uri.parse("package:" + sActivity.getPackageName()));
        sActivity.startActivity(intent);
    }

    public static void showPrivacyAgreement(String key){
        // Passes the stored activity and the key straight to the privacy agreement SDK.
        JkPrivacyAgreementSDK.showPrivacyAgreement(sActivity, key);
    }

    public static void getABTestVersion() {
        // Declared void, so the game receives no value from this call itself.
        sUserCenter.getABTestVersion();
    }

}
