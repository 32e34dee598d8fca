/* Stand-in for the YouMe IM SDK's block result (not the real SDK): the user id and the state set. */
package com.youme.imsdk.internal;

public class BlockUserInfo {
    public final String userId;
    public final boolean block;

    public BlockUserInfo(String userId, boolean block) {
        this.userId = userId;
        this.block = block;
    }
}
