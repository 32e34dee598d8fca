package com.braletor.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.braletor.activity.MainActivity;
import com.braletor.cocosCall.CocosCallImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.lib_billing.common.config.PlatformConfig;
import com.braletor.testing.GameLog;
import com.braletor.utils.TrackSdkConfig;
import com.huawei.hms.iap.IapClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Jobs 7 (Huawei path) and 8: Huawei sign-in and IAP through HuaweiSinglePurchaseManager. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiBillingTest {
    private final Map<String, String> changed = new HashMap<>();
    private MainActivity activity;

    @After
    public void restore() throws Exception {
        for (Map.Entry<String, String> e : changed.entrySet()) {
            String[] key = e.getKey().split(":");
            Properties p = properties(key[0].equals("track") ? TrackSdkConfig.getInstance() : PlatformConfig.getInstance());
            if (e.getValue() == null) {
                p.remove(key[1]);
            } else {
                p.setProperty(key[1], e.getValue());
            }
        }
        IapClient.setPurchase(null, null);
        IapClient.setAgreementAccepted(true);
    }

    @Test
    public void job7_huaweiSignInLogsInAndLogoutReachesTheGame() throws Exception {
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
        config("track", "bradedex_login_on_platform_fail", "1");
        GameLog.clear();
        receive(showLogin(), new Intent());
        assertEquals(0, payload(GameLog.await("login_success")).getInt("account_type"));
        // A real-name check started now needs the Huawei sign-in; when that fails, the tips ask again.
        CocosCallImpl.showIDCardView();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        receive(started(38664), null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("重新认证"));
    }

    @Test
    public void job8_verifiedAdultPaysAndHuaweiIapAnswersUnpaid() throws Exception {
        start();
        signIn("hw-8", true, true);
        assertFalse(CocosCallImpl.isShowIDCardView());
        CocosCallImpl.setPayListener();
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
        assertFalse(second.getString("order_id").equals(fail.getString("order_id")));
    }

    @Test
    public void agreementRequest60050_resumesTheParkedOrderOnlyWhenAccepted() throws Exception {
        start();
        signIn("hw-9", true, true);
        CocosCallImpl.setPayListener();
        IapClient.setAgreementAccepted(false);
        CocosCallImpl.launchPay("gem_60", "cp-3", "", 600, "CNY", 1, "r1", "o", "Ann", 100, 5, 2, "huawei", "g");
        IntentForResult agreement = started(2871);
        IapClient.setAgreementAccepted(true);
        receive(agreement, new Intent().putExtra("returnCode", 0));
        JSONObject resumed = payload(GameLog.await("pay_fail"));
        assertEquals("pay fail", resumed.getString("msg"));
        assertEquals("gem_60", resumed.getString("iap_id"));
        // Refused: the parked order fails with its ids.
        GameLog.clear();
        IapClient.setAgreementAccepted(false);
        CocosCallImpl.launchPay("gem_30", "cp-4", "", 300, "CNY", 1, "r1", "o", "Ann", 100, 5, 2, "huawei", "g");
        receive(started(2871), new Intent().putExtra("returnCode", 1));
        JSONObject refused = payload(GameLog.await("pay_fail"));
        assertEquals("user disagree", refused.getString("msg"));
        assertEquals("gem_30", refused.getString("iap_id"));
    }

    @Test
    public void paidPurchase_postsVerifyAndQueryOnlyWithTheConfiguredKeysSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair configured = generator.generateKeyPair();
        PlatformConfig.getInstance().init(RuntimeEnvironment.getApplication());
        config("platform", "huawei_pay_rsa_public", Base64.getEncoder().encodeToString(configured.getPublic().getEncoded()));
        start();
        signIn("hw-10", true, true);
        final Map<Integer, Object> bus = new HashMap<>();
        for (int id : new int[]{1102, 1104}) {
            EventBus.getInstance().addListener(id, (eventId, data) -> bus.put(eventId, data));
        }
        CocosCallImpl.setPayListener();
        String data = "{\"purchaseState\":0,\"purchaseToken\":\"tok-1\",\"productId\":\"gem_60\"}";
        IapClient.setPurchase(data, sign(data, configured));
        CocosCallImpl.launchPay("gem_60", "cp-5", "", 600, "CNY", 1, "r1", "o", "Ann", 100, 5, 2, "huawei", "g");
        IntentForResult checkout = started(1682);
        receive(checkout, checkout.intent);
        idle();
        JSONObject orderInfo = new JSONObject(((Map<?, ?>) bus.get(1102)).get("orderInfo").toString());
        assertEquals(data, orderInfo.getString("InAppPurchaseData"));
        assertEquals("hw-10", orderInfo.getString("openid"));
        assertNotNull(((Map<?, ?>) bus.get(1104)).get("jk_order_id"));
        // The user center answers the order query (its stand-in never marks the order paid).
        GameLog.await("query_order");
        // That answer set the user center's IPayListener, which also answers its own pay (showPay): unpaid.
        GameLog.clear();
        CocosCallImpl.showPay("gem_60", "cp-9", "gems", 600, "CNY", 1, "r1", "Ann", 100, 5, 2, "g");
        assertTrue(GameLog.await("pay failed").contains("pay_fail"));
        // Signed with another key: no verify, the game gets pay_fail.
        bus.clear();
        GameLog.clear();
        String other = data.replace("tok-1", "tok-2");
        IapClient.setPurchase(other, sign(other, generator.generateKeyPair()));
        CocosCallImpl.launchPay("gem_60", "cp-6", "", 600, "CNY", 1, "r1", "o", "Ann", 100, 5, 2, "huawei", "g");
        checkout = started(1682);
        receive(checkout, checkout.intent);
        // (Late answers of the earlier order query may still arrive, so the message is picked by its msg.)
        assertTrue(GameLog.await("\\\"msg\\\":\\\"fail\\\"").contains("pay_fail"));
        assertTrue(bus.isEmpty());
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
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private void receive(IntentForResult request, Intent result) {
        shadowOf(activity).receiveResult(request.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        idle();
    }

    private void config(String file, String key, String value) throws Exception {
        Properties p = properties(file.equals("track") ? TrackSdkConfig.getInstance() : PlatformConfig.getInstance());
        if (!changed.containsKey(file + ":" + key)) {
            changed.put(file + ":" + key, p.getProperty(key));
        }
        p.setProperty(key, value);
    }

    private static Properties properties(Object config) throws Exception {
        Field field = config.getClass().getDeclaredField("mProperties");
        field.setAccessible(true);
        return (Properties) field.get(config);
    }

    private static String sign(String data, KeyPair keys) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** The data of the game message ({"eventName", "data"}), as JSON. */
    private static JSONObject payload(String gameMessage) throws Exception {
        return new JSONObject(new JSONObject(gameMessage.substring(gameMessage.indexOf('{'))).getString("data"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
