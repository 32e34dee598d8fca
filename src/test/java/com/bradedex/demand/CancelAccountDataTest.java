/*
 * Checks that CocosCallImpl.cancelAccountData ends in a callback to the game, read back from
 * GameLog, whose data field is not empty.
 */
package com.bradedex.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.braletor.activity.MainActivity;
import com.braletor.cocosCall.CocosCallImpl;
import com.braletor.testing.GameLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game asks the user center to delete the account data and hears the answer. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountDataTest {

    @Test
    public void cancelAccountDataAnswersTheGame() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing first makes await find only this call's message.
        GameLog.clear();
        CocosCallImpl.cancelAccountData();
        String message = GameLog.await("cancelAccountDataCallback");
        // The logged message has one word before the first space; the rest is the JSON event.
        JSONObject sent = new JSONObject(message.substring(message.indexOf(' ') + 1));
        assertEquals("cancelAccountDataCallback", sent.getString("eventName"));
        assertFalse(sent.getString("data").isEmpty()); // the user center's answer
    }
}
