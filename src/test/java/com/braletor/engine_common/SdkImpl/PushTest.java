/*
 * Exercises push registration, push message delivery and local notifications on a Robolectric
 * MainActivity. start clears GameLog and launches the activity with the hasPushPermission extra.
 * With true, the game is expected to receive a 32-character pushToken; with false, the tests use
 * only PushImpl's local notifications. Local notifications are scheduled through AlarmManager,
 * fired through ShadowAlarmManager, and then looked up by id in ShadowNotificationManager. data is
 * shared with LocationTest for reading the data field of a game message.
 */
package com.braletor.engine_common.SdkImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.braletor.activity.MainActivity;
import com.braletor.cocosCall.CocosCallImpl;
import com.braletor.testing.GameLog;
import com.tencent.android.tpush.TPush;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push registration and messages, local notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * For a message such as pushMsg {"data":"daily gift"}, indexOf(' ') finds the space after the
     * name, the rest is parsed as JSON, and getString gives "daily gift". With no space, indexOf
     * returns -1 and the whole text is parsed.
     */
    static String data(String gameMessage) throws Exception {
        return new JSONObject(gameMessage.substring(gameMessage.indexOf(' ') + 1)).getString("data");
    }

    private MainActivity start(boolean hasPushPermission) {
        // Cleared before launch so that await finds only messages from this launch, such as the
        // pushToken sent during startup.
        GameLog.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("hasPushPermission", hasPushPermission);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void startWithPushPermissionBringsTokenAndMessagesToGame() throws Exception {
        start(true);
        String token = data(GameLog.await("pushToken"));
        assertEquals(32, token.length());
        assertEquals(token, CocosCallImpl.getToken());

        // Forgetting the token message first ensures the pushMsg awaited next comes from this
        // send.
        GameLog.clear();
        assertTrue(TPush.send(token, "daily gift"));
        assertEquals("daily gift", data(GameLog.await("pushMsg")));

        GameLog.clear();
        CocosCallImpl.setPushListener();
        // setPushListener produces a second pushToken message, which must differ from the first
        // and still be 32 characters long.
        String umengToken = data(GameLog.await("pushToken"));
        assertNotEquals(token, umengToken);
        assertEquals(32, umengToken.length());
    }

    @Test
    public void localNotificationShowsAtItsTimeAndIsCancelled() throws Exception {
        Context context = start(false).getApplicationContext();
        // Epoch seconds one hour ahead, so the alarm must trigger at time * 1000 milliseconds; if
        // now is 1000000 s, time is 1003600 and the trigger is 1003600000 ms.
        long time = System.currentTimeMillis() / 1000 + 3600;
        PushImpl.getInstance().addLocalNotification(context,
                "{\"id\":7,\"title\":\"Gift\",\"content\":\"Come back\",\"time\":" + time + "}");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(time * 1000, alarm.getTriggerAtMs());
        // Nothing is shown before the alarm fires.
        assertEquals(0, shown.size());

        alarms.fireAlarm(alarm);
        // Idling lets the work started by the alarm post the notification before it is looked up
        // by id 7.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shown.getNotification(7);
        assertEquals("Gift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));

        PushImpl.getInstance().cancelAllNotifaction(context);
        assertEquals(0, shown.size());
    }

    @Test
    public void clearedNotificationNeverShows() {
        Application app = RuntimeEnvironment.getApplication();
        start(false);
        long time = System.currentTimeMillis() / 1000 + 60;
        PushImpl.getInstance().addLocalNotification(app, "{\"id\":8,\"title\":\"A\",\"time\":" + time + "}");
        // This notification has no id, yet it still gets its own alarm, which is why two alarms
        // are expected.
        PushImpl.getInstance().addLocalNotification(app, "{\"title\":\"B\",\"time\":" + time + "}");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());

        PushImpl.getInstance().clearLocalNotifications(app);
        // clearLocalNotifications must remove both scheduled alarms and leave nothing shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
