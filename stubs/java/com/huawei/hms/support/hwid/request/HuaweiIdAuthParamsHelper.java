/* Stand-in for the HUAWEI ID sign-in parameter builder (not the real SDK): builds the params it
 * was started from. */
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParamsHelper {
    private final HuaweiIdAuthParams mBase;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams base) {
        mBase = base;
    }

    public HuaweiIdAuthParams createParams() {
        return mBase;
    }
}
