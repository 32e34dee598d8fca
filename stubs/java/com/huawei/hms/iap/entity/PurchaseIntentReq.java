/* Stand-in for the HMS IAP purchase request (not the real SDK). */
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private int mPriceType;
    private String mProductId;
    private String mDeveloperPayload;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }

    public String getProductId() {
        return mProductId;
    }
}
