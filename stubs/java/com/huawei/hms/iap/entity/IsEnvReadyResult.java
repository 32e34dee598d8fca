/* Stand-in for the HMS IAP environment check result (not the real SDK). */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    private final int mReturnCode;

    public IsEnvReadyResult(int returnCode) {
        mReturnCode = returnCode;
    }

    public int getReturnCode() {
        return mReturnCode;
    }
}
