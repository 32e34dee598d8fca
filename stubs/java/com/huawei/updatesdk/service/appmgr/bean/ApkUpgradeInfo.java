/* Stand-in for the HMS update SDK's upgrade info (not the real SDK): the version offered. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private final String mVersion;

    public ApkUpgradeInfo(String version) {
        mVersion = version;
    }

    @Override
    public String toString() {
        return "ApkUpgradeInfo{" + mVersion + "}";
    }
}
