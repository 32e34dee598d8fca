/*
 * Stand-in for the Tencent XG push service (not the real SDK). register() gives this install a
 * token computed from the package name, the device's ANDROID_ID and the install time, and keeps
 * the receiver under it; send(token, message) is the service's side: it delivers the message to
 * the install registered under that token. Answers are posted to the main looper, as they would
 * come from the service.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class TPush {
    public interface Receiver {
        void onRegistered(String token);

        void onMessage(String message);
    }

    private static final Map<String, Receiver> REGISTERED = new HashMap<>();

    public static void register(Context context, final Receiver receiver) {
        long installed = 0;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // the running package is installed
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String token = UUID.nameUUIDFromBytes(("xg:" + context.getPackageName() + ":" + androidId + ":"
                + installed).getBytes()).toString().replace("-", "");
        synchronized (REGISTERED) {
            REGISTERED.put(token, receiver);
        }
        new Handler(Looper.getMainLooper()).post(() -> receiver.onRegistered(token));
    }

    /** Returns false when no install is registered under the token. */
    public static boolean send(String token, final String message) {
        final Receiver receiver;
        synchronized (REGISTERED) {
            receiver = REGISTERED.get(token);
        }
        if (receiver == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> receiver.onMessage(message));
        return true;
    }
}
