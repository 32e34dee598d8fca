/* Stand-in for the HMS IAP owned-purchases request (not the real SDK): this stand-in has only
 * consumables, so the price type is not kept. */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    public void setPriceType(int priceType) {
    }
}
