/* Stand-in for the HMS app update client (not the real SDK): this stand-in has no app store, so
 * the check answers with the installed version and no upgrade info. */
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent().putExtra("status", 0)
                .putExtra("failreason", "no newer version of " + context.getPackageName());
        callBack.onUpdateInfo(intent);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        // This only logs, whereas HMS shows the update dialog for the given info.
        Log.i("HuaweiStandIn", "showUpdateDialog " + info + " force:" + forceUpdate);
    }
}
