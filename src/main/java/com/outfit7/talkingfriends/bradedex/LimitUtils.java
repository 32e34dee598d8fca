/*
 * State lives in one private preferences file, keyed by account id: the age, a play-time window
 * (start day and milliseconds) under minor_ or guest_, and the spend of the current month. A
 * main-thread tick, running every minute while resumed, calls count() to book elapsed time into
 * the window and report() to pass the minutes left to RemainingTimeCallback and show the exit view
 * at zero. Every change of account or age calls count() first, so time already played is booked
 * under the old state. init must run first, since all state is read through its activity.
 */
package com.outfit7.talkingfriends.bradedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.outfit7.talkingfriends.bradedex.listener.LoaderIsVerifyListener;
import com.outfit7.talkingfriends.bradedex.listener.RemainingTimeCallback;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Anti-addiction rule (防沉迷) after the national rules for minors' online games (2019): the
 * real-name state and age of each account, the play time of minors and of accounts that are not
 * verified (guests), and the charge limits by age. Play time counts only between onResume and
 * onPause; when it is used up, a view that only ends the game is shown.
 */
public class LimitUtils {
    private static final String TAG = "LimitUtils";
    /**
     * Every key ends with the account id, so switching accounts only means changing mAccount.
     */
    private static final String PREFS = "bradedex_limit";

    /**
     * Unit of every amount here (launchPay's realCurrencyAmount, updateMothTotalMoney): fen, 100 a yuan.
     */
    private static final int AMOUNT_PER_YUAN = 100;
    /** Under 8: no payment; 8 to under 16 and 16 to under 18: the limits below; from 18: none. */
    private static final int AGE_NO_PAY = 8;
    private static final int AGE_SENIOR_MINOR = 16;
    private static final int AGE_ADULT = 18;
    /** Yuan a payment and a month, for 8 to 15 and for 16 to 17. */
    private static final int JUNIOR_SINGLE = 50;
    /**
     * Compared with fen amounts after multiplying by AMOUNT_PER_YUAN: the junior single cap 50
     * becomes 5000, the senior month cap 400 becomes 40000.
     */
    private static final int JUNIOR_MONTH = 200;
    private static final int SENIOR_SINGLE = 100;
    private static final int SENIOR_MONTH = 400;
    /** Minors: minutes a day on ordinary days and on holidays; no play from 22:00 to 8:00. */
    private static final int MINOR_MINUTES = 90;
    private static final int MINOR_HOLIDAY_MINUTES = 180;
    /**
     * The curfew wraps midnight, so remainingMinutes tests hour >= 22 or hour < 8: 21:59 is
     * allowed, 22:00 through 7:59 gives 0.
     */
    private static final int CURFEW_START_HOUR = 22;
    private static final int CURFEW_END_HOUR = 8;
    /** Guests (not verified): minutes in a window of days. */
    private static final int GUEST_MINUTES = 60;
    /**
     * A guest window covers its start day and the 14 days after it; on the 15th day after the
     * start a new window begins at zero.
     */
    private static final int GUEST_DAYS = 15;
    /** Fixed-date statutory holidays (MMdd); the lunar-calendar ones get the ordinary-day limit. */
    private static final String[] HOLIDAYS = {"0101", "0501", "1001", "1002", "1003"};
    /** The rules count days in Beijing time. */
    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+08:00");
    private static final long MINUTE_MS = 60 * 1000L;
    private static final long DAY_MS = 24 * 60 * MINUTE_MS;

    private static LimitUtils sInstance;

    /**
     * Bound to the main looper, so the tick and the checkIsVerify answer run on the UI thread
     * whatever thread calls in.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    /** Account the state belongs to; "" before login (the device's guest). */
    private String mAccount = "";
    private boolean mVerificationOpen = true;
    /**
     * True only between onResume and onPause; while false, count() adds nothing and report() shows
     * no exit view.
     */
    private boolean mResumed;
    /**
     * elapsedRealtime mark up to which time is already booked; the clock is monotonic, so changing
     * the device clock neither adds nor removes play time.
     */
    private long mCountedUntil;
    private ChannelVerifyInterface mChannelVerifyInterface;
    private LoaderIsVerifyListener mLoaderListener;
    private RemainingTimeCallback mRemainingTimeCallback;
    /**
     * The single dialog on screen; show dismisses it before building the next, so dialogs never
     * stack.
     */
    private AlertDialog mDialog;

