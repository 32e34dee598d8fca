/*
 * Gson fills the two fields from the JSON keys iap_id and order_id; there are getters only, so the
 * values come from parsing alone.
 */
package com.braletor.lib_billing.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An order created in the user center (EventBus 1106): the product and the order id.
 */
public class Order {
    @SerializedName("iap_id")
    private String iapId;
    @SerializedName("order_id")
    private String orderId;

    public String getIapId() {
        return iapId;
    }

    public String getOrderId() {
        return orderId;
    }
}
