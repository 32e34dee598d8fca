/* Stand-in for the HMS IAP consume result (not the real SDK): the consumed token. */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final String mPurchaseToken;

    public ConsumeOwnedPurchaseResult(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    @Override
    public String toString() {
        return "ConsumeOwnedPurchaseResult{" + mPurchaseToken + "}";
    }
}
