/* Stand-in for the com.jkjoy user-center SDK and its server (not the real SDK): written from the
 * callers (JkPrivacyAgreementSDK, HuaweiSinglePurchaseManager, UserCenterImpl). It keeps a guest
 * account per install and the logged-in account in SharedPreferences, answers every call from its
 * input and that state, posts each answer to the main looper, and logs each call with tag
 * "JkUserCenter" as "<api> <params>".
 * It holds no store key to check a purchase with, so no order becomes paid: "pay", "verify" and
 * "query_order" answer unpaid. */
package com.jkjoy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jkjoy.listener.CancelAccountDataListener;
import com.jkjoy.listener.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Initialization {
    private static final String TAG = "JkUserCenter";
    private static final String PREFS = "jkjoy_user_center";
    /** Account type of the install's guest account; third-party accounts keep their own type. */
    private static final int ACCOUNT_TYPE_GUEST = 0;
    private static final int CODE_MISSING_PARAM = 1001;
    private static final int CODE_NOT_LOGGED_IN = 1002;
    private static final int CODE_NO_ORDER = 1003;
    private static final int CODE_UNPAID = 1004;
    private static final int CODE_NO_FILE = 1005;
    public static final int CODE_NOTHING_TO_SHARE = 1006;
    private static final int CODE_NOT_INITIALIZED = 1007;

    private static Context sContext;
    private static LoginListener sLoginListener;
    private static CancelAccountDataListener sCancelListener;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setLoginListener(LoginListener listener) {
        sLoginListener = listener;
    }

    public static void setCancelAccountDataListener(CancelAccountDataListener listener) {
        sCancelListener = listener;
    }

    /**
     * Anonymous login with the install's guest account (made on first use).
     */
    public static void showLogin(Activity activity) {
        Log.i(TAG, "showLogin " + activity.getClass().getName());
        final String account = guestAccount();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        final String sign = sha256(account + "&" + timeStamp);
        prefs().edit().putString("session", account).apply();
        post(new Runnable() {
            @Override
            public void run() {
                if (sLoginListener != null) {
                    sLoginListener.onLoginSuccess(account, guestName(account), ACCOUNT_TYPE_GUEST, timeStamp, sign);
                }
            }
        });
    }

    /**
     * Deletes the logged-in account's data; the answer goes to the listener set when it is delivered.
     */
    public static void cancelAccountData() {
        Log.i(TAG, "cancelAccountData");
        final String account = sContext == null ? null : session();
        if (account != null) {
            prefs().edit().clear().apply();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (sCancelListener == null) {
                    return;
                }
                if (account == null) {
                    sCancelListener.onFail("not logged in", CODE_NOT_LOGGED_IN);
                } else {
                    sCancelListener.onSuccess("{\"account\":\"" + account + "\",\"msg\":\"account data cancelled\"}");
                }
            }
        });
    }

    /**
     * One user-center server call: api names the call, params its fields.
     */
    public static void request(final String api, final JSONObject params, final RequestListener listener) {
        Log.i(TAG, api + " " + params);
        int code;
        JSONObject body = new JSONObject();
        try {
            if (sContext == null) {
                code = CODE_NOT_INITIALIZED;
                body.put("msg", "the user center is not initialized");
            } else {
                code = answer(api, params, body);
            }
            if (code != 0) {
                body.put("msg", api + " failed: " + body.optString("msg"));
            }
            body.put("code", code);
        } catch (JSONException e) {
            // A field that should hold JSON text does not.
            code = CODE_MISSING_PARAM;
            body = null;
        }
        final int resultCode = code;
        final String resultBody = body != null ? body.toString()
                : "{\"code\":" + code + ",\"msg\":\"" + api + ": malformed field\"}";
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(resultCode, resultBody);
                }
            }
        });
    }

    private static int answer(String api, JSONObject p, JSONObject body) throws JSONException {
        switch (api) {
            case "init":
                if (p.optInt("app_id") <= 0 || p.optInt("platform_id") <= 0) {
                    body.put("msg", "app_id and platform_id are required");
                    return CODE_MISSING_PARAM;
                }
                return 0;
            case "login": {
                String account = guestAccount();
                body.put("mode", "guest").put("account_name", guestName(account)).put("account_type", ACCOUNT_TYPE_GUEST)
                        .put("user_id", String.valueOf(Math.abs(account.hashCode())));
                return startSession(account, body);
            }
            case "login_third": {
                String extra = p.optString("extra_str");
                if (TextUtils.isEmpty(extra)) {
                    body.put("msg", "extra_str is required");
                    return CODE_MISSING_PARAM;
                }
                String openId = "jk" + sha256(p.optInt("account_type") + ":" + extra).substring(0, 16);
                return startSession(openId, body);
            }
            case "logout":
                if (session() == null) {
                    body.put("msg", "not logged in");
                    return CODE_NOT_LOGGED_IN;
                }
                body.put("open_id", session());
                prefs().edit().remove("session").apply();
                return 0;
            case "create_order":
            case "pay": {
                if (TextUtils.isEmpty(p.optString("iap_id")) || p.optInt("amount") <= 0) {
                    body.put("msg", "an order needs an iap_id and an amount above 0");
                    return CODE_MISSING_PARAM;
                }
                SharedPreferences prefs = prefs();
                long orderId = Math.max(prefs.getLong("order_seq", 0) + 1, System.currentTimeMillis());
                body.put("iap_id", p.optString("iap_id")).put("order_id", String.valueOf(orderId))
                        .put("cp_order_id", p.optString("cp_order_id")).put("amount", p.optInt("amount"));
                prefs.edit().putLong("order_seq", orderId).putString("order_" + orderId, body.toString()).apply();
                if ("pay".equals(api)) {
                    // The user center's own payment is never completed by this stand-in.
                    body.put("msg", "order " + orderId + " is not paid");
                    return CODE_UNPAID;
                }
                return 0;
            }
            case "sign": {
                String signStr = p.optString("sign_str");
                if (TextUtils.isEmpty(signStr)) {
                    body.put("msg", "sign_str is required");
                    return CODE_MISSING_PARAM;
                }
                body.put("sign", "MD5".equalsIgnoreCase(p.optString("sign_type")) ? digest("MD5", signStr) : sha256(signStr));
                return 0;
            }
            case "verify": {
                // orderInfo carries the store's purchase data; its developerPayload is the order id.
                JSONObject purchase = new JSONObject(p.optString("InAppPurchaseData", "{}"));
                String orderId = purchase.optString("developerPayload");
                body.put("order_id", orderId);
                if (prefs().getString("order_" + orderId, null) == null) {
                    body.put("msg", "no order " + orderId);
                    return CODE_NO_ORDER;
                }
                body.put("msg", "order " + orderId + " is not paid");
                return CODE_UNPAID;
            }
            case "query_order": {
                String stored = prefs().getString("order_" + p.optString("order_id"), null);
                if (stored == null) {
                    body.put("order_id", p.optString("order_id")).put("msg", "no order " + p.optString("order_id"));
                    return CODE_NO_ORDER;
                }
                JSONObject order = new JSONObject(stored);
                body.put("iap_id", order.optString("iap_id")).put("order_id", order.optString("order_id"))
                        .put("realAmount", order.optInt("amount"))
                        .put("msg", "order " + order.optString("order_id") + " is not paid");
                return CODE_UNPAID;
            }
            case "bind_o7uid":
            case "friends":
                if (session() == null) {
                    body.put("msg", "not logged in");
                    return CODE_NOT_LOGGED_IN;
                }
                body.put("open_id", session());
                if ("friends".equals(api)) {
                    // No other account of this user center is known to the stand-in.
                    body.put("friends", new JSONArray());
                } else {
                    body.put("o7uid", p.optString("o7uid"));
                }
                return 0;
            case "share": {
                String image = p.optString("image_path");
                if (!TextUtils.isEmpty(image) && !new File(image).isFile()) {
                    body.put("msg", "no image at " + image);
                    return CODE_NO_FILE;
                }
                if (TextUtils.isEmpty(image) && TextUtils.isEmpty(p.optString("text")) && TextUtils.isEmpty(p.optString("url"))) {
                    body.put("msg", "nothing to share");
                    return CODE_NOTHING_TO_SHARE;
                }
                body.put("platform", p.optString("platform"));
                return 0;
            }
            case "ab_test":
                // Each install falls in one of two groups by its device id.
                body.put("version", (deviceId().hashCode() & 1) == 0 ? "A" : "B");
                return 0;
            case "aliyun_log":
                if (TextUtils.isEmpty(p.optString("endpoint")) || TextUtils.isEmpty(p.optString("project"))
                        || TextUtils.isEmpty(p.optString("logstore"))) {
                    body.put("msg", "endpoint, project and logstore are required");
                    return CODE_MISSING_PARAM;
                }
                return 0;
            default:
                // "track", "re_verify", "float_view", "log_file": recorded by the log line above.
                body.put("api", api);
                return 0;
        }
    }

    /** Starts a session for openId and adds access_token and is_first_login to body. */
    private static int startSession(String openId, JSONObject body) throws JSONException {
        SharedPreferences prefs = prefs();
        Set<String> known = new HashSet<>(prefs.getStringSet("known_ids", new HashSet<String>()));
        boolean first = known.add(openId);
        prefs.edit().putStringSet("known_ids", known).putString("session", openId).apply();
        body.put("open_id", openId)
                .put("access_token", sha256(openId + ":" + System.currentTimeMillis() + ":" + deviceId()).substring(0, 32))
                .put("is_first_login", first);
        return 0;
    }

    /** Open id of the current session, null when logged out. */
    private static String session() {
        return prefs().getString("session", null);
    }

    /** The install's guest account, made on first use. */
    private static String guestAccount() {
        String account = prefs().getString("account", null);
        if (account == null) {
            account = "jk" + sha256(deviceId()).substring(0, 16);
            prefs().edit().putString("account", account).apply();
        }
        return account;
    }

    private static String guestName(String account) {
        return "guest_" + account.substring(account.length() - 6);
    }

    private static String deviceId() {
        String id = prefs().getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("device_id", id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String sha256(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