    /**
     * Asks the channel (e.g. Huawei) for the player's real-name state.
     */
    public interface ChannelVerifyInterface {
        void channelVerify();
    }

    /**
     * Started by onResume; it reposts itself every minute, so only removeCallbacks in onPause or
     * init stops it.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // count runs first so report computes the minutes left from the time just booked.
            count();
            report();
            mHandler.postDelayed(this, MINUTE_MS);
        }
    };

    public static synchronized LimitUtils getInstance() {
        if (sInstance == null) {
            sInstance = new LimitUtils();
        }
        return sInstance;
    }

    /**
     * Starts a session for the game activity: no account, not counting, no listeners.
     */
    public void init(Activity activity, String storeName) {
        Log.i(TAG, "init store:" + storeName);
        // Stops the tick chain of any earlier activity before the new one is stored.
        mHandler.removeCallbacks(mTick);
        dismiss();
        mActivity = activity;
        mAccount = "";
        mVerificationOpen = true;
        // Counting stays off until the next onResume; the channel verify interface set earlier is
        // kept.
        mResumed = false;
        mLoaderListener = null;
        mRemainingTimeCallback = null;
    }

    public void setChannelVerifyInterface(ChannelVerifyInterface channelVerifyInterface) {
        mChannelVerifyInterface = channelVerifyInterface;
    }

    public void setLoaderListener(LoaderIsVerifyListener listener) {
        mLoaderListener = listener;
    }

    public void setRemainingTimeCallback(RemainingTimeCallback callback) {
        mRemainingTimeCallback = callback;
        // The new callback hears the current minutes at once instead of at the next tick.
        report();
    }

