/* Stand-in for HMS Core's set-up helper (not the real SDK): logs the application it is given. */
package com.huawei.hms.api;

import android.app.Application;
import android.util.Log;

public class HuaweiMobileServicesUtil {
    public static void setApplication(Application application) {
        Log.i("HuaweiStandIn", "setApplication " + application.getPackageName());
    }
}
