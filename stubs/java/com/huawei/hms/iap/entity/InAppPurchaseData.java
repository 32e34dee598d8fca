/* Stand-in for the HMS IAP purchase data (not the real SDK): read from its JSON text
 * ("purchaseState", "purchaseToken", "developerPayload"). */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject mJson;

    public InAppPurchaseData(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public int getPurchaseState() {
        return mJson.optInt("purchaseState", -1);
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return mJson.optString("developerPayload");
    }
}
