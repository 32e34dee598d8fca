/* Stand-in for a signed-in HUAWEI ID (not the real SDK): the player id and the real-name facts
 * the sign-in screen answered with. */
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private final String mPlayerId;
    private final boolean mRealName;
    private final boolean mAdult;

    public AuthHuaweiId(String playerId, boolean realName, boolean adult) {
        mPlayerId = playerId;
        mRealName = realName;
        mAdult = adult;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public boolean isRealName() {
        return mRealName;
    }

    public boolean isAdult() {
        return mAdult;
    }
}
