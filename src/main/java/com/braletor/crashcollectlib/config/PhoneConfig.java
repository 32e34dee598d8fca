/*
 * Keeps app settings in static fields shared by the whole process. init reads the app and platform
 * ids from a properties file in assets, and the version getters look up the package's version code
 * and name on first use and cache them. The ids read -1 until init has run, so init must come
 * before anything that reads them, such as the upload worker's file names and config map.
 */
package com.braletor.crashcollectlib.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class PhoneConfig {

    /**
     * -1 is the unset value; it stays if the file lacks the key or cannot be opened.
     */
    private static int sAppId = -1;
    private static int sPlatformId = -1;


    private static String sVersionCode;
    private static String sVersionName;

    public static int getAppId() {
        return sAppId;
    }

    public static int getPlatformId() {
        return sPlatformId;
    }

    public static String getVersionCode(Context context) {
        // Caches only after a successful lookup; on NameNotFoundException "-1" is returned and the
        // next call looks again.
        if (!TextUtils.isEmpty(sVersionCode)) {
            return sVersionCode;
        }
        String versionCode = "-1";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            sVersionCode = String.valueOf(packageInfo.versionCode);
            versionCode = sVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            /* No need for handle */
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(sVersionName)) {
            return sVersionName;
        }
        String versionName = "-1";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // versionName can be null; null is then returned and, since TextUtils.isEmpty counts
            // null as empty, it is not cached.
            sVersionName = packageInfo.versionName;
            versionName = sVersionName;
        } catch (PackageManager.NameNotFoundException e) {
            /* No need for handle */
        }
        return versionName;
    }

    public static void init(Context context) {
        try (InputStream inputStream = context.getAssets().open(Constant.TRACK_SDK_CONFIG_FILE)) {
            Properties properties = new Properties();
            properties.load(inputStream);
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Unknown keys are skipped. A non-numeric id throws NumberFormatException, which
                // the IOException catch does not cover, so it reaches the caller with ids from
                // earlier entries already set.
                switch ((String)key) {
                    case Constant.APP_ID:
                        sAppId = Integer.parseInt(String.valueOf(value));
                        break;
                    case Constant.PLATFORM_ID:
                        sPlatformId = Integer.parseInt(String.valueOf(value));
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
