/* Stand-in for the HMS IAP checkout answer (not the real SDK). */
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    private final int mReturnCode;
    private final String mData;
    private final String mSignature;

    public PurchaseResultInfo(int returnCode, String data, String signature) {
        mReturnCode = returnCode;
        mData = data;
        mSignature = signature;
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    public String getInAppPurchaseData() {
        return mData;
    }

    public String getInAppDataSignature() {
        return mSignature;
    }
}
