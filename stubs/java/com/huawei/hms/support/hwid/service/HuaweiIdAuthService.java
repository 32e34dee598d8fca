/* Stand-in for the HUAWEI ID sign-in service (not the real SDK): gives the intent of the sign-in
 * screen. The screen's answer is the activity result; see HuaweiIdAuthManager for its extras. */
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

public class HuaweiIdAuthService {
    private static final String ACTION_SIGN_IN = "com.huawei.hms.stand_in.SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
