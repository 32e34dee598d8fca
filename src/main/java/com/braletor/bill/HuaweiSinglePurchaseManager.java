/*
 * Connects the billing layer's CommonPurchase to Huawei Mobile Services for game sign-in,
 * play-session reporting, real-name lookup and consumable in-app purchases. Signals arrive through
 * onEvent, which routes activity results by request code to the login, agreement and payment
 * handlers, and sends lifecycle and server events to session reporting and to resuming parked
 * work. A successful login fills the static userInfo and mPlayersClient, which session reporting,
 * verification and payment all read; uploadEnterGame then stores the transaction id that
 * getVerificationInfo waits for. A payment checks the IAP environment, opens the purchase screen,
 * verifies the returned data's RSA signature against the configured key, posts the data on the
 * EventBus and consumes it. Pending work is held in mOrder, mWaitAgreementOrder, mPayResOrder and
 * verifyingRealName until a later event resumes or fails it.
 */
package com.braletor.bill;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.braletor.engine_common.event.ActivityResult;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.CommonPurchase;
import com.braletor.lib_billing.common.VerificationInfoListener;
import com.braletor.lib_billing.common.bean.Order;
import com.braletor.lib_billing.common.bean.UserInfo;
import com.braletor.lib_billing.common.config.PlatformConfig;
import com.braletor.lib_billing.common.util.JsonUtils;
import com.braletor.lib_billing.common.util.SPUtils;
import com.jkjoy.Initialization;
import com.jkjoy.LoginListener;

import java.io.Serializable;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mActivity, mLoginListener, platformListener, mPayListener and getPayMessage are used here but
 * not declared, so they come from CommonPurchase; the overrides hook this class into that base
 * flow.
 */
public class HuaweiSinglePurchaseManager extends CommonPurchase {
    /**
     * Lookup keys passed to PlatformConfig in initSdk, not the values themselves.
     */
    private String HUAWEI_APP_ID = "huawei_app_id";
    private String HUAWEI_PAY_RSA_PUBLIC = "huawei_pay_rsa_public";
    private String HUAWEI_CP_ID = "huawei_cp_id";
    /**
     * Filled by initSdk; only mPayRsaPublicKey is used afterwards, as the key handed to doCheck in
     * handlePayRes.
     */
    private String mAppId;
    private String mPayRsaPublicKey;
    private String mCpId;

    /**
     * Order parked by event 1106 until payHuawei can run it; it stays set while payHuawei sends
     * the user to login, and it is cleared once payHuawei gets past the login gate or once
     * onLoginFail fails it.
     */
    private Order mOrder;
    /**
     * These codes and AGREEMENT_REQUEST_CODE tell activity results apart in the -9 case of
     * onEvent, so all four must stay distinct.
     */
    private static final int LOGIN_REQUEST_CODE = 38664;
    private static final int PAY_REQUEST_CODE = 1682;
    private static final int VERIFY_ACTIVITY_REQUEST_CODE = 357159;

    /**
     * hasLogined and isConnect are reset to false by initSdk.
     */
    private static boolean hasLogined = false;
    private static boolean isConnect = false;
    private static boolean isHuaweiLogin = false;

    private boolean isPayLogin = false;
    /**
     * Set to true by the Initialization login listener and back to false by event 1105. Combined
     * with bradedexServerLoginState == 0, it gates payHuawei, getVerificationInfo and
     * startVerifyActivity behind a login.
     */
    private boolean isAnonymousMode = false;
    /**
     * Starts at 0, becomes 1 on event 1105 and 2 on event 1108. Any non-zero value lifts the
     * anonymous-mode gate.
     */
    private int bradedexServerLoginState = 0;
    /**
     * Set by startVerifyActivity when it has to log in first. Events 1105 and 1108 and onLoginFail
     * read it and clear it before acting on it.
     */
    private boolean verifyingRealName = false;


    /**
     * Empty array returned by getPermissions.
     */
    private String[] permissions = new String[]{

    };

