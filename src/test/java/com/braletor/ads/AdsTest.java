/*
 * Drives the ad flow end to end through CocosCallImpl, with MainActivity running against a local
 * AdPlatformServer that serves three positions: two open and one closed. setUp points the
 * ad_config_url setting at that server before the activity is built, and tearDown stops the server
 * and restores the shipped URL, so each test starts from the same config. Tests call initAd first,
 * then read the game's messages through GameLog. adStatus awaits each adStatus event and returns
 * its data.
 */
package com.braletor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.braletor.activity.MainActivity;
import com.braletor.ads.adapter.BannerAdapter;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.adplatform.AdPlatformServer;
import com.braletor.cocosCall.CocosCallImpl;
import com.braletor.testing.GameLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Properties;

/** Ads, as the game drives them through CocosCallImpl with MainActivity running. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Local ad platform serving reward_video and home_banner as open positions and pause_inter as
     * closed.
     */
    private AdPlatformServer platform;
    private String shippedUrl;

    @Before
    public void setUp() throws Exception {
        platform = new AdPlatformServer()
                .position("reward_video", AdPlatformServer.REWARD, true)
                .position("home_banner", AdPlatformServer.BANNER, true)
                .position("pause_inter", AdPlatformServer.INTER, false);
        // Saved so tearDown can restore it; the Properties object is shared static state, so a
        // leftover URL would leak into later tests.
        shippedUrl = adConfig().getProperty("ad_config_url");
        adConfig().setProperty("ad_config_url", platform.url());
        // Built after the URL change, so the config the activity reads names the local server.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        platform.stop();
        adConfig().setProperty("ad_config_url", shippedUrl);
    }

    @Test
    public void initAdLoadsTheServedPositionsAndTheRewardAdIsFetchedAndShown() throws Exception {
        initAd("7", "load_ad_config_success");
        // isOpeningAd follows the served flags; "shop" was never served, so it is false like the
        // closed position.
        assertTrue(CocosCallImpl.isOpeningAd("reward_video"));
        assertTrue(CocosCallImpl.isOpeningAd("home_banner"));
        assertFalse(CocosCallImpl.isOpeningAd("pause_inter"));
        assertFalse(CocosCallImpl.isOpeningAd("shop"));

        CocosCallImpl.fetchRewardAd("reward_video");
        // The fetch reply is an adStatus event whose data names the ad type.
        assertEquals("reward", adStatus("adFetchSuccess").getString("ad_type"));
        // Cleared so the awaits below match only messages caused by this show.
        GameLog.clear();
        CocosCallImpl.showRewardAd("reward_video");
        adStatus("adShowSuccess");
        adStatus("adShowCmplete");
        assertTrue(adStatus("adClose").getBoolean("is_complete"));
    }

    @Test
    public void rewardAdWithTheGameOwnIdNeedsNoAdPlatform() throws Exception {
        // A port that was bound and then released has nothing listening, so the config request
        // fails and initAd receives load_ad_config_fail.
        adConfig().setProperty("ad_config_url", "http://127.0.0.1:" + closedPort() + AdPlatformServer.PATH);
        String fail = initAd("7", "load_ad_config_fail");
        assertTrue(fail, fail.contains("当前网络状况不佳"));

        // The second argument supplies the reward id directly, so the fetch succeeds with no
        // platform positions loaded.
        CocosCallImpl.fetchRewardAd("level_end", "10020001");
        adStatus("adFetchSuccess");
        CocosCallImpl.showRewardAd("level_end");
        assertTrue(adStatus("adClose").getBoolean("is_complete"));
    }

    @Test
    public void platformRefusingTheRequestFailsTheLoad() {
        // An empty server id makes the platform refuse the request, and the failure message
        // carries the platform's reason.
        String fail = initAd("", "load_ad_config_fail");
        assertTrue(fail, fail.contains("server_id missing"));
    }

    @Test
    public void tomTakesAServedRewardIdAndAnUnknownPositionFetchesNothing() throws Exception {
        initAd("8", "load_ad_config_success");
        CocosCallImpl.fetchRewardAd("shop");
        // Runs the main looper for 300 ms of wall time; no adStatus in that window shows that an
        // unknown position fetches nothing.
        idleFor(300);
        assertFalse(GameLog.received().toString(), GameLog.received().toString().contains("adStatus"));

        // Though tom is not a served position, its fetch succeeds and its show reaches adClose.
        CocosCallImpl.fetchRewardAd("tom");
        adStatus("adFetchSuccess");
        CocosCallImpl.showRewardAd("tom");
        adStatus("adClose");
    }

    @Test
    public void anExpiredOrAlreadyShownRewardAdIsNotShown() throws Exception {
        initAd("9", "load_ad_config_success");
        CocosCallImpl.fetchRewardAd("reward_video");
        adStatus("adFetchSuccess");
        GameLog.clear();
        // Shown twice before the first show reports: the ad is no longer valid the second time.
        CocosCallImpl.showRewardAd("reward_video");
        CocosCallImpl.showRewardAd("reward_video");
        adStatus("adShowFail");
        adStatus("adClose");

        GameLog.clear();
        CocosCallImpl.fetchRewardAd("reward_video");
        adStatus("adFetchSuccess");
        GameLog.clear();
        // Advancing the main looper clock by 61 minutes ages the loaded ad, so this show fails and
        // no adShowSuccess is logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        CocosCallImpl.showRewardAd("reward_video");
        adStatus("adShowFail");
        assertFalse(GameLog.received().toString().contains("adShowSuccess"));
    }

    @Test
    public void aSecondBannerAdapterAndANewActivityBothGetTheBanner() {
        // Two banner views share one activity; the second adapter's show attaches its view to that
        // activity's decor view.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        View one = new View(first), two = new View(first);
        BannerAdapter adapter = banner(one);
        adapter.show(first, 1, "p");
        banner(two).show(first, 0, 0, "p");
        assertSame(first.getWindow().getDecorView(), two.getParent());

        // Showing the first adapter in a new activity moves its view to that activity's decor
        // view.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.show(second, 1, "p");
        assertSame(second.getWindow().getDecorView(), one.getParent());
    }

    /**
     * A BannerAdapter whose abstract hooks all do nothing, so show only places the given view.
     */
    private static BannerAdapter banner(View view) {
        return new BannerAdapter(RuntimeEnvironment.getApplication(), "test", BradedexAdType.BANNER) {
            public View getView() { return view; }
            public void showBanner(boolean isShow) { }
            public void setUp(Activity activity) { }
            public void realFetch(String id) { }
            public void realShow(String id) { }
            public void hide() { }
            public void recycle() { }
            public void close() { }
        };
    }

    /** Asks for the ad ids; a show with nothing loaded first clears a fetch flag left by another test. */
    private static String initAd(String serverId, String answer) {
        // Returns the awaited init message. The trailing show of "none" must fail, and its
        // adShowFail is awaited before the log is cleared, so callers never see it.
        GameLog.clear();
        CocosCallImpl.initAd(serverId);
        String message = GameLog.await(answer);
        CocosCallImpl.showRewardAd("none");
        GameLog.await("adShowFail");
        GameLog.clear();
        return message;
    }

    /** The loaded AdSdkConfig settings, which a test may change (and then restores). */
    public static Properties adConfig() throws Exception {
        // init runs every time so the Properties exist before reflection reads the private static
        // sProperties; the reference returned is the one AdSdkConfig holds, so setProperty changes
        // the live config.
        AdSdkConfig.init(RuntimeEnvironment.getApplication());
        Field field = AdSdkConfig.class.getDeclaredField("sProperties");
        field.setAccessible(true);
        return (Properties) field.get(null);
    }

    private static JSONObject adStatus(String status) throws Exception {
        String line = GameLog.await(status);
        // A GameLog line has a prefix before its first space. The rest is the JSON message with
        // eventName and a data string, and that string is parsed as JSON again.
        JSONObject message = new JSONObject(line.substring(line.indexOf(' ') + 1));
        assertEquals("adStatus", message.getString("eventName"));
        return new JSONObject(message.getString("data"));
    }

    private static void idleFor(long millis) {
        // Uses a wall-clock loop because replies may come from other threads: idle runs each task
        // posted to the main looper, and yield lets the other threads progress.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private static int closedPort() throws IOException {
        // Port 0 asks the system for a free port; closing the socket at the end of the try leaves
        // that port unbound.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
