/* Stand-in for the HMS update SDK's upgrade info (not the real SDK); this stand-in offers none. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
