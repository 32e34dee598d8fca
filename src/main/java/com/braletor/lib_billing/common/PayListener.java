/*
 * Each method takes one string. BillStartUp stores the implementation directly in the billing
 * object's mPayListener, so it is dropped when billing is off.
 */
package com.braletor.lib_billing.common;

/**
 * Pay events of the channel billing backend; each message is the JSON made by
 * CommonPurchase.getPayMessage. selectPay hands a purchase over to the user-center pay.
 */
public interface PayListener {
    void paySuccess(String msg);

    void paying(String msg);

    void payFail(String msg);

    void payCancel(String msg);

    void selectPay(String payData);
}
