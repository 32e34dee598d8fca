/* Stand-in for the HMS games float window (not the real SDK): only logs. */
package com.huawei.hms.jos.games;

import android.util.Log;

public class BuoyClient {
    public void showFloatWindow() {
        Log.i("HuaweiStandIn", "showFloatWindow");
    }

    public void hideFloatWindow() {
        Log.i("HuaweiStandIn", "hideFloatWindow");
    }
}
