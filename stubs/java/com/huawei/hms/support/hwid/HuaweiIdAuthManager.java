/* Stand-in for the HUAWEI ID sign-in manager (not the real SDK). The sign-in screen's answer is
 * the result intent with the extras "playerId" (required), "isRealName" and "isAdult" (booleans);
 * a result without a player id is a failed sign-in. The last signed-in id is the current player. */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    private static AuthHuaweiId sSignedIn;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String playerId = data.getStringExtra("playerId");
        if (TextUtils.isEmpty(playerId)) {
            return Task.failure(new Exception("sign-in result without a player (cancelled)"));
        }
        sSignedIn = new AuthHuaweiId(playerId, data.getBooleanExtra("isRealName", false),
                data.getBooleanExtra("isAdult", false));
        return Task.success(sSignedIn);
    }

    /**
     * The HUAWEI ID signed in last, or null.
     */
    public static AuthHuaweiId getSignedIn() {
        return sSignedIn;
    }
}