    /**
     * Switches to openId's state; the loader listener (set now or right after) is told on the main
     * thread whether to ask the channel and whether the account is verified.
     */
    public void checkIsVerify(String openId) {
        // Time played so far is booked to the outgoing account before mAccount changes.
        count();
        mAccount = openId == null ? "" : openId;
        // Read now, while mVerificationOpen and mLoaderListener are read only when the posted
        // message runs.
        final boolean verified = getAge() > 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoaderListener != null) {
                    mLoaderListener.onLoaderSuccess(mVerificationOpen, verified);
                }
            }
        });
        report();
    }

    public void accountType(int accountType) {
        Log.i(TAG, "account " + mAccount + " type " + accountType);
    }

    /**
     * isVerificationOpen false: the channel is not asked (it pushes the state); isVerify false
     * drops the stored state of the account.
     */
    public void setIsVerificationOpen(boolean isVerificationOpen, boolean isVerify) {
        mVerificationOpen = isVerificationOpen;
        if (!isVerify) {
            // Dropping the age makes the account a guest again: charges are refused and its time
            // goes to the guest_ window.
            cleanVeriftStateAndAge();
        }
    }

    public void saveVeriftStateAndAge(int age) {
        // Zero or negative ages are never stored; they clear the account instead.
        if (age <= 0) {
            cleanVeriftStateAndAge();
            return;
        }
        // Time up to now is booked under the old state; for example, storing 19 for a guest books
        // its guest minutes, after which kind() is null and nothing more is counted.
        count();
        prefs().edit().putInt("age_" + mAccount, age).apply();
        // The open dialog closes, since the limits change with the age.
        dismiss();
        report();
    }

    public void cleanVeriftStateAndAge() {
        count();
        prefs().edit().remove("age_" + mAccount).apply();
        report();
    }

    public void onLogout() {
        // Time goes to the account being left; afterwards it is counted for the device guest ""
        // and the old account's dialog closes.
        count();
        mAccount = "";
        dismiss();
        report();
    }

    public void onResume() {
        // A second onResume without onPause would move mCountedUntil forward and lose the time not
        // yet booked.
        if (mResumed) {
            return;
        }
        mResumed = true;
        mCountedUntil = SystemClock.elapsedRealtime();
        // Removing first keeps a single tick chain; the first tick runs as soon as the main looper
        // is free.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    public void onPause() {
        // count must run while mResumed is still true, or the last minutes before pausing are
        // lost.
        count();
        mResumed = false;
        mHandler.removeCallbacks(mTick);
    }

    public boolean isShowIDCardView() {
        return getAge() <= 0;
    }

    /**
     * The charge limits: none for adults; no charge for accounts that are not verified (the ID-card
     * view is shown) or players under 8; per payment and per month for the other minors.
     */
    public boolean allowToCharge(int itemPrice) {
        // itemPrice is in fen. Example: age 15, price 6000 is over the single cap 5000 and
        // refused; age 17 with 35000 already paid this month and price 6000 makes 41000 > 40000
        // and is refused.
        int age = getAge();
        if (age <= 0) {
            Log.i(TAG, "charge refused: not verified");
            showIDCardView();
            return false;
        }
        if (age >= AGE_ADULT) {
            return true;
        }
        String refusal = null;
        if (age < AGE_NO_PAY) {
            refusal = "根据国家规定，未满8周岁的用户不能充值";
        } else {
            boolean junior = age < AGE_SENIOR_MINOR;
            int single = junior ? JUNIOR_SINGLE : SENIOR_SINGLE;
            int month = junior ? JUNIOR_MONTH : SENIOR_MONTH;
            if (itemPrice > single * AMOUNT_PER_YUAN) {
                refusal = "根据国家规定，您单次充值不能超过" + single + "元";
            } else if (monthTotal() + itemPrice > month * AMOUNT_PER_YUAN) {
                refusal = "根据国家规定，您每月充值不能超过" + month + "元";
            }
        }
        if (refusal == null) {
            return true;
        }
        Log.i(TAG, "charge refused: " + refusal);
        show("充值限制", refusal, "知道了", null, true);
        return false;
    }

    /**
     * Adds a paid amount to the account's total of this month.
     */
    public void updateMothTotalMoney(int realMoney) {
        // monthTotal is 0 when the stored month tag is old, so a new month starts from realMoney
        // alone and the tag is rewritten; both keys go in one apply.
        prefs().edit().putString("month_" + mAccount, month())
                .putInt("money_" + mAccount, monthTotal() + realMoney).apply();
    }

    public void showIDCardView() {
        // The button asks the channel through mChannelVerify; with no interface set it only closes
        // the dialog.
        show("实名认证", "根据国家规定，游戏用户需进行实名认证。未实名认证的账号15天内只能体验游戏60分钟，且不能充值。",
                "去认证", mChannelVerify, true);
    }

    /**
     * Shown when the channel could not verify the player.
     */
    public void showAgainTipsActivity() {
        show("实名认证", "实名认证未完成，请重新认证。", "重新认证", mChannelVerify, true);
    }

    /**
     * The time left; at 0 the view only ends the game.
     */
    public void showRemainTimeView(int remainTime) {
        if (remainTime > 0) {
            show("防沉迷提示", "您今天还可以游戏" + remainTime + "分钟。", "知道了", null, true);
        } else {
            // At zero the dialog cannot be cancelled and its only button finishes the activity;
            // report shows it again on every tick while the time stays at 0.
            show("防沉迷提示", "根据国家防沉迷规定，您现在不能继续游戏。", "退出游戏", new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                }
            }, false);
        }
    }

    private final Runnable mChannelVerify = new Runnable() {
        @Override
        public void run() {
            if (mChannelVerifyInterface != null) {
                mChannelVerifyInterface.channelVerify();
            }
        }
    };

    /** The verified age of the account, 0 when not verified. */
    private int getAge() {
        return prefs().getInt("age_" + mAccount, 0);
    }

    /** Time window of the rule for the player: "minor_" (a day), "guest_" (15 days), null for adults. */
    private String kind() {
        int age = getAge();
        // Examples: age 19 gives null (no limit), 17 gives "minor_", 0 gives "guest_".
        return age >= AGE_ADULT ? null : age > 0 ? "minor_" : "guest_";
    }

    /**
     * Adds the time played since the last count to the player's window.
     */
    private void count() {
        if (!mResumed) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long played = now - mCountedUntil;
        // The mark moves even for adults, so time played as an adult is never booked if the
        // account later becomes a minor or guest.
        mCountedUntil = now;
        String kind = kind();
        if (kind != null) {
            String key = kind + mAccount;
            // When the window has rolled over, windowStart returns today and playedMs returns 0,
            // so the new window starts from just this slice.
            long start = windowStart(kind);
            prefs().edit().putLong(key + "_start", start).putLong(key + "_ms", playedMs(kind) + played).apply();
        }
    }

    /** First day of the player's current window (days since 1970 in Beijing time). */
    private long windowStart(String kind) {
        long start = prefs().getLong(kind + mAccount + "_start", -1);
        int days = "guest_".equals(kind) ? GUEST_DAYS : 1;
        // Guest example: start day 100 and today 114 gives 14 < 15 and keeps 100; today 115 opens
        // a window at 115. For a minor days is 1, so only the same day keeps the start; -1 means
        // no window yet.
        return start >= 0 && today() - start < days ? start : today();
    }

    private long playedMs(String kind) {
        String key = kind + mAccount;
        // The stored total counts only while the stored start is the current window; an expired or
        // missing window reads as 0.
        return windowStart(kind) == prefs().getLong(key + "_start", -1) ? prefs().getLong(key + "_ms", 0) : 0;
    }

    /**
     * Minutes the player may still play now, or -1 for an adult.
     */
    private int remainingMinutes() {
        String kind = kind();
        if (kind == null) {
            return -1;
        }
        // Whole minutes, rounded down: 59 min 59 s counts as 59.
        long played = playedMs(kind) / MINUTE_MS;
        if ("guest_".equals(kind)) {
            // Guests have no curfew or holiday rule, only 60 minutes per window.
            return (int) Math.max(0, GUEST_MINUTES - played);
        }
        Calendar now = Calendar.getInstance(CHINA);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        if (hour >= CURFEW_START_HOUR || hour < CURFEW_END_HOUR) {
            return 0;
        }
        // Calendar months start at 0, hence +1; October 1 gives "1001", which is in HOLIDAYS and
        // raises the limit to 180.
        String day = String.format("%02d%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        int limit = Arrays.asList(HOLIDAYS).contains(day) ? MINOR_HOLIDAY_MINUTES : MINOR_MINUTES;
        // Minutes until 22:00 cap the result: at 20:45 with 10 minutes played on an ordinary day
        // it is min(90-10, 2*60-45) = min(80, 75) = 75.
        int toCurfew = (CURFEW_START_HOUR - hour) * 60 - now.get(Calendar.MINUTE);
        return (int) Math.max(0, Math.min(limit - played, toCurfew));
    }

    /**
     * Tells the game the time left (-1 for an adult); when none is left during play, shows the
     * view that ends the game.
     */
    private void report() {
        int remain = remainingMinutes();
        if (mRemainingTimeCallback != null) {
            mRemainingTimeCallback.remainingTime(remain);
        }
        // A zero reported while paused shows nothing; the first tick after resume shows the exit
        // view.
        if (remain == 0 && mResumed) {
            showRemainTimeView(0);
        }
    }

    private int monthTotal() {
        // Comparing the stored month tag resets the total at a month change without any clean-up.
        return month().equals(prefs().getString("month_" + mAccount, "")) ? prefs().getInt("money_" + mAccount, 0) : 0;
    }

    private static String month() {
        Calendar now = Calendar.getInstance(CHINA);
        return now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
    }

    private static long today() {
        // Adding the +8 h offset before dividing puts day boundaries at Beijing midnight, so 16:00
        // UTC already counts as the next day.
        return (System.currentTimeMillis() + CHINA.getOffset(System.currentTimeMillis())) / DAY_MS;
    }

    private SharedPreferences prefs() {
        return mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A plain dialog built in code, one at a time, on the UI thread.
     */
    private void show(final String title, final String message, final String button, final Runnable action, final boolean cancelable) {
        final Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        // Callers may be on any thread, so the old dialog is dismissed and the new one built on
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setCancelable(cancelable);
                builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (action != null) {
                            action.run();
                        }
                    }
                });
                mDialog = builder.show();
            }
        });
    }

    private void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
