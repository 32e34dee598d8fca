/*
 * Holds the host's agreement options in final fields, read through getters.
 */
package com.bradedex.demand.agreement.util;

/**
 * What the host application registers: the debug switch, the permissions asked after acceptance
 * and the toast shown when one is denied.
 */
public final class PrivacyAgreementBuild {

    private final boolean debug;
    private final String[] permissions;
    private final String toastText;

    public PrivacyAgreementBuild(boolean debug, String[] permissions, String toastText) {
        this.debug = debug;
        // The array is kept as passed, not copied, so changes the caller makes to it later show up
        // in getPermissions.
        this.permissions = permissions;
        this.toastText = toastText;
    }

    public boolean getDebug() {
        return debug;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getToastText() {
        return toastText;
    }
}
