/*
 * Stand-in for the Huawei HiAd SDK entry point (not the real SDK): one instance that keeps the
 * log and user-info switches it is given.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static HiAd sInstance;
    private boolean logEnabled;
    private int logLevel;
    private boolean userInfoEnabled;

    public static synchronized HiAd getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HiAd();
        }
        return sInstance;
    }

    public void initLog(boolean enable, int level) {
        logEnabled = enable;
        logLevel = level;
    }

    public void enableUserInfo(boolean enable) {
        userInfoEnabled = enable;
    }
}
