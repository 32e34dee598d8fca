/*
 * Makes sure the Huawei ad SDK is set up only once per process. The static flag is set before SDK
 * logging is turned on with level 4, so any later call just logs and returns.
 */
package com.braletor.channel.ad.adapter;

import android.content.Context;
import android.util.Log;

import com.huawei.openalliance.ad.inter.HiAd;

public class HuaweiInit {
    private static String TAG = "LogUtils_"+HuaweiInit.class.getName();

    public static boolean isInited = false;

    public static void init(Context activity) {
        if(isInited){
            Log.i(TAG,"HuaweiInit SDK already Inited, return");
            return;
        }
        isInited = true;
        HiAd.getInstance(activity).initLog(true, 4);
    }
}
