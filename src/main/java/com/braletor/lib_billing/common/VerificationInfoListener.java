/*
 * Two outcomes of a real-name query: an age on success, or a message and a code on failure.
 */
package com.braletor.lib_billing.common;

/**
 * Real-name result of the channel: the player's age (Huawei gives 17 for a real-named minor and
 * 19 for an adult), or the reason it is not known.
 */
public interface VerificationInfoListener {
    void verificationSuccess(int age);

    void verificationFail(String msg, int code);
}
