/*
 * Declares the agreement controller contract and its two callbacks: the launch activity calls show
 * with a close listener and forwards onResume, while acceptance also goes to application-level
 * listeners.
 */
package com.bradedex.demand.agreement;

/**
 * The agreement controller: shows the agreement (or calls close() at once when it is not needed)
 * and shows it again on resume while it is still open.
 */
public interface JkPrivacyAgreement {

    void show(JkPrivacyAgreementListener listener);

    void onResume();

    /**
     * Registered by the application; told once, when the user accepts.
     */
    interface ApplicationListener {
        void agreementAccept();
    }

    /**
     * Told when the agreement is closed by acceptance (or was not needed).
     */
    interface JkPrivacyAgreementListener {
        void close();
    }
}
