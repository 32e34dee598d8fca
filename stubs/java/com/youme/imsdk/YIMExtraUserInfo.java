/*
 * Stand-in for the YouMe IM SDK's user profile (not the real SDK): only the user id is kept, since
 * nothing reads the other values.
 */
package com.youme.imsdk;

public class YIMExtraUserInfo {
    private String userID = "";

    public YIMExtraUserInfo(String roleName, String serverId, String s3, String s4, int level, int vipLevel,
                            String serverName, String s8, String s9, String extra) {
    }

    public void setUserID(String userId) {
        this.userID = userId;
    }

    public String getUserID() {
        return userID;
    }
}
