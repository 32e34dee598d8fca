/*
 * Exercises real-name verification and the anti-addiction limits through CocosCallImpl, on a fresh
 * MainActivity for each test. charged calls launchPay and counts create_order lines under
 * JkUserCenter to tell whether a payment passed the limits. remaining polls GameLog for
 * remainingTimeCallback values, and signIn answers the sign-in activity with the playerId,
 * isRealName and isAdult extras. Age is switched directly with LimitUtils.saveVeriftStateAndAge.
 * Play time is advanced by idling the main looper for simulated minutes while the controller
 * pauses and resumes the activity.
 */
package com.outfit7.talkingfriends.bradedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.braletor.activity.MainActivity;
import com.braletor.cocosCall.CocosCallImpl;
import com.braletor.testing.GameLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Real-name state and the anti-addiction rule, with the shipped config (limit_type 1). */
@RunWith(RobolectricTestRunner.class)
public class LimitUtilsTest {
    /**
     * Kept so tests can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        GameLog.clear();
    }

    @Test
    public void unverifiedAccountGetsTheIdCardViewAndIsVerifiedByHuawei() throws Exception {
        assertTrue(CocosCallImpl.isShowIDCardView());
        // Before verification a payment is refused and the ID card dialog appears; its title is
        // compared as the raw string.
        assertFalse(charged(600));
        assertEquals("实名认证", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The view asks the channel; without a Huawei sign-in it cannot answer, so the tips ask again.
        click();
        // The tips dialog is recognised only by that substring of its message.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("重新认证"));
        signIn("minor-1", false);
        // Signing in as a real-named player removes the need for the ID card view.
        assertFalse(CocosCallImpl.isShowIDCardView());
    }

    @Test
    public void chargeLimitsByAgeAndMonth() throws Exception {
        signIn("minor-2", false);
        // 16 to 17 (Huawei's real-named minor): 100 yuan a payment, 400 a month; amounts in fen.
        assertFalse(charged(10001));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("100元"));
        // The amounts are in fen: 10001 is just over 100 yuan and is refused, while 10000 passes.
        assertTrue(charged(10000));
        CocosCallImpl.getInstance(activity).purchaseSuccess(30000);
        // Only purchaseSuccess counts toward the month: with 30000 fen recorded, another 10000
        // would bring it to exactly 40000 and is still allowed.
        assertTrue(charged(10000));
        CocosCallImpl.getInstance(activity).purchaseSuccess(10000);
        // With 40000 fen recorded the monthly 400 yuan is used up, so even 100 fen is refused.
        assertFalse(charged(100));
        // 8 to 15: 50 yuan a payment; under 8: nothing; adults: no limit.
        LimitUtils.getInstance().saveVeriftStateAndAge(12);
        assertFalse(charged(5001));
        LimitUtils.getInstance().saveVeriftStateAndAge(7);
        assertFalse(charged(100));
        LimitUtils.getInstance().saveVeriftStateAndAge(19);
        // As an adult, even 100000 fen goes through.
        assertTrue(charged(100000));
    }

    @Test
    public void playTimeCountsOnlyBetweenResumeAndPauseAndEndsTheGame() throws Exception {
        // Not verified: a guest, 60 minutes in 15 days.
        CocosCallImpl.setRemainingTimeListener();
        // The first value after setting the listener is 60 minutes.
        assertEquals(60, (int) remaining(1).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // idleFor advances the simulated clock, so ten minutes pass without real waiting; the
        // smallest of ten values is taken because delivery order is not kept.
        assertEquals(50, min(remaining(10)));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        controller.resume();
        // The 30 minutes spent paused are not counted, so the value is still 50.
        assertEquals(50, (int) remaining(1).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(50));
        // Fifty more minutes use up the rest: 60 - 10 - 50 = 0.
        assertEquals(0, min(remaining(50)));
        // At zero a dialog that cannot be cancelled appears, and its positive button finishes the
        // activity.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        click();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minorGetsRemainingTimeWhilePlaying() throws Exception {
        signIn("minor-3", false);
        CocosCallImpl.setRemainingTimeListener();
        int remain = remaining(1).get(0);
        int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).get(Calendar.HOUR_OF_DAY);
        // Hours are taken in GMT+08:00; from 22 to 8 the minor gets 0 minutes, otherwise a value
        // from 1 to 180.
        if (hour >= 22 || hour < 8) {
            assertEquals(0, remain);
        } else {
            assertTrue(remain > 0 && remain <= 180);
        }
        // Verified as an adult: no limit, told as -1.
        LimitUtils.getInstance().saveVeriftStateAndAge(19);
        // An adult has no limit, reported as -1.
        assertEquals(-1, (int) remaining(1).get(0));
    }

    private void signIn(String playerId, boolean adult) {
        CocosCallImpl.showLogin();
        idle();
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("playerId", playerId).putExtra("isRealName", true).putExtra("isAdult", adult));
        GameLog.await("login_success");
        idle();
        // Cleared after idling, so login messages do not show up in later remaining or await
        // calls.
        GameLog.clear();
    }

    /** Whether launchPay got as far as creating an order in the user center. */
    private static boolean charged(int amount) {
        int before = orders();
        // Only the amount varies; every other argument is the same for every call.
        CocosCallImpl.launchPay("gem", "cp", "", amount, "CNY", 1, "r1", "o", "Ann", 100, 5, 2, "huawei", "g");
        idle();
        // A payment counts as charged only if the create_order count grew, so a refused payment
        // logs no new line.
        return orders() > before;
    }

    private static int orders() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JkUserCenter")) {
            n += item.msg.startsWith("create_order") ? 1 : 0;
        }
        return n;
    }

    /** The next count remainingTimeCallback values the game receives (delivery order is not kept). */
    private static List<Integer> remaining(int count) throws Exception {
        List<Integer> values = new ArrayList<>();
        // Up to 250 rounds of 20 ms, about five seconds in all; each round rebuilds the list from
        // all messages since the last clear, so no value is counted twice.
        for (int i = 0; i < 250 && values.size() < count; i++) {
            Thread.sleep(20);
            idle();
            values.clear();
            for (String message : GameLog.received()) {
                if (message.contains("remainingTimeCallback")) {
                    // The regex keeps only the signed digits of the "data":"..." field, so
                    // "data":"-1" gives -1; a message without that pattern throws
                    // NumberFormatException.
                    values.add(Integer.valueOf(message.replaceAll(".*\"data\":\"(-?\\d+)\".*", "$1")));
                }
            }
        }
        // Fails if fewer than count values arrived in time, and also if more than count had
        // already arrived.
        assertEquals(count, values.size());
        // Cleared so the next call sees only newer values.
        GameLog.clear();
        return values;
    }

    private static int min(List<Integer> values) {
        // An empty list gives Integer.MAX_VALUE.
        int min = Integer.MAX_VALUE;
        for (int v : values) {
            min = Math.min(min, v);
        }
        return min;
    }

    private static void click() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work started by the click run before the next check.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
