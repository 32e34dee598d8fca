/* Stand-in for an HMS games player (not the real SDK). */
package com.huawei.hms.jos.games.player;

public class Player {
    private final String mPlayerId;

    public Player(String playerId) {
        mPlayerId = playerId;
    }

    public String getPlayerId() {
        return mPlayerId;
    }
}
