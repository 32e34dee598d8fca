/*
 * Called from LimitUtils.report on every tick and state change.
 */
package com.outfit7.talkingfriends.bradedex.listener;

/**
 * Play time left to the player, in minutes; -1 for an adult, who has no limit.
 */
public interface RemainingTimeCallback {
    void remainingTime(int remainTime);
}
