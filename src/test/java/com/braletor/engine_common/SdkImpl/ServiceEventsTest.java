/*
 * Checks that events raised through CocosCallImpl and MainActivity are logged under each tracking
 * tag with the expected fields, and that the O7Analytics heartbeat is sent only once per day. The
 * helpers read Robolectric's ShadowLog: last returns the newest message for a tag, and heartbeats
 * counts heartbeat events. The heartbeat test drives the activity through pause and resume with an
 * ActivityController, and rewinds the stored isSameDay value to force a new day.
 */
package com.braletor.engine_common.SdkImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braletor.activity.MainActivity;
import com.braletor.cocosCall.CocosCallImpl;
import com.braletor.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Tracking for O7, GDT, AppsFlyer, Firebase and Facebook; the O7 heartbeat once a day. */
@RunWith(RobolectricTestRunner.class)
public class ServiceEventsTest {

    /** The last line the service stand-in logging with tag logged. */
    private static String last(String tag) {
        // Throws IndexOutOfBoundsException when nothing was logged under the tag, because size() -
        // 1 is then -1.
        List<ShadowLog.LogItem> received = ShadowLog.getLogsForTag(tag);
        return received.get(received.size() - 1).msg;
    }

    private static int heartbeats() {
        int count = 0;
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("O7Analytics")) {
            // Counts only lines whose text contains the heartbeat eventId, so other O7Analytics
            // events are ignored.
            count += line.msg.contains("\"eventId\":\"heartbeat\"") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void gameEventsReachTheirServicesWithTheirFields() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String uid = O7SdkImpl.getInstance().getUID(activity);
        // Starting the activity alone logs start_app with a null payload under GdtActions.
        assertEquals("start_app null", last("GdtActions"));

        // The arguments map, in order, to eventId, groupId, p1 to p5, res, data and onDemand; the
        // null fourth argument comes out as JSON null in p2.
        CocosCallImpl.o7AddEvent("level_up", "progress", "forest", null, 3, 40, "hard", 1, "{\"stars\":2}", true);
        String line = last("O7Analytics");
        assertTrue(line.startsWith("event " + uid + " {"));
        // The line starts with "event", the UID and a space, and the JSON begins at the first '{'.
        JSONObject event = new JSONObject(line.substring(line.indexOf('{')));
        assertEquals("level_up", event.getString("eventId"));
        assertEquals("progress", event.getString("groupId"));
        assertEquals("forest", event.getString("p1"));
        assertTrue(event.isNull("p2"));
        assertEquals(3, event.getInt("p3"));
        assertEquals(40, event.getInt("p4"));
        assertEquals("hard", event.getString("p5"));
        assertEquals(1, event.getInt("res"));
        assertEquals("{\"stars\":2}", event.getString("data"));
        assertTrue(event.getBoolean("onDemand"));

        CocosCallImpl.appflyerCustomEvent("af_purchase", "{\"af_revenue\":6}");
        assertEquals("af_purchase {\"af_revenue\":6}", last("AppsFlyerEvents"));
        CocosCallImpl.firebaseAnalyticsCustomEvent("level_start", "{\"level\":3}");
        assertEquals("level_start {\"level\":3}", last("FirebaseEvents"));
        CocosCallImpl.facebookCustomEvent("tutorial", "{\"done\":true}");
        assertEquals("tutorial {\"done\":true}", last("FacebookEvents"));

        CocosCallImpl.setRealCurrencyAmount(60);
        activity.handleGdtPurchase();
        // The amount of 60 set above comes out as value 6 in the purchase line, a factor of ten
        // between them.
        assertEquals("purchase {\"value\":6}", last("GdtActions"));
    }

    @Test
    public void heartbeatIsSentOnceADay() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup runs through resume, and exactly one heartbeat has already been logged.
        assertEquals(1, heartbeats());
        String uid = O7SdkImpl.getInstance().getUID(controller.get());
        assertTrue(last("O7Analytics").contains(uid));

        controller.pause().resume();
        // Pausing and resuming on the same day adds no heartbeat.
        assertEquals(1, heartbeats());

        // the day stored at the last heartbeat becomes yesterday's
        SpUtils.putString(controller.get(), "isSameDay", "20000101");
        controller.pause().resume();
        assertEquals(2, heartbeats());
    }
}
