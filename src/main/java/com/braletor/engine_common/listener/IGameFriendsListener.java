/*
 * Friend callback. The whole list arrives as one string, or an error text arrives instead.
 */
package com.braletor.engine_common.listener;

/**
 * Friend list result.
 */
public interface IGameFriendsListener {
    void onCompleted(String friendList);

    void onError(String error);
}