    @Override
    public void initSdk(Activity activity) {
        super.initSdk(activity);
        LogUtils.d("HuaweiSinglePurchaseManager--initSdk");

        mAppId = PlatformConfig.getInstance().get(HUAWEI_APP_ID);
        mPayRsaPublicKey = PlatformConfig.getInstance().get(HUAWEI_PAY_RSA_PUBLIC);
        mCpId = PlatformConfig.getInstance().get(HUAWEI_CP_ID);
        // Each failed check returns before any SDK call. A single empty value therefore leaves the
        // update check and the login listener unset.
        if (mAppId.isEmpty()) {
            LogUtils.d("HuaweiSinglePurchaseManager--initSdk--app id is null");
            return;
        }
        if(mPayRsaPublicKey.isEmpty()) {
            LogUtils.d("HuaweiSinglePurchaseManager--initSdk--pay rsa public id is null");
            return;
        }
        if(mCpId.isEmpty()) {
            LogUtils.d("HuaweiSinglePurchaseManager--initSdk--cp id id is null");
            return;
        }
        hasLogined = false;
        isConnect = false;
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        appsClient.init();
        AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(activity);
        // The callback acts only when the intent carries an ApkUpgradeInfo. In that case it shows
        // the update dialog, and the status and fail fields are only logged.
        appUpdateClient.checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    // Both default to -1 when the extra is absent.
                    int status = intent.getIntExtra("status", -1);
                    int rtnCode = intent.getIntExtra("failcause", -1);
                    String rtnMessage = intent.getStringExtra("failreason");
                    LogUtils.i(getClass().getName()+" onUpdateInfo:" + status + " " + rtnCode+" "+rtnMessage);
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        LogUtils.i(getClass().getName()+" info is ApkUpgradeInfo");
                        appUpdateClient.showUpdateDialog(activity, (ApkUpgradeInfo) info, false);
                    }
                }
            }
            // The market and store callbacks are empty, so store errors are ignored.
            @Override
            public void onMarketInstallInfo(Intent intent) {
            }
            @Override
            public void onMarketStoreError(int code) {
            }
            @Override
            public void onUpdateStoreError(int code) {
            }
        });

        // On success this forwards the account fields to mLoginListener with an empty string as
        // the last argument. On error it passes the message to platformListener.
        Initialization.setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(String account, String accountName, int accountType, String timeStamp, String sign) {
                LogUtils.i(getClass().getName()+" bradedex login success");
                if (mLoginListener == null) {
                    LogUtils.i(getClass().getName()+" billstartup login listener is null");
                    return;
                }
                // This is reached only when mLoginListener is non-null, so with no listener the
                // anonymous flag stays unchanged.
                isAnonymousMode = true;
                mLoginListener.loginSuccess(account, accountName, accountType, timeStamp, sign, "");
            }

            @Override
            public void onLogoutSuccess() {
                LogUtils.i(getClass().getName()+" bradedex logout success");
            }

            @Override
            public void onError(int errorCode, String msg) {
                LogUtils.i(getClass().getName()+" bradedex login error:" + errorCode + " " + msg);
                platformListener.onLoginError(msg);
            }
        });


    }


    @Override
    public void login() {
        super.login();
        LogUtils.d("HuaweiSinglePurchaseManager--login");
        HuaweiIdAuthParams authHuaweiIdParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
        HuaweiIdAuthService authService = HuaweiIdAuthManager.getService(mActivity, authHuaweiIdParam);
        mActivity.startActivityForResult(authService.getSignInIntent(), LOGIN_REQUEST_CODE);
    }


    /**
     * Static, so it outlives this instance. It is replaced on each successful player fetch and
     * read by session reporting, payment and case 1105.
     */
    public static UserInfo userInfo;
    /**
     * Transaction id returned by the GAMEBEGIN event. It is reused as the GAMEEND id and as the
     * key for getPlayerExtraInfo.
     */
    private String mTransactionId;
    private PlayersClient mPlayersClient;

    /**
     * Tri-state flag: null means no begin result yet, false means an id was stored, true means the
     * begin event failed.
     */
    private Boolean getTransactionIdFail;

    @Override
    public void onEvent(int eventId, Object eventData) {
        super.onEvent(eventId, eventData);
        switch (eventId) {
            case -1000:
                LogUtils.i(getClass().getName()+" application on create");
                // Logged as application create; hands the Application to HuaweiMobileServicesUtil.
                Application app = (Application)eventData;
                HuaweiMobileServicesUtil.setApplication(app);
                break;
            case -9:
                // Only the login, agreement and pay request codes are handled here; any other
                // activity result is ignored.
                if (eventData instanceof ActivityResult) {
                    LogUtils.i("HuaweiSinglePurchaseManager--onActivityResult " + ((ActivityResult) eventData).getRequestCode());
                    if (((ActivityResult) eventData).getRequestCode() == LOGIN_REQUEST_CODE) {
                        final ActivityResult acRes = (ActivityResult) eventData;
                        handleLoginRes(acRes.getRequestCode(), acRes.getResultCode(), acRes.getData());
                    } else if (((ActivityResult) eventData).getRequestCode() == AGREEMENT_REQUEST_CODE) {
                        int returnCode = IapClientHelper.parseRespCodeFromIntent(((ActivityResult) eventData).getData());
                        LogUtils.i(getClass().getName()+" agreement retCode:"+returnCode);
                        // The parked order is cleared before the retry so that payHuawei can park
                        // it again if the agreement is requested a second time.
                        if (returnCode == 0 && mWaitAgreementOrder != null) {
                            Order tmp = mWaitAgreementOrder;
                            mWaitAgreementOrder = null;
                            payHuawei(tmp);
                        } else {
                            // With no parked order, the failure carries empty iap and order ids,
                            // error code -1 and the message "user disagree".
                            if (mPayListener != null) {
                                mPayListener.payFail(getPayMessage(mWaitAgreementOrder == null ? "" : mWaitAgreementOrder.getIapId(),
                                        mWaitAgreementOrder == null ? "" : mWaitAgreementOrder.getOrderId(), -1, "user disagree"));
                            }
                            mWaitAgreementOrder = null;
                        }
                    } else if (((ActivityResult) eventData).getRequestCode() == PAY_REQUEST_CODE) {
                        final ActivityResult acRes = (ActivityResult) eventData;
                        handlePayRes(acRes.getRequestCode(), acRes.getResultCode(), acRes.getData());
                    }
                }
                break;
            case -1:
                LogUtils.d("HuaweiSinglePurchaseManager--onResume");
                // Logged as onResume: shows the floating window and starts a session.
                Games.getBuoyClient(mActivity).showFloatWindow();
                uploadEnterGame();
                break;
            case -2:
                LogUtils.d("HuaweiSinglePurchaseManager--onPause");
                // Logged as onPause: hides the floating window and ends the session.
                Games.getBuoyClient(mActivity).hideFloatWindow();
                uploadLeaveGame();
                break;
            case -6:
                LogUtils.d("HuaweiSinglePurchaseManager--onDestroy");
                // Resets the transaction state so that the next session starts as "no begin result
                // yet".
                mTransactionId = null;
                getTransactionIdFail = null;
                uploadLeaveGame();
                break;
            // Logged only.
            case 1012:
                LogUtils.d("HuaweiSinglePurchaseManager--GAME_ROLE_INFO");
                break;
            case 1105:
                LogUtils.i(getClass().getName() + " third login success");
                // Starts a session. It sends only if mPlayersClient and userInfo are already set.
                uploadEnterGame();

                bradedexServerLoginState = 1;
                isAnonymousMode = false;
                // The stored player id is what handleLoginRes compares against on the next login
                // to compute user_change.
                SPUtils.putSpString(mActivity,"third_huawei_player_id", userInfo.getOpenId());
                // A pending verification or a parked order is resumed only when
                // shouldBradedexLoginOnPlatformFail() returns true.
                if (shouldBradedexLoginOnPlatformFail()) {
                    // Resumes a verification that was waiting for login. isAnonymousMode is false
                    // at this point, so the startVerifyActivity fallback goes straight to
                    // getVerificationInfo for a second query.
                    if (verifyingRealName) {
                        verifyingRealName = false;
                        getVerificationInfo(new VerificationInfoListener() {
                            @Override
                            public void verificationSuccess(int age) {
                                LogUtils.i(getClass().getName()+" verify success"+age);
                                if (mVerifyListener != null) {
                                    mVerifyListener.verificationSuccess(age);
                                }
                            }

                            @Override
                            public void verificationFail(String msg, int errorCode) {
                                LogUtils.i(getClass().getName()+" verify fail, goto startVerifyActivity");
                                startVerifyActivity(new VerificationInfoListener() {
                                    @Override
                                    public void verificationSuccess(int age) {
                                        LogUtils.i(getClass().getName()+" verify success"+age);
                                        if (mVerifyListener != null) {
                                            mVerifyListener.verificationSuccess(age);
                                        }
                                    }

                                    @Override
                                    public void verificationFail(String msg, int errorCode) {
                                        LogUtils.i(getClass().getName()+"start verify fail");
                                        if (mVerifyListener != null) {
                                            mVerifyListener.verificationFail(msg, errorCode);
                                        }
                                    }
                                });
                            }
                        });
                    } else if (mOrder != null) {
                        LogUtils.i(getClass().getName()+" paying  continue pay");
                        payHuawei(mOrder);
                    }
                }

                // The String payload is only logged.
                if (eventData instanceof String) {
                    LogUtils.d("HuaweiSinglePurchaseManager--THIRD_LOGIN_SUCCESS === ");
                }

                break;
            case 1108:
                LogUtils.i(getClass().getName() + " third login fail");
                // 2 is non-zero, so later payments and verifications skip the anonymous login gate
                // even though the server login failed.
                bradedexServerLoginState = 2;
                if (shouldBradedexLoginOnPlatformFail()) {
                    if (verifyingRealName) {
                        verifyingRealName = false;
                        getVerificationInfo(new VerificationInfoListener() {
                            @Override
                            public void verificationSuccess(int age) {
                                LogUtils.i(getClass().getName()+" verify success"+age);
                                if (mVerifyListener != null) {
                                    mVerifyListener.verificationSuccess(age);
                                }
                            }

                            @Override
                            public void verificationFail(String msg, int errorCode) {
                                LogUtils.i(getClass().getName()+" verify fail, goto startVerifyActivity");
                                startVerifyActivity(new VerificationInfoListener() {
                                    @Override
                                    public void verificationSuccess(int age) {
                                        LogUtils.i(getClass().getName()+" verify success"+age);
                                        if (mVerifyListener != null) {
                                            mVerifyListener.verificationSuccess(age);
                                        }
                                    }

                                    @Override
                                    public void verificationFail(String msg, int errorCode) {
                                        LogUtils.i(getClass().getName()+"start verify fail");
                                        if (mVerifyListener != null) {
                                            mVerifyListener.verificationFail(msg, errorCode);
                                        }
                                    }
                                });
                            }
                        });
                    } else if (mOrder != null) {
                        LogUtils.i(getClass().getName()+" paying  continue pay");
                        payHuawei(mOrder);
                    } else {
                        // With nothing pending, the Initialization login screen is shown again.
                        Initialization.showLogin(mActivity);
                    }
                }
                break;
            case 1106:
                // A non-String payload is ignored. The parsed order is kept in mOrder so that it
                // survives if payHuawei sends the user to login.
                if (eventData instanceof String) {
                    LogUtils.d("HuaweiSinglePurchaseManager--THIRD_CREATE_ORDER_SUCCESS === ");
                    mOrder = JsonUtils.fromJson(eventData.toString(), Order.class);
                    payHuawei(mOrder);

                }
                break;
            default:
                break;
        }
    }

    /**
     * The steps chain in order: parse the auth result, get the players client, fetch the current
     * player, build userInfo, post event 1100, consume leftover purchases, then post event 1103. A
     * null intent or a failure in either async step goes to onLoginFail; requestCode and
     * resultCode are only logged.
     */
    private void handleLoginRes(int requestCode, int resultCode, Intent data) {
        LogUtils.i(getClass().getName()+" handleLoginRes "+requestCode+" "+resultCode);
        if (data == null) {
            onLoginFail(new Exception("onActivityResult data is null"));
        } else {
            Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
                @Override
                public void onSuccess(AuthHuaweiId authHuaweiId) {
                    LogUtils.i(getClass().getName()+" login success, get user info");
                    PlayersClient client = Games.getPlayersClient(mActivity);
                    // Stored as soon as auth succeeds, before the player fetch, so mPlayersClient
                    // is non-null even when getCurrentPlayer fails.
                    mPlayersClient = client;
                    Task<Player> playerTask = client.getCurrentPlayer();
                    playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            LogUtils.i(getClass().getName()+" get user info success");
                            String playerId = player.getPlayerId();
                            userInfo = new UserInfo();
                            userInfo.setOpenId(playerId);
                            LogUtils.i(getClass().getName()+" playerId:" + playerId);
                            // Example: a stored id of "p1" and a playerId of "p1" give 0. An empty
                            // playerId, a different id, or no stored id (before event 1105 has
                            // ever run) gives 1.
                            int userChange = 1;
                            if (!TextUtils.isEmpty(playerId) && playerId.equals(SPUtils.getSpString(mActivity, "third_huawei_player_id"))) {
                                userChange = 0;
                            }


                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("extra_str", playerId);
                                jsonObject.put("account_type", 11);
                                jsonObject.put("user_change", userChange);
                                jsonObject.put("extra_str_type", 1);

                                Map<String, String> map = new HashMap<>();
                                map.put("third_login_message", jsonObject.toString());
                                // The post and consumeAllConsumable share one try block, so a
                                // JSONException while building the message skips both.
                                EventBus.getInstance().postEvent(1100, map);
                                consumeAllConsumable();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // This is a separate try block, so event 1103 is posted even if the
                            // first block failed.
                            try {
                                JSONObject reconsumeJson = new JSONObject();
                                reconsumeJson.put("openid", userInfo.getOpenId());
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("extra_str", reconsumeJson.toString());
                                EventBus.getInstance().postEvent(1103, hashMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            onLoginFail(e);
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    onLoginFail(e);
                }
            });

        }
    }

    /**
     * Order of handling: if shouldBradedexLoginOnPlatformFail() is false, report to platformListener;
     * else a pending verification fails; else a parked order fails with -168 and is dropped; else
     * showLogin.
     */
    private void onLoginFail(Exception e) {
        Log.i("UNITYCALL", getClass().getName()+" login fail", e);
        if (!shouldBradedexLoginOnPlatformFail()) {
            if (platformListener != null) {
                platformListener.onLoginError( "HUAWEI_LOGIN_FAILURE :" + e.getMessage());
            }
        } else if (verifyingRealName) {
            verifyingRealName = false;
            LogUtils.i(getClass().getName()+" verify real name  login fail");
            if (mVerifyListener != null) {
                mVerifyListener.verificationFail("not login", -1);
            } else {
                LogUtils.i(getClass().getName()+" verification listener is null");
            }
        } else if (mOrder != null) {
            LogUtils.i(getClass().getName()+" paying  login fail");
            Toast.makeText(mActivity, "登陆后才能支付", Toast.LENGTH_SHORT).show();
            if (mPayListener != null) {
                String payMessage = getPayMessage(mOrder.getIapId(), mOrder.getOrderId(), -168, "购买失败");
                mPayListener.payFail(payMessage);
            }
            // Cleared after the failure is reported so that a later login event does not resend
            // the same order.
            mOrder = null;
        } else {
            LogUtils.i(getClass().getName()+" login fail: goto anonymous login");
            Initialization.showLogin(mActivity);
        }
    }


    private void uploadEnterGame() {
        LogUtils.i(getClass().getName()+" uploadEnterGame");
        // mPlayersClient is set once sign-in succeeds, userInfo only once the current player is
        // known. Each begin event gets a fresh random UUID.
        if (mPlayersClient != null && userInfo != null && !TextUtils.isEmpty(userInfo.getOpenId())) {
            String uid = UUID.randomUUID().toString();
            LogUtils.i(getClass().getName()+" upload open:");
            Task<String> task = mPlayersClient.submitPlayerEvent(userInfo.getOpenId(), uid, "GAMEBEGIN");
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String jsonRequest) {
                    LogUtils.i(getClass().getName()+" upload enter game success");
                    try {
                        // A parse error or a missing "transactionId" key only logs. In that case
                        // getTransactionIdFail keeps its value and any parked verification stays
                        // parked.
                        JSONObject data = new JSONObject(jsonRequest);
                        mTransactionId = data.getString("transactionId");
                        getTransactionIdFail = false;
                        // Runs the retry parked by getVerificationInfo; that action clears both
                        // parked actions before querying again.
                        if (mOnTransactionIdAction != null) {
                            mOnTransactionIdAction.call(mTransactionId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.w("UNITYCALL", getClass().getName()+" upload enter game id fail", e);
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.w("UNITYCALL", getClass().getName()+" upload enter game id fail", e);
                    // Marks the failure so that later getVerificationInfo calls fail at once, then
                    // fails any parked verification.
                    getTransactionIdFail = true;
                    if (mGetTransactionFailAction != null) {
                        mGetTransactionFailAction.call(null);
                    }
                }
            });
        } else {
            LogUtils.i(getClass().getName()+" client is null, skip upload enter game");
        }

    }

    /**
     * Ends the session under the transaction id from the begin event, which pairs the two events.
     * It sends only when the client, the open id and the id are all present, and the result is
     * only logged.
     */
    private void uploadLeaveGame() {
        LogUtils.i(getClass().getName()+" uploadLeaveGame");
        if (mPlayersClient != null && userInfo != null && !TextUtils.isEmpty(userInfo.getOpenId()) && !TextUtils.isEmpty(mTransactionId)) {
            Task<String> task = mPlayersClient.submitPlayerEvent(userInfo.getOpenId(), mTransactionId, "GAMEEND");
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String jsonRequest) {
                    Log.i("UNITYCALL", getClass().getName()+" upload end game success "+jsonRequest);

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.w("UNITYCALL", getClass().getName()+" upload end game fail", e);

                }
            });
        } else {
            LogUtils.i(getClass().getName()+" client is null, skip upload leave game");
        }
    }

    private static final int AGREEMENT_REQUEST_CODE = 2871;
    /**
     * One slot for the order that is waiting on the agreement screen; the agreement branch of
     * onEvent reads it and clears it.
     */
    private Order mWaitAgreementOrder;
    /**
     * Order whose purchase screen is open. handlePayRes takes it and clears it.
     */
    private Order mPayResOrder;
    /**
     * Either sends an anonymous user to login or runs the chain isEnvReady, createPurchaseIntent,
     * purchase screen. Each failure along the way ends in a payFail with code -1, unless it is
     * redirected to the agreement screen.
     */
    private void payHuawei(final Order order) {
        LogUtils.d("HuaweiSinglePurchaseManager--pay  "+isAnonymousMode+" "+bradedexServerLoginState);
        // Example: an anonymous user with server state 0 gets a toast and login(), and mOrder is
        // left set so that event 1105, 1108 or onLoginFail can decide its fate.
        if (isAnonymousMode && bradedexServerLoginState == 0) {
            Toast.makeText(mActivity, "请先登陆", Toast.LENGTH_SHORT).show();
            login();
        } else {
            // Cleared before the async calls so that a later login event cannot resend this order.
            mOrder = null;
            Task<IsEnvReadyResult> task = Iap.getIapClient(mActivity).isEnvReady();
            task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                @Override
                public void onSuccess(IsEnvReadyResult result) {
                    LogUtils.i(getClass().getName()+" pay env success:"+result.getReturnCode());
                    LogUtils.i(getClass().getName() + " pay env success:" + order.getIapId());
                    PurchaseIntentReq purchaseReq = new PurchaseIntentReq();
                    // consumable in-app product
                    purchaseReq.setPriceType(0);
                    purchaseReq.setProductId(order.getIapId());
                    // The order id travels as the developer payload; consumeAllConsumable reads it
                    // back as pay_verify_order_id.
                    purchaseReq.setDeveloperPayload(order.getOrderId());
                    Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(purchaseReq);
                    task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                        @Override
                        public void onSuccess(PurchaseIntentResult result) {
                            LogUtils.i(getClass().getName()+" PurchaseIntentResult success");
                            Status status = result.getStatus();
                            if (status.hasResolution()) {
                                try {
                                    // The order is recorded only after the screen launches. If the
                                    // launch throws, execution falls through to the payFail below.
                                    status.startResolutionForResult(mActivity, PAY_REQUEST_CODE);
                                    mPayResOrder = order;
                                    return;
                                } catch (IntentSender.SendIntentException exp) {
                                    exp.printStackTrace();
                                    Log.w("UNITYCALL", getClass().getName()+" pay exception", exp);
                                }
                            }
                            LogUtils.i(getClass().getName()+" pay fail: "+status);
                            if (mPayListener != null) {
                                mPayListener.payFail(getPayMessage(order.getIapId(), order.getOrderId(),-1, "pay fail"));
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.i("UNITYCALL", getClass().getName()+" PurchaseIntentResult fail", e);
                            if (e instanceof IapApiException) {
                                IapApiException apiException = (IapApiException) e;
                                int returnCode = apiException.getStatusCode();
                                // Only these two codes with a resolution open the agreement
                                // screen. Any other code, a missing resolution or a launch error
                                // reports payFail.
                                switch (returnCode) {
                                    case 60050:
                                    case 60055:
                                        // the user has to accept the agreement first
                                        Status status = apiException.getStatus();
                                        if (status.hasResolution()) {
                                            try {
                                                status.startResolutionForResult(mActivity, AGREEMENT_REQUEST_CODE);
                                                mWaitAgreementOrder = order;
                                                return;
                                            } catch (IntentSender.SendIntentException exp) {
                                                exp.printStackTrace();
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (mPayListener != null) {
                                mPayListener.payFail(getPayMessage(order.getIapId(), order.getOrderId(),-1, "pay fail"));
                            }
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e("UNITYCALL", getClass().getName()+" pay env fail", e);
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity, "您所在地区不支持华为IAP支付 " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    if (mPayListener != null) {
                        mPayListener.payFail(getPayMessage(order.getIapId(), order.getOrderId(),-1, "pay env fail"));
                    }
                }
            });
        }

    }

    /**
     * Consumes mPayResOrder. Success requires the data, the return code 0, a valid signature and
     * purchase state 0; every other outcome ends in one payFail with code -1.
     */
    private void handlePayRes(int requestCode, int resultCode, Intent data) {
        LogUtils.i(getClass().getName()+" handlePayRes");
        // A result with no order in flight fails with empty ids.
        if (mPayResOrder == null) {
            if (mPayListener != null) {
                mPayListener.payFail(getPayMessage("", "", -1, "error"));
            }
        } else {
            // Taken and cleared first, so no later result can be matched to this order.
            final Order payResOrder = mPayResOrder;
            mPayResOrder = null;
            if (data == null) {
                if (mPayListener != null) {
                    mPayListener.payFail(getPayMessage(payResOrder.getIapId(), payResOrder.getOrderId(), -1, "error"));
                }
            } else {
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);
                LogUtils.i(getClass().getName()+" purchaseResultInfo :"+purchaseResultInfo.getReturnCode());
                if (purchaseResultInfo.getReturnCode() == 0) {
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                    // Returns false when the signature or the key is null.
                    boolean success = doCheck(inAppPurchaseData, inAppPurchaseDataSignature, mPayRsaPublicKey);
                    if (success) {
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            // Only state 0 is reported; other states log and fall through to
                            // payFail.
                            if (purchaseState == 0) {
                                JSONObject inJson = new JSONObject();
                                inJson.put("InAppPurchaseData", inAppPurchaseData);
                                inJson.put("inAppDataSignature", inAppPurchaseDataSignature);
                                // userInfo is read here without a check; if it is null, the
                                // exception is caught below and the order fails.
                                inJson.put("openid",userInfo.getOpenId());

                                Map<String, String> map = new HashMap<>();
                                map.put("orderInfo", inJson.toString());
                                EventBus.getInstance().postEvent(1102, map);

                                // The consume call is async and its outcome is only logged; it
                                // does not affect the result reported for the order.
                                consumeOrder(inAppPurchaseDataBean.getPurchaseToken());

                                Map<String, String> queryMap = new HashMap<>();
                                // Posts the order id under "jk_order_id" as event 1104, then
                                // returns without calling payFail.
                                queryMap.put("jk_order_id", payResOrder.getOrderId());
                                EventBus.getInstance().postEvent(1104, queryMap);
                                return;

                            } else {
                                LogUtils.i(getClass().getName()+" pay fail state:"+purchaseState);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.w("UNITYCALL", getClass().getName()+" InAppPurchaseData error: ", e);
                        }
                    } else {
                        LogUtils.i(getClass().getName()+" check pay sign fail: "+inAppPurchaseData+ " "+inAppPurchaseDataSignature+mPayRsaPublicKey);
                    }
                }
                if (mPayListener != null) {
                    mPayListener.payFail(getPayMessage(payResOrder.getIapId(), payResOrder.getOrderId(), -1, "fail"));
                }
            }
        }

    }

    /**
     * Consumes one purchase by token. Success and failure are only logged, and no listener is
     * told.
     */
    private void consumeOrder(String purchaseToken) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                LogUtils.i(getClass().getName()+" consume success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w("UNITYCALL", getClass().getName()+" consume fail", e);
            }
        });
    }

    /**
     * Recovers consumables that are still owned. Each entry in state 0 is posted as event 1102
     * with its signature, the open id when known and its developer payload, then consumed. It runs
     * after each successful login.
     */
    private void consumeAllConsumable() {
        LogUtils.i(getClass().getName()+" consumeAllConsumable");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // consumable in-app products
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                LogUtils.i(getClass().getName()+" consumeAllConsumable success  list size:"+ (result != null && result.getInAppPurchaseDataList() !=  null ? result.getInAppPurchaseDataList().size() : 0));
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        // The signature is taken from getInAppSignature at the same index, so the
                        // two lists are read as aligned.
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            // Entries in any state other than 0 are skipped and remain owned.
                            if (purchaseState != 0) {
                                continue;
                            }


                            LogUtils.i(getClass().getName()+" found purchase, bu dan");
                            JSONObject inJson = new JSONObject();
                            inJson.put("InAppPurchaseData", inAppPurchaseData);
                            inJson.put("inAppDataSignature", result.getInAppSignature().get(i));
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.getOpenId())) {
                                inJson.put("openid", userInfo.getOpenId());
                            }
                            inJson.put("pay_verify_order_id", inAppPurchaseDataBean.getDeveloperPayload());
                            Map<String, String> map = new HashMap<>();
                            map.put("orderInfo", inJson.toString());
                            EventBus.getInstance().postEvent(1102, map);

                            consumeOrder(inAppPurchaseDataBean.getPurchaseToken());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure is only logged, and the caller is never told.
                Log.i("UNITYCALL", getClass().getName()+" consumeAllConsumable fail ", e);
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }


            }
        });
    }




    @Override
    public String[] getPermissions() {
        // Always an empty array.
        return permissions;
    }

    @Override
    public boolean isSupportRealName() {
        // Always true.
        return true;
    }

    /**
     * Listener saved by startVerifyActivity while login runs. Events 1105 and 1108 and onLoginFail
     * report to it.
     */
    private VerificationInfoListener mVerifyListener;
    /**
     * Parked continuations for a verification that is waiting on the transaction id.
     * uploadEnterGame calls one of them, and whichever runs clears both.
     */
    private Action<String > mOnTransactionIdAction;
    private Action<Void> mGetTransactionFailAction;
    /**
     * A one-method callback used for the two parked actions.
     */
    interface Action<V> {
        void call(V t);
    }

    @Override
    public void getVerificationInfo(VerificationInfoListener listener) {
        LogUtils.i("HuaweiSinglePurchaseManager--getVerificationInfo");
        if (isAnonymousMode && bradedexServerLoginState == 0) {
            LogUtils.i(getClass().getName()+" login first");
            listener.verificationFail("not login", -1);
        } else if (mPlayersClient == null) {
            listener.verificationFail("not login", -1);
        } else if (getTransactionIdFail != null && getTransactionIdFail == true) {
            listener.verificationFail("get transaction id fail", -1);
        } else if (TextUtils.isEmpty(mTransactionId)) {
            // Without a transaction id the listener is not called yet; the retry runs when
            // uploadEnterGame stores one, the failure when its begin event fails, and whichever
            // runs drops the other. Only one parked retry is kept, so a second call replaces the
            // first.
            mOnTransactionIdAction = new Action<String>() {
                @Override
                public void call(String transactionId) {
                    mOnTransactionIdAction = null;
                    mGetTransactionFailAction = null;
                    getVerificationInfo(listener);
                }
            };
            mGetTransactionFailAction = new Action<Void>() {
                @Override
                public void call(Void y) {
                    mGetTransactionFailAction = null;
                    mOnTransactionIdAction = null;
                    listener.verificationFail("get transaction id fail", -1);
                }
            };
        } else {
            LogUtils.i(getClass().getName()+" start get player extra info");
            // Queries the player's extra info under the session's transaction id.
            Task<PlayerExtraInfo> task = mPlayersClient.getPlayerExtraInfo(mTransactionId);
            task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                @Override
                public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                    LogUtils.i(getClass().getName()+" get player extra info success "+playerExtraInfo);
                    if (playerExtraInfo != null) {
                        // A real-name player yields 19 if adult and 17 otherwise. A non-real-name
                        // player or a null result fails with -1.
                        if (playerExtraInfo.getIsRealName()) {
                            int status = 17;
                            if (playerExtraInfo.getIsAdult()) {
                                status = 19;
                            }
                            listener.verificationSuccess(status);
                        } else {
                            listener.verificationFail("not real name", -1);
                        }
                    } else{
                        listener.verificationFail("get fail", -1);
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.i("UNITYCALL", getClass().getName()+" get player extra info fail", e);
                    listener.verificationFail(e.getMessage(), -1);
                }
            });

        }

    }

    @Override
    public void startVerifyActivity(VerificationInfoListener listener) {
        LogUtils.i("HuaweiSinglePurchaseManager--startVerifyActivity");
        if (isAnonymousMode && bradedexServerLoginState == 0) {
            LogUtils.i(getClass().getName()+" login first");
            // The flag and the saved listener tell the next login event or login failure to resume
            // or fail this verification.
            verifyingRealName = true;
            mVerifyListener = listener;
            Toast.makeText(mActivity, "请登陆以提供实名信息", Toast.LENGTH_SHORT).show();
            login();
        } else {
            getVerificationInfo(listener);


        }

    }


    /**
     * Verifies a Base64 SHA256withRSA signature over the UTF-8 bytes of content, using a Base64
     * X.509 public key. It returns false on a null sign or key and on checked exceptions such as
     * an invalid key spec.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        boolean bverify = false;
        if (sign == null || publicKey == null) {
            return false;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes("UTF-8"));
            byte[] bsign = Base64.decode(sign);
            bverify = signature.verify(bsign);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bverify;
    }

}
