/* Stand-in for the HMS IAP consume result (not the real SDK). */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
