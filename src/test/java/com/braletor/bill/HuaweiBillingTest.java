/*
 * Drives Huawei sign-in, real-name checks and in-app purchase through CocosCallImpl with
 * MainActivity running. Robolectric captures each activity the code starts for a result and feeds
 * a result back. Tests call start, then signIn answers the sign-in request with an Intent carrying
 * the player id and the real-name and adult flags. The game's messages are read from GameLog and
 * parsed by payload. IapClient's setters choose the agreement state and the purchase returned, and
 * restore resets them, and any changed login setting, after every test.
 */
package com.braletor.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.braletor.activity.MainActivity;
import com.braletor.cocosCall.CocosCallImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.lib_billing.common.VerificationInfoListener;
import com.braletor.testing.GameLog;
import com.braletor.utils.TrackSdkConfig;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Huawei sign-in and IAP through HuaweiSinglePurchaseManager. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiBillingTest {
    /**
     * Saved value of bradedex_login_on_platform_fail; it is non-null only once a test has changed
     * the setting, so restore knows whether to write it back.
     */
    private String shippedLoginOnFail;
    /**
     * The activity whose started-for-result intents the helpers inspect and answer; set by start
     * or directly by a test.
     */
    private MainActivity activity;

    @After
    public void restore() throws Exception {
        if (shippedLoginOnFail != null) {
            trackConfig().setProperty("bradedex_login_on_platform_fail", shippedLoginOnFail);
        }
        // Purchase and agreement state are static on IapClient, so both are reset for the next
        // test.
        IapClient.setPurchase(null, null);
        IapClient.setAgreementAccepted(true);
    }

    @Test
    public void huaweiSignInLogsInAndLogoutReachesTheGame() throws Exception {
        start();
        JSONObject login = signIn("hw-7", true, true);
        assertEquals(11, login.getInt("account_type"));
        assertTrue(login.getString("open_id").startsWith("jk"));
        CocosCallImpl.logout();
        GameLog.await("logout_success");
    }

    @Test
    public void signInFailure_reportsLoginErrorOrFallsBackToTheAnonymousLogin() throws Exception {
        start();
        // Shipped config: the failure goes to the game.
        receive(showLogin(), null);
        assertTrue(payload(GameLog.await("login_error")).getString("result").contains("HUAWEI_LOGIN_FAILURE"));
        // With bradedex_login_on_platform_fail "1" and nothing pending, the user center's anonymous login follows.
        shippedLoginOnFail = trackConfig().getProperty("bradedex_login_on_platform_fail");
        trackConfig().setProperty("bradedex_login_on_platform_fail", "1");
        GameLog.clear();
        // An OK result with an empty Intent carries no player id; with the setting at "1", the
        // login falls back and reports account type 0.
        receive(showLogin(), new Intent());
        assertEquals(0, payload(GameLog.await("login_success")).getInt("account_type"));
        // A real-name check started now needs the Huawei sign-in; when that fails, the tips ask again.
        CocosCallImpl.showIDCardView();
        // Runs the posted dialog work before reading the latest AlertDialog; its positive button
        // starts the sign-in request again, which is then cancelled.
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        receive(started(38664), null);
        // The dialog shown after that failure must carry the text asking the user to verify again.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("重新认证"));
    }

    @Test
    public void verifiedAdultPaysAndHuaweiIapAnswersUnpaid() throws Exception {
        start();
        signIn("hw-8", true, true);
        // After a real-name adult sign-in, no ID card view is needed before paying.
        assertFalse(CocosCallImpl.isShowIDCardView());
        CocosCallImpl.setPayListener();
        // The form with paymentType. IapClient answers unpaid here, so the game receives pay_fail
        // with the item id, a non-empty order id and "pay fail".
        CocosCallImpl.launchPay("gem_60", "cp-1", "", 600, "CNY", 1, "r1", "cp-open", "Ann", 100, 5, 2, "huawei", "60 gems");
        JSONObject fail = payload(GameLog.await("pay_fail"));
        assertEquals("gem_60", fail.getString("iap_id"));
        assertFalse(fail.getString("order_id").isEmpty());
        assertEquals("pay fail", fail.getString("msg"));
        // The form without paymentType creates the order through the user center's cpOpenId call.
        GameLog.clear();
        CocosCallImpl.launchPay("gem_30", "cp-2", "", 300, "CNY", 1, "r1", "cp-open", "Ann", 100, 5, 2, "30 gems");
        JSONObject second = payload(GameLog.await("pay_fail"));
        assertEquals("gem_30", second.getString("iap_id"));
        // Each launch creates its own order, so the two order ids differ.
        assertFalse(second.getString("order_id").equals(fail.getString("order_id")));
    }

    @Test
    public void agreementRequest60050_resumesTheParkedOrderOnlyWhenAccepted() throws Exception {
        start();
        signIn("hw-9", true, true);
        CocosCallImpl.setPayListener();
        // With the agreement not accepted, the launch starts the request checked below and the
        // order is parked until that request answers.
        IapClient.setAgreementAccepted(false);
        CocosCallImpl.launchPay("gem_60", "cp-3", "", 600, "CNY", 1, "r1", "o", "Ann", 100, 5, 2, "huawei", "g");
        IntentForResult agreement = started(2871);
        IapClient.setAgreementAccepted(true);
        // returnCode 0, with the agreement now accepted, resumes the parked order, which ends as
        // an ordinary unpaid purchase.
        receive(agreement, new Intent().putExtra("returnCode", 0));
        JSONObject resumed = payload(GameLog.await("pay_fail"));
        assertEquals("pay fail", resumed.getString("msg"));
        assertEquals("gem_60", resumed.getString("iap_id"));
        // Refused: the parked order fails with its ids.
        GameLog.clear();
        IapClient.setAgreementAccepted(false);
        CocosCallImpl.launchPay("gem_30", "cp-4", "", 300, "CNY", 1, "r1", "o", "Ann", 100, 5, 2, "huawei", "g");
        // returnCode 1 refuses the agreement, so the parked order fails with "user disagree" and
        // its own iap id.
        receive(started(2871), new Intent().putExtra("returnCode", 1));
        JSONObject refused = payload(GameLog.await("pay_fail"));
        assertEquals("user disagree", refused.getString("msg"));
        assertEquals("gem_30", refused.getString("iap_id"));
    }

    @Test
    public void purchaseAnsweredPaidWithABogusSignatureIsRefusedAndNeverBecomesPaid() throws Exception {
        start();
        signIn("hw-10", true, true);
        // Records the data of the two bus events, so the test can show nothing was posted for the
        // refused purchase and then read what the replay sent.
        final Map<Integer, Object> bus = new HashMap<>();
        for (int id : new int[]{1102, 1104}) {
            EventBus.getInstance().addListener(id, (eventId, data) -> bus.put(eventId, data));
        }
        CocosCallImpl.setPayListener();
        // Shipped config, no key made: the checkout answers paid with a signature that nothing made.
        String data = "{\"purchaseState\":0,\"purchaseToken\":\"tok-1\",\"productId\":\"gem_60\"}";
        // purchaseState 0 with a signature no key produced; verification has to reject it.
        IapClient.setPurchase(data, "bogus");
        CocosCallImpl.launchPay("gem_60", "cp-5", "", 600, "CNY", 1, "r1", "o", "Ann", 100, 5, 2, "huawei", "g");
        IntentForResult checkout = started(1682);
        // The checkout result hands back its own intent; the rejected signature yields pay_fail
        // with msg "fail" and nothing on the bus.
        receive(checkout, checkout.intent);
        JSONObject fail = payload(GameLog.await("pay_fail"));
        assertEquals("fail", fail.getString("msg"));
        assertEquals("gem_60", fail.getString("iap_id"));
        String orderId = fail.getString("order_id");
        assertFalse(orderId.isEmpty());
        assertTrue(bus.isEmpty());
        // The purchase stays owned (here naming its order): the next sign-in replays it to the user
        // center, which answers the verify unpaid, so querying the order brings no pay_success.
        IapClient.setPurchase(data.replace("}", ",\"developerPayload\":\"" + orderId + "\"}"), "bogus");
        signIn("hw-10", true, true);
        assertTrue(((Map<?, ?>) bus.get(1102)).get("orderInfo").toString().contains(orderId));
        GameLog.clear();
        Map<String, String> query = new HashMap<>();
        query.put("jk_order_id", orderId);
        // Firing 1104 with jk_order_id queries that order; the user center reports it unpaid, so
        // the log shows pay_fail.
        EventBus.getInstance().fireEvent(1104, query);
        assertTrue(GameLog.await("is not paid").contains("pay_fail"));
        // That query set the user center's IPayListener, which also answers its own pay (showPay): unpaid.
        CocosCallImpl.showPay("gem_60", "cp-9", "gems", 600, "CNY", 1, "r1", "Ann", 100, 5, 2, "g");
        assertTrue(GameLog.await("pay failed").contains("pay_fail"));
        // Across the whole flow, pay_success was never logged.
        assertFalse(GameLog.received().toString().contains("pay_success"));
    }

    @Test
    public void aParkedRealNameQueryIsToldWhenTheBeginEventFails() throws Exception {
        // Kept as a controller so the screen can later be paused, stopped and destroyed.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        activity = game.get();
        idle();
        signIn("hw-19", true, true);
        game.pause().stop().destroy(); // the transaction id goes with the game screen
        String[] told = {null};
        // Registered while no game screen holds a transaction id, so the query is parked and the
        // listener is not called yet.
        BillStartUp.getVerificationInfo(new VerificationInfoListener() {
            public void verificationSuccess(int age) { told[0] = "age " + age; }
            public void verificationFail(String msg, int code) { told[0] = msg; }
        });
        assertNull(told[0]);
        // another HUAWEI ID signs in outside the game, so the next begin event fails
        HuaweiIdAuthManager.parseAuthResultFromIntent(new Intent().putExtra("playerId", "hw-other"));
        game = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals("get transaction id fail", told[0]);

        // signed in, but the current player was never had: a resume sends no begin event
        HuaweiSinglePurchaseManager.userInfo = null;
        game.pause().resume();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        GameLog.clear();
    }

    private IntentForResult showLogin() {
        CocosCallImpl.showLogin();
        return started(38664);
    }

    private JSONObject signIn(String playerId, boolean realName, boolean adult) throws Exception {
        receive(showLogin(), player(playerId, realName, adult));
        return payload(GameLog.await("login_success"));
    }

    private static Intent player(String playerId, boolean realName, boolean adult) {
        return new Intent().putExtra("playerId", playerId).putExtra("isRealName", realName).putExtra("isAdult", adult);
    }

    private IntentForResult started(int requestCode) {
        idle();
        // Takes the next queued start-for-result; checking its request code catches a start of the
        // wrong kind.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private void receive(IntentForResult request, Intent result) {
        // A null result means the user cancelled: RESULT_CANCELED with no data; otherwise
        // RESULT_OK with the given Intent. idle then runs the callbacks this posts.
        shadowOf(activity).receiveResult(request.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        idle();
    }

    private static Properties trackConfig() throws Exception {
        // mProperties is private on the TrackSdkConfig instance; the reflected reference lets
        // tests change the live setting.
        Field field = TrackSdkConfig.class.getDeclaredField("mProperties");
        field.setAccessible(true);
        return (Properties) field.get(TrackSdkConfig.getInstance());
    }

    /** The data of the game message ({"eventName", "data"}), as JSON. */
    private static JSONObject payload(String gameMessage) throws Exception {
        // Skips any prefix up to the first brace, parses the message, then parses its data string
        // as a second JSON object.
        return new JSONObject(new JSONObject(gameMessage.substring(gameMessage.indexOf('{'))).getString("data"));
    }

    private static void idle() {
        // Runs every task now queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
