/*
 * Called on the main thread after each checkIsVerify, while a listener is set.
 */
package com.outfit7.talkingfriends.bradedex.listener;

/**
 * Answer of LimitUtils.checkIsVerify: whether the channel is to be asked for the real-name state,
 * and whether the account is verified already.
 */
public interface LoaderIsVerifyListener {
    void onLoaderSuccess(boolean isVerificationOpen, boolean isVerify);
}
