/*
 * Holds the activity and the listeners, which BillStartUp writes directly into its fields.
 * Provides default login, logout and event handling that channel classes can override. Subclasses
 * must supply permissions, real-name support and the two verification calls. getPayMessage builds
 * the JSON text that each PayListener call carries.
 */
package com.braletor.lib_billing.common;

import android.app.Activity;

import com.braletor.engine_common.event.EventListener;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.utils.TrackSdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the channel billing classes in com.braletor.bill. BillStartUp creates the one named by
 * TrackSdkConfig lib_billing_reflex_class_name, hands it the listeners and the activity, and
 * passes it the EventBus events it handles.
 */
public abstract class CommonPurchase implements EventListener {

    /**
     * Told when the channel login fails and no fallback login is configured.
     */
    public interface PlatformListener {
        void onLoginError(String msg);
    }

    /**
     * Null until initSdk runs; a subclass that uses it earlier gets null.
     */
    protected Activity mActivity;
    protected PayListener mPayListener;
    protected LoginListener mLoginListener;
    /**
     * BillStartUp sets this right after construction, so it is still null inside a subclass
     * constructor.
     */
    protected PlatformListener platformListener;

    public void initSdk(Activity activity) {
        mActivity = activity;
    }

    /**
     * The default only logs, so no LoginListener callback arrives unless a subclass overrides
     * this.
     */
    public void login() {
        LogUtils.d("CommonPurchase--login");
    }

    /**
     * The channels here keep no session of their own, so logging out only tells the listener.
     */
    public void logout() {
        LogUtils.d("CommonPurchase--logout");
        // With no listener set, the logout happens silently.
        if (mLoginListener != null) {
            mLoginListener.logoutSuccess();
        }
    }

    /**
     * Empty by default, so the events BillStartUp forwards are ignored unless a subclass overrides
     * this method.
     */
    @Override
    public void onEvent(int eventId, Object eventData) {
    }

    public abstract String[] getPermissions();

    public abstract boolean isSupportRealName();

    public abstract void getVerificationInfo(VerificationInfoListener listener);

    public abstract void startVerifyActivity(VerificationInfoListener listener);

    /**
     * The pay result sent to PayListener: {"iap_id", "order_id", "code", "msg"}.
     */
    protected String getPayMessage(String iapId, String orderId, int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("iap_id", iapId);
            // org.json's put with a null value removes the key, so a null orderId leaves order_id
            // out of the text.
            jsonObject.put("order_id", orderId);
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            // A JSONException is only printed; the keys already put remain, so the text may lack
            // the later keys.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    protected boolean shouldBradedexLoginOnPlatformFail() {
        // Reads the switch from TrackSdkConfig on every call; the value is not cached.
        return TrackSdkConfig.getInstance().shouldBradedexLoginOnPlatformFail();
    }
}
