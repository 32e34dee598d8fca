/*
 * Exercises voice and IM chat through the static JKAsynTalk calls, with YIMClient underneath. Each
 * test starts from a game that has called init, logged in as player7 and joined room1. Results
 * come back as GameLog messages whose data holds an eventName or the call's fields. Voice engine
 * events are also checked in the log under the 'JKTalkPort ' tag, and room changes as roomEvent
 * messages.
 */
package com.bradedex.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braletor.activity.MainActivity;
import com.braletor.testing.GameLog;

import com.youme.imsdk.YIMClient;
import com.youme.imsdk.YIMExtraUserInfo;
import com.youme.imsdk.callback.YIMEventCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Voice and IM chat through JKAsynTalk, with the game activity running. */
@RunWith(RobolectricTestRunner.class)
public class JKAsynTalkTest {
    /**
     * The controller is kept, and not just the activity, so tests can drive pause and resume.
     */
    private ActivityController<MainActivity> game;

    @Before
    public void startGameAndLogin() throws Exception {
        game = Robolectric.buildActivity(MainActivity.class).setup();
        GameLog.clear();
        JKAsynTalk.init("{}");
        JKAsynTalk.login("player7");
        // The login answer is the message that carries savePath, and that path must end with the
        // user id.
        JSONObject login = data(GameLog.await("savePath"));
        assertEquals("success", login.getString("eventName"));
        assertTrue(login.getString("savePath").endsWith("player7"));
        JKAsynTalk.joinChannelSingleMode("{\"userId\":\"player7\",\"roomId\":\"room1\"}");
        // Waiting for the joinRoom answer makes sure the room is joined before a test runs. The
        // log is cleared afterwards, so tests see only their own messages.
        GameLog.await("joinRoom");
        GameLog.clear();
    }

    @Test
    public void speechIsRecordedDownloadedAndPlayed() throws Exception {
        // startAudioSpeech answers '0' at once, and the finished recording is reported only after
        // stopAudioSpeech.
        assertEquals("0", JKAsynTalk.startAudioSpeech("true"));
        JKAsynTalk.stopAudioSpeech("");
        JSONObject speech = data(GameLog.await("stopAudioSpeech"));
        assertEquals("success", speech.getString("eventName"));
        assertTrue(new File(speech.getString("path")).isFile());
        assertTrue(speech.getLong("messageId") > 0);
        assertTrue(speech.getInt("time") >= 0);

        File saved = new File(game.get().getCacheDir(), "heard.pcm");
        // The url from the speech answer is downloaded into the cache directory, and
        // playAudioSuccess must follow.
        JKAsynTalk.downloadFileByUrl(new JSONObject().put("url", speech.getString("url"))
                .put("savePath", saved.getAbsolutePath()).toString());
        GameLog.await("playAudioSuccess");
        assertTrue(saved.isFile());
    }

    @Test
    public void pauseAndResumeReachTheVoiceEngine() {
        game.pause();
        game.resume();
        // The tag includes its trailing space and must match exactly; pausing and resuming must
        // each log an event for room1 with error 0.
        String events = ShadowLog.getLogsForTag("JKTalkPort ").toString();
        assertTrue(events.contains("event 6,error 0,channel room1"));
        assertTrue(events.contains("event 7,error 0,channel room1"));
    }

    @Test
    public void talkEventsAreFoldedIntoRoomEvents() throws Exception {
        JKTalkPort port = JKTalkPort.getInstance();
        // Raw events go straight into the port, and each must become one roomEvent in order: 17
        // for player8 gives type 21, 20 for player9 gives 20, and the two 22 events with errors 4
        // and 3 give 20 and 21 for the local player7.
        port.onEvent(17, 0, "room1", "player8");
        port.onEvent(20, 0, "room1", "player9");
        port.onEvent(22, 4, "room1", "");
        port.onEvent(22, 3, "room1", "");
        shadowOf(Looper.getMainLooper()).idle();
        String[][] expected = {{"21", "player8"}, {"20", "player9"}, {"20", "player7"}, {"21", "player7"}};
        // The log may hold other messages too, so only the roomEvent ones are compared.
        List<String> roomEvents = new ArrayList<>();
        for (String message : GameLog.received()) {
            if (message.contains("roomEvent")) {
                roomEvents.add(message);
            }
        }
        assertEquals(expected.length, roomEvents.size());
        for (int i = 0; i < expected.length; i++) {
            JSONObject event = data(roomEvents.get(i));
            assertEquals(expected[i][0], event.getString("eventType"));
            assertEquals(expected[i][1], event.getString("param"));
        }
    }

    @Test
    public void numbersMissingFromTheRequestsTakeTheirDefaults() {
        // These requests leave out their numeric fields, and the calls must complete with default
        // values.
        JKAsynTalk.setUseInfo("{\"roleName\":\"hero\",\"userId\":\"player7\"}");
        JKAsynTalk.startRecordAudioMessage("{\"recvId\":\"room1\"}");
        JKAsynTalk.cancleAudioMessage("");
        JKAsynTalk.downloadAudioMessage("{\"savePath\":\"heard.pcm\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String[] user = {null};
        // user[0] is checked right after the call, so the callback must run before getUserInfo
        // returns, and the stored user id must be player7.
        YIMClient.getInstance().getUserInfo("player7", new YIMEventCallback.ResultCallback<YIMExtraUserInfo>() {
            public void onSuccess(YIMExtraUserInfo info) { user[0] = info.getUserID(); }
            public void onFailed(int errorCode, YIMExtraUserInfo info) { }
        });
        assertEquals("player7", user[0]);
    }

    private static JSONObject data(String message) throws Exception {
        return new JSONObject(message.substring(message.indexOf(' ') + 1)).getJSONObject("data");
    }
}
