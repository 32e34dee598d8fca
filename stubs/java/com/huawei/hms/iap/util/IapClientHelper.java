/* Stand-in for the HMS IAP result helper (not the real SDK): the "returnCode" extra of a screen's
 * answer; no answer is a cancel (60000). */
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? 60000 : data.getIntExtra("returnCode", 60000);
    }
}
