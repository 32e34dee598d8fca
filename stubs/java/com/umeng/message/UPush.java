/*
 * Stand-in for the UMeng push service (not the real SDK). register() answers with a token
 * computed from the package name, the device's ANDROID_ID and the install time, or fails when it
 * is given no context; the answer is posted to the main looper, as it would come from the service.
 */
package com.umeng.message;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public final class UPush {
    public interface Callback {
        void onSuccess(String token);

        void onFailure(String message);
    }

    public static void register(Context context, final Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (context == null) {
            main.post(() -> callback.onFailure("register needs a context"));
            return;
        }
        long installed = 0;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // the running package is installed
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String token = UUID.nameUUIDFromBytes(("umeng:" + context.getPackageName() + ":" + androidId + ":"
                + installed).getBytes()).toString().replace("-", "");
        main.post(() -> callback.onSuccess(token));
    }
}
