/*
 * Keeps the agreement flow's settings as public mutable statics that any class can read or
 * overwrite, plus a connectivity check.
 */
package com.bradedex.demand.agreement.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Agreement settings, filled from the agreement-config response (PrivacyAgreementImp).
 */
public final class Constant {

    /**
     * Base of the remote agreement pages. Pages are appended directly, so it ends with "/".
     */
    public static String URL_AGREEMENT = "http://agreement-cdn.example/";

    /** 1 shows the agreement (unless accepted for this version), anything else hides it. */
    public static int AGREEMENT_IS_SHOW = 1;

    /** 1 makes refusing act as accepting; 0 ends the app on refusal. */
    public static int AGREEMENT_IS_CLOSE = 0;

    /**
     * Sent as agreement_version with every event that ReportEventSdk reports.
     */
    public static String PRIVACY_VERSION = "1";

    private Constant() {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection, so the method returns false instead
        // of dereferencing it.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
