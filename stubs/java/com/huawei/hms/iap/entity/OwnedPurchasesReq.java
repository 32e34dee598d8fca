/* Stand-in for the HMS IAP owned-purchases request (not the real SDK). */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int mPriceType;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }
}
