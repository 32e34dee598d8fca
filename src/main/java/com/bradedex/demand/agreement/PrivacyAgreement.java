/*
 * Keeps one static agreement controller and builds a new one when a different launch activity
 * calls init. The agreement screen gets its view through that controller, and the application
 * installs its acceptance listeners with setApplicationListener.
 */
package com.bradedex.demand.agreement;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * The one agreement controller. init binds it to the launch activity passed; the agreement screen's
 * own calls (PrivacyAgreementActivity) get the controller of the activity that opened it. A new
 * launch activity gets a new controller, which asks the agreement switch again.
 */
public final class PrivacyAgreement extends PrivacyAgreementImp {

    private static PrivacyAgreement sPrivacyAgreement;

    private PrivacyAgreement() {
    }

    public static synchronized JkPrivacyAgreement init(Activity activity) {
        // Example: init(launchA) builds a controller; init(agreementScreen) returns it unchanged;
        // init(launchB) replaces it; a second init(launchB) returns the same one.
        if (sPrivacyAgreement == null
                || (activity != mActivity && !(activity instanceof PrivacyAgreementActivity))) {
            // PrivacyAgreementImp reads mActivity while it is constructed.
            mActivity = activity;
            sPrivacyAgreement = new PrivacyAgreement();
        }
        return sPrivacyAgreement;
    }

    /**
     * Records the agreement screen, so acceptance or refusal can finish it, and returns the view.
     */
    public View getPrivacyAgreementView(Activity activity) {
        // The activity must be a PrivacyAgreementActivity, otherwise this cast throws
        // ClassCastException.
        mPrivacyAgreementActivity = (PrivacyAgreementActivity) activity;
        return privacyAgreementView();
    }

    public static void setApplicationListener(List<ApplicationListener> listeners) {
        mApplicationListener = listeners;
    }
}
