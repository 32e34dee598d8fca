/*
 * Stand-in for the Huawei HiAd SDK entry point (not the real SDK): one instance; the log and
 * user-info switches change nothing here.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static final HiAd sInstance = new HiAd();

    public static HiAd getInstance(Context context) {
        return sInstance;
    }

    public void initLog(boolean enable, int level) {
    }

    public void enableUserInfo(boolean enable) {
    }
}
