/*
 * Handles remote push registration and local scheduled notifications. registerPush passes the
 * stored application context to the push service and relays the token and messages to the
 * listener, so initPush and setPushListener come first. addLocalNotification sets an alarm whose
 * broadcast reaches LocalNotificationReceiver. The pending-id set gains an id when a notification
 * is scheduled, loses it when the receiver fires, and is emptied by clearLocalNotifications.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.braletor.engine_common.listener.IPushListener;
import com.braletor.engine_common.utils.LogUtils;
import com.tencent.android.tpush.TPush;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Push facade. Registration and push messages go through the XG push service. Local
 * notifications are scheduled with AlarmManager and shown by {@link LocalNotificationReceiver};
 * the ids still waiting are kept in SharedPreferences so that clearLocalNotifications can cancel
 * them, also after a restart.
 */
public class PushImpl {
    private static final String PREFS = "PushImpl";
    private static final String KEY_SCHEDULED = "scheduled_ids";
    private static final String CHANNEL_ID = "local_notification";
    /**
     * FLAG_UPDATE_CURRENT makes a reused request code take the new extras. FLAG_IMMUTABLE is added
     * only from API 23, where that flag exists.
     */
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT
            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    private static PushImpl sPushImpl = null;
    /**
     * Application context from initPush; null until then, which registerPush checks.
     */
    private Context mContext;
    private IPushListener mListener;
    /**
     * Written from the push service's callback and read by getToken.
     */
    private String mToken;

    public static PushImpl getInstance() {
        if (sPushImpl == null) {
            synchronized (PushImpl.class) {
                if (sPushImpl == null) {
                    sPushImpl = new PushImpl();
                }
            }
        }
        return sPushImpl;
    }

    public void setPushListener(IPushListener listener) {
        mListener = listener;
    }

    public void initPush(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Registers this install; the token (also kept for getToken) and later push messages go to
     * the listener. Before initPush there is nothing to register, which the listener is told.
     */
    public void registerPush() {
        if (mContext == null) {
            if (mListener != null) {
                mListener.onRegisterFail("initPush has not been called");
            }
            return;
        }
        TPush.register(mContext, new TPush.Receiver() {
            @Override
            public void onRegistered(String token) {
                mToken = token;
                if (mListener != null) {
                    mListener.onRegisterSuccess(token);
                }
            }

            @Override
            public void onMessage(String message) {
                if (mListener != null) {
                    mListener.onMessage(message);
                }
            }
        });
    }

    /**
     * The token of the last registration, or null before one succeeded.
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Schedules a local notification from the game's JSON:
     * {"id": 1, "title": "...", "content": "...", "time": epoch seconds}. Without an id the
     * text's hash is used, so the same message replaces itself; a time already past shows at once.
     */
    public void addLocalNotification(Context context, String xgLocalMsg) {
        try {
            JSONObject msg = new JSONObject(xgLocalMsg);
            // The id is also the PendingIntent request code, so scheduling the same id again
            // replaces the earlier alarm instead of adding a second one. Example: a message
            // without an id uses the hashCode of its whole text.
            int id = msg.optInt("id", xgLocalMsg.hashCode());
            Intent intent = new Intent(context, LocalNotificationReceiver.class).putExtra("id", id)
                    .putExtra("title", msg.optString("title")).putExtra("content", msg.optString("content"));
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // time is in seconds and AlarmManager wants ms, so 100 becomes 100000. A missing time
            // reads as 0, which is in the past, so the alarm fires at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, msg.optLong("time") * 1000,
                    PendingIntent.getBroadcast(context, id, intent, FLAGS));
            // Recorded only after the alarm is set; malformed JSON schedules nothing and records
            // nothing.
            markScheduled(context, id, true);
        } catch (JSONException e) {
            LogUtils.d("PushImpl--addLocalNotification not JSON: " + xgLocalMsg);
        }
    }

    /**
     * Cancels the local notifications that have not been shown yet.
     */
    public void clearLocalNotifications(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Ids are stored as decimal text, so parseInt gets the int back, negative hashes included.
        for (String id : sp.getStringSet(KEY_SCHEDULED, Collections.<String>emptySet())) {
            // PendingIntent matching ignores extras, so an intent naming only the receiver class,
            // with the same request code, finds the alarm that was set.
            alarmManager.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(id),
                    new Intent(context, LocalNotificationReceiver.class), FLAGS));
        }
        // The whole set is dropped once every alarm in it has been cancelled.
        sp.edit().remove(KEY_SCHEDULED).apply();
    }

    /**
     * Removes the notifications this app shows.
     */
    public void cancelAllNotifaction(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private static void markScheduled(Context context, int id, boolean scheduled) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A copy is edited because the set that getStringSet returns must not be changed in place.
        Set<String> ids = new HashSet<>(sp.getStringSet(KEY_SCHEDULED, Collections.<String>emptySet()));
        if (scheduled) {
            ids.add(String.valueOf(id));
        } else {
            ids.remove(String.valueOf(id));
        }
        sp.edit().putStringSet(KEY_SCHEDULED, ids).apply();
    }

    /**
     * Shows a local notification when its alarm goes off; a tap opens the app.
     */
    public static class LocalNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int id = intent.getIntExtra("id", 0);
            // Removed before the notification is built, so the id no longer counts as pending even
            // if building it fails.
            markScheduled(context, id, false);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels are required from API 26. Creating the same id again does not add a
                // second channel, and the app's label names it.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            int icon = context.getApplicationInfo().icon;
            // An app with no icon resource (0) falls back to a system icon, because a notification
            // needs a small icon; auto-cancel removes the notification when it is tapped.
            builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("content"))
                    .setAutoCancel(true);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Without a launch intent, for example when the app has no launcher activity, the
            // notification has no tap action.
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, id, launch, FLAGS));
            }
            // The same id replaces a notification with that id that is still showing.
            manager.notify(id, builder.build());
        }
    }
}
