/* Stand-in for an HMS games player's extra info (not the real SDK): real-name and adult flags. */
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private final boolean mRealName;
    private final boolean mAdult;

    public PlayerExtraInfo(boolean realName, boolean adult) {
        mRealName = realName;
        mAdult = adult;
    }

    public boolean getIsRealName() {
        return mRealName;
    }

    public boolean getIsAdult() {
        return mAdult;
    }

    @Override
    public String toString() {
        return "PlayerExtraInfo{realName=" + mRealName + ", adult=" + mAdult + "}";
    }
}
