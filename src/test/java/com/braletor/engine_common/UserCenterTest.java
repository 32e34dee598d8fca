/*
 * Drives the user center through CocosCallImpl as the game calls it, on a MainActivity built fresh
 * before each test. It checks both what the game receives through GameLog and what is logged under
 * the JkUserCenter tag. Login is simulated by answering the sign-in activity result with a
 * playerId extra, and payload and lastCall parse the JSON that the game and the user center log.
 * Web pages, the market, restart, the photo album, sensors and vibration are checked through
 * Robolectric shadows of the activity, dialogs and system services.
 */
package com.braletor.engine_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;

import com.braletor.activity.MainActivity;
import com.braletor.cocosCall.CocosCallImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.braletor.testing.GameLog;
import com.braletor.utils.TrackSdkConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** User-center login, tracking, share and friends, and the utilities, started as the game starts them. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Replaced before every test by startGame; activities from earlier tests are not cleaned up
     * here.
     */
    private MainActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling first lets startup messages arrive, so the clear that follows marks them as
        // already seen.
        idle();
        GameLog.clear();
    }

    @Test
    public void userCenterAccountFollowsThePlayer() throws Exception {
        // Taken before signing in; together with after it brackets the time field of the login
        // events.
        long before = System.currentTimeMillis() / 1000;
        String first = signIn("p-1").getString("open_id");
        // Event 180 (login started) and 181 (login done) carry the time of the login in epoch seconds.
        long after = System.currentTimeMillis() / 1000;
        for (int eventId : new int[] {180, 181}) {
            long time = lastCall("track", "event_id", eventId).getLong("time");
            // With before 1000 and after 1001, only a time of 1000 or 1001 passes.
            assertTrue(eventId + " at " + time, time >= before && time <= after);
        }
        // Signing in again as the same player gives the same open_id, while a different player
        // gets a different one.
        assertEquals(first, signIn("p-1").getString("open_id"));
        assertNotEquals(first, signIn("p-2").getString("open_id"));
        // A third-login message without the channel account is refused by the user center.
        GameLog.clear();
        Map<String, String> map = new HashMap<>();
        map.put("third_login_message", "{\"account_type\":11}");
        // postEvent queues the delivery on the main looper; await idles it, so the login_error
        // message can arrive.
        EventBus.getInstance().postEvent(1100, map);
        JSONObject error = payload(GameLog.await("login_error"));
        assertEquals(1001, error.getInt("code"));
        // The refused login reports code 1001 and account_type -1, not the 11 that was sent.
        assertEquals(-1, error.getInt("account_type"));
    }

    @Test
    public void customizeEventInItsThreeForms() throws Exception {
        final List<String> bus = new ArrayList<>();
        // Listens on 1012 to record what customizeEvent forwards to the bus.
        EventBus.getInstance().addListener(1012, new EventListener() {
            @Override
            public void onEvent(int eventId, Object eventData) {
                bus.add(String.valueOf(eventData));
            }
        });
        CocosCallImpl.customizeEvent(5, "{\"a\":1}");
        // With a JSON object argument, its fields are merged into the track params together with
        // event_id and event customize_event.
        JSONObject sent = lastCall("track", "event_id", 5);
        assertEquals(1, sent.getInt("a"));
        assertEquals("customize_event", sent.getString("event"));
        CocosCallImpl.customizeEvent(6);
        assertEquals("customize_event", lastCall("track", "event_id", 6).getString("event"));
        // Text that is not a JSON object reaches the user center as "data"; the bus gets nothing.
        CocosCallImpl.customizeEvent(8, "plain");
        assertEquals("plain", lastCall("track", "event_id", 8).getString("data"));
        // Bus deliveries are posted, so nothing arrives until the main looper idles just below.
        assertTrue(bus.isEmpty());
        idle();
        // Only the object form and the id-only form reach the bus; the object form carries its
        // fields plus event_id, the other only event_id.
        assertEquals(2, bus.size());
        // Both sides are re-serialized through JSONObject, so key order does not decide the
        // comparison.
        assertEquals(new JSONObject("{\"a\":1,\"event_id\":5}").toString(), new JSONObject(bus.get(0)).toString());
        assertEquals("{\"event_id\":6}", bus.get(1));
        // The (int, long) form is shown by the login events 180 and 181 (userCenterAccountFollowsThePlayer).
        CocosCallImpl.roleLogin(3, "r1", "Ann", 100, 7, 0, 2, 0, 60, 9, "{}", 1);
        // roleLogin is logged as a track call with event role_login; its second argument becomes
        // role_id and its ninth, 60, becomes role_history_recharge.
        JSONObject role = lastCall("track", "event", "role_login");
        assertEquals("r1", role.getString("role_id"));
        assertEquals(60, role.getInt("role_history_recharge"));
    }

    @Test
    public void shareOutcomesAndFriends() throws Exception {
        CocosCallImpl.setOnShareListener();
        // Each share call ends in a different outcome: text with a URL succeeds, a picture path
        // that does not exist fails, and empty arguments cancel.
        CocosCallImpl.googleShare("hello", "", "https://example.org/");
        GameLog.await("shareSuccess");
        CocosCallImpl.facebookShare("/no/such/picture.png");
        GameLog.await("shareError");
        CocosCallImpl.twitterShare("", "", "");
        GameLog.await("shareCancel");
        CocosCallImpl.getFriendList();
        // Nobody is logged in yet.
        assertTrue(GameLog.await("getFriendsList").contains("1002"));
        signIn("p-4");
        // This clear drops the first getFriendsList message, so the await below can only match the
        // answer to the second call.
        GameLog.clear();
        CocosCallImpl.getFriendList();
        JSONObject friends = payload(GameLog.await("getFriendsList"));
        // After login the friends list is present and empty.
        assertEquals(0, friends.getJSONArray("friends").length());
    }

    @Test
    public void deviceFactsAndConfig() throws Exception {
        JSONObject phone = new JSONObject(CocosCallImpl.getPhoneMessages());
        assertEquals(Build.MODEL, phone.getString("model"));
        assertEquals(activity.getPackageName(), phone.getString("package_name"));
        // screen_width equals the display width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, phone.getInt("screen_width"));
        assertFalse(new JSONObject(CocosCallImpl.getPhoneNotchInfo()).getBoolean("has_notch"));
        JSONObject config = new JSONObject(CocosCallImpl.getConfigKeys());
        // The config reports store_name huawei and the same app_id as TrackSdkConfig.
        assertEquals("huawei", config.getString("store_name"));
        assertEquals(TrackSdkConfig.getInstance().get("app_id"), config.getString("app_id"));
        CocosCallImpl.setLoaderListener();
        GameLog.await("loader_success");
        CocosCallImpl.getABTestVersion();
        String version = GameLog.await("getABTestVersionCallBack");
        // The version message must contain data A or B; otherwise the message itself is shown as
        // the failure text.
        assertTrue(version, version.contains("\"data\":\"A\"") || version.contains("\"data\":\"B\""));
    }

    @Test
    public void pagesMarketRestartAndPermissions() {
        CocosCallImpl.goToWeb("https://example.org/news");
        idle();
        Dialog page = ShadowDialog.getLatestDialog();
        // The page opens as a dialog only after idling, and findWebView takes the first child of
        // its content view.
        assertEquals("https://example.org/news", shadowOf(findWebView(page)).getLastLoadedUrl());
        CocosCallImpl.goToWebDialog("https://example.org/help", 50);
        idle();
        Dialog half = ShadowDialog.getLatestDialog();
        assertFalse(page.isShowing());
        assertEquals("https://example.org/help", shadowOf(findWebView(half)).getLastLoadedUrl());
        // With 50, the dialog height is half the display height (for example 1920 gives 960), and
        // opening it closes the first page.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, half.getWindow().getAttributes().height);

        CocosCallImpl.gotoMarket();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
        // CocosCallImpl hands over the first MainActivity of the process; this test's is the current one.
        UserCenterImpl.getInstance().showPermissions(activity);
        idle();
        // The permissions page is started as an activity whose WebViewUrl extra ends with
        // permission_description.html.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("WebViewUrl").endsWith("permission_description.html"));
        CocosCallImpl.restartApp();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that flag alone, whatever other flags the
        // restart intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoAlbumSensorsAndVibration() throws Exception {
        CocosCallImpl.setPhotoAlbumListener();
        CocosCallImpl.jumpPhotoAlbum();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A cancelled pick must produce photoAlbumError.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        GameLog.await("photoAlbumError");
        Uri image = Uri.parse("content://media/external/images/media/42");
        // Registering a stream for the URI lets the content resolver open it; on success those
        // bytes must end up in the file whose path comes back as imgPath.
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("PNGDATA".getBytes(StandardCharsets.UTF_8)));
        CocosCallImpl.jumpPhotoAlbum();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        String path = payload(GameLog.await("photoAlbumSuccess")).getString("imgPath");
        assertEquals("PNGDATA", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        // The gravity sensor is added before listening starts, so registration has a sensor to
        // attach to.
        shadowOf(sensors).addSensor(gravity);
        CocosCallImpl.setSensorListener();
        CocosCallImpl.startGravitySensor();
        // The values are x 0.5, y 9.5 and z 1, and only y is checked.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0.5f, 9.5f, 1f}).build());
        JSONObject reading = payload(GameLog.await("gravityMsg"));
        assertEquals(9.5, reading.getDouble("y"), 1e-6);

        CocosCallImpl.startVibrate(300);
        // The shadow vibrator records the requested duration in milliseconds.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    // ------------------------------------------------------------------------------------------

    /** The player signs in at Huawei as the game's login starts it; returns the login_success data. */
    private JSONObject signIn(String playerId) throws Exception {
        GameLog.clear();
        // showLogin starts the sign-in activity for result once the main looper runs, and the test
        // answers it with RESULT_OK and the playerId extra.
        CocosCallImpl.showLogin();
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("playerId", playerId));
        JSONObject login = payload(GameLog.await("login_success"));
        // MainActivity objects of earlier tests stay on the EventBus and answer 1100 too; let their messages pass.
        Thread.sleep(1000);
        idle();
        return login;
    }

    /** The data of a game message ({"eventName", "data"}), as JSON. */
    private static JSONObject payload(String gameMessage) throws Exception {
        // The outer JSON is parsed from the first '{', and its data string is parsed again, so
        // data must hold a JSON object in text form; other text throws JSONException.
        return new JSONObject(new JSONObject(gameMessage.substring(gameMessage.indexOf('{'))).getString("data"));
    }

    /** The params of the last call of api at the user-center stand-in whose field key equals value. */
    private static JSONObject lastCall(String api, String key, Object value) throws Exception {
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JkUserCenter")) {
            if (item.msg.startsWith(api + " {")) {
                // api.length() + 1 skips the api name and its space, leaving the JSON params.
                JSONObject params = new JSONObject(item.msg.substring(api.length() + 1));
                // Comparing as text lets an int such as 180 match whether the field is logged as a
                // number or a string; later matches overwrite earlier ones, so the last call wins.
                if (String.valueOf(value).equals(params.optString(key))) {
                    found = params;
                }
            }
        }
        assertTrue("no " + api + " call with " + key + "=" + value, found != null);
        return found;
    }

    private static WebView findWebView(Dialog dialog) {
        // The WebView is taken as the first child of the dialog's content view; any other layout
        // gives ClassCastException or NullPointerException.
        return (WebView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
