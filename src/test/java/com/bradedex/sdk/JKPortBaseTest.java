/*
 * Checks the three JKPortBase entry points that forward messages to the game, and the load state
 * that mutes them, by reading what GameLog records. callbackByMethodName must deliver late,
 * callbackByMethodNameNow at once, and sdkCallBaclMethodByPassport passes its JSON through under
 * its own prefix.
 */
package com.bradedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braletor.activity.MainActivity;
import com.braletor.testing.GameLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Game messages reach the Lua bridge through JKPortBase. */
@RunWith(RobolectricTestRunner.class)
public class JKPortBaseTest {

    @Before
    public void startGame() {
        Robolectric.buildActivity(MainActivity.class).setup();
        GameLog.clear();
    }

    /**
     * Load state is static, so it is reset to 0 after each test; a failing test would otherwise
     * leave later tests silenced.
     */
    @After
    public void loadStateOff() {
        JKPortBase.setLoadState("0");
    }

    @Test
    public void messagesReachTheLuaBridge() throws Exception {
        // The delayed call is timed: at least 100 ms must pass between the call and the arrival of
        // its message.
        long start = System.currentTimeMillis();
        JKPortBase.callbackByMethodName("com/a/Port", "later", new JSONObject().put("k", "v"));
        String later = GameLog.await("later");
        assertTrue(System.currentTimeMillis() - start >= 100);
        JSONObject sent = new JSONObject(later.substring("sdkCallBaclMethod ".length()));
        assertEquals("com/a/Port", sent.getString("className"));
        assertEquals("v", sent.getJSONObject("data").getString("k"));

        GameLog.clear();
        JKPortBase.callbackByMethodNameNow("com/a/Port", "now", new JSONObject());
        // The immediate call is already in the log, with no await or idling.
        assertTrue(GameLog.received().get(0).startsWith("sdkCallBaclMethod {"));

        JKPortBase.sdkCallBaclMethodByPassport("{\"eventName\":\"e1\"}");
        assertEquals("sdkCallBaclMethodByPassport {\"eventName\":\"e1\"}", GameLog.await("e1"));
    }

    @Test
    public void loadStateOneSilencesMessages() throws Exception {
        JKPortBase.setLoadState("1");
        JKPortBase.callbackByMethodName("com/a/Port", "later", new JSONObject());
        JKPortBase.callbackByMethodNameNow("com/a/Port", "now", new JSONObject());
        JKPortBase.sdkCallBaclMethodByPassport("{}");
        // The wait and the idle give a delayed message time to arrive, so an empty log shows all
        // three calls were muted and not just late.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameLog.received().isEmpty());

        JKPortBase.setLoadState("0");
        JKPortBase.callbackByMethodNameNow("com/a/Port", "now", new JSONObject());
        assertEquals(1, GameLog.received().size());
    }
}
