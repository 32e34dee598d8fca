/* Stand-in for the HMS JOS app client (not the real SDK): init only logs. */
package com.huawei.hms.jos;

import android.app.Activity;
import android.util.Log;

public class JosAppsClient {
    private final Activity mActivity;

    JosAppsClient(Activity activity) {
        mActivity = activity;
    }

    public void init() {
        Log.i("HuaweiStandIn", "JosAppsClient init " + mActivity.getPackageName());
    }
}
