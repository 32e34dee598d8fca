/* Stand-in for the HUAWEI ID sign-in parameters (not the real SDK): a named set of scopes. */
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams("game");

    private final String mName;

    HuaweiIdAuthParams(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
