/* Stand-in for the YouMe IM SDK's user profile (not the real SDK): the values the caller gives. */
package com.youme.imsdk;

public class YIMExtraUserInfo {
    public final String roleName;
    public final String serverId;
    public final int level;
    public final int vipLevel;
    public final String serverName;
    public final String extra;
    private String userID = "";

    public YIMExtraUserInfo(String roleName, String serverId, String s3, String s4, int level, int vipLevel,
                            String serverName, String s8, String s9, String extra) {
        this.roleName = roleName;
        this.serverId = serverId;
        this.level = level;
        this.vipLevel = vipLevel;
        this.serverName = serverName;
        this.extra = extra;
    }

    public void setUserID(String userId) {
        this.userID = userId;
    }

    public String getUserID() {
        return userID;
    }
}
