/*
 * Holds the channel openId, written and read only through its two accessors.
 */
package com.braletor.lib_billing.common.bean;

/**
 * The player signed in to the channel.
 */
public class UserInfo {
    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
