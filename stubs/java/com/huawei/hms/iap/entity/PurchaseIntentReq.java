/* Stand-in for the HMS IAP purchase request (not the real SDK): nothing of it is kept, as the
 * purchase a test sets carries its own data. */
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    public void setPriceType(int priceType) {
    }

    public void setProductId(String productId) {
    }

    public void setDeveloperPayload(String developerPayload) {
    }
}
