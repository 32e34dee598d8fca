/*
 * Sends agreement and launch-permission events as track requests. A caller gets a reporter bound
 * to a context, and each reporter method names one fixed event. All of them end in report, which
 * collects the ids and calls Initialization.request. setLoaderListener passes the application to
 * the same Initialization class.
 */
package com.bradedex.demand.agreement.event;

import android.app.Application;
import android.content.Context;

import com.bradedex.demand.agreement.util.Constant;
import com.bradedex.demand.agreement.util.Logger;
import com.bradedex.demand.agreement.util.PrivacyAgreementToolSupport;
import com.jkjoy.Initialization;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the agreement and launch-permission events to the user center's tracking ("track"),
 * each with its name, the game's app and platform ids and the agreement version.
 */
public final class ReportEventSdk {

    private static final String TAG = "LogUtils_" + ReportEventSdk.class.getName();

    private ReportEventSdk() {
    }

    /**
     * Hands the application to the tracking service; registerInit and registerPermissions call it.
     */
    public static void setLoaderListener(Application application) {
        Initialization.init(application);
    }

    /**
     * Each call makes a new reporter that holds only the given context.
     */
    public static AgreementReport getAgreementReport(Context context) {
        return new AgreementReport(context);
    }

    public static PermissionsReport getPermissionsReport(Context context) {
        return new PermissionsReport(context);
    }

    /**
     * Example: agreeAgreement sends
     * {"event":"agreement_agree","app_id":…,"platform_id":…,"agreement_version":"1"} while
     * PRIVACY_VERSION is "1". Permission events add a "permission" key, and a null permission
     * leaves that key out.
     */
    private static void report(Context context, String event, String permission) {
        PrivacyAgreementToolSupport support = PrivacyAgreementToolSupport.init(context);
        JSONObject params = new JSONObject();
        try {
            params.put("event", event);
            params.put("app_id", support.getAppid());
            params.put("platform_id", support.getPlatformId());
            params.put("agreement_version", Constant.PRIVACY_VERSION);
            if (permission != null) {
                params.put("permission", permission);
            }
        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent with the keys put before
            // it.
            e.printStackTrace();
        }
        Logger.i(TAG, "report " + params);
        // No callback is passed, so this method never learns whether the send worked.
        Initialization.request("track", params, null);
    }

    /** Events of the agreement screen. */
    public static final class AgreementReport {
        private final Context context;

        private AgreementReport(Context context) {
            this.context = context;
        }

        public void showAgreementView() {
            report(context, "agreement_show", null);
        }

        public void agreeAgreement() {
            report(context, "agreement_agree", null);
        }

        public void refusedToAgreement() {
            report(context, "agreement_refuse", null);
        }

        public void gameOver() {
            report(context, "agreement_game_over", null);
        }
    }

    /** Events of the permissions asked after acceptance. */
    public static final class PermissionsReport {
        private final Context context;

        private PermissionsReport(Context context) {
            this.context = context;
        }

        public void applyForPermissions(String permission) {
            report(context, "permission_apply", permission);
        }

        public void agreePermissions(String permission) {
            report(context, "permission_agree", permission);
        }

        public void refusedToPermissions(String permission) {
            report(context, "permission_refuse", permission);
        }

        public void gameOver() {
            report(context, "permission_game_over", null);
        }
    }
}
