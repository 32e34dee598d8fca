package com.outfit7.talkingfriends.bradedex.listener;

/**
 * Play time left to a limited player, in minutes.
 */
public interface RemainingTimeCallback {
    void remainingTime(int remainTime);
}
