package com.braletor.ads.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.braletor.ads.BradedexAdListener;
import com.braletor.ads.BradedexAdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The fetch-once flags: a second fetch before the ad is used answers at once without loading. */
@RunWith(RobolectricTestRunner.class)
public class FetchFlagTest {
    private final List<String> heard = new ArrayList<>();
    private final BradedexAdListener listener = new BradedexAdListener() {
        public void loadSuccess(BradedexAdType t) { heard.add("loadSuccess"); }
        public void loadFail(BradedexAdType t) { heard.add("loadFail"); }
        public void showSuccess(BradedexAdType t, String s) { heard.add("showSuccess"); }
        public void showFail(BradedexAdType t) { heard.add("showFail"); }
        public void showComplete(BradedexAdType t) { heard.add("showComplete"); }
        public void adClicked(BradedexAdType t) { heard.add("adClicked"); }
        public void adClosed(BradedexAdType t, boolean active) { heard.add("adClosed"); }
    };

    @Test
    public void rewardFlagIsClearedByEveryEndOfTheAd() {
        int[] loads = {0};
        RewardAdapter adapter = new RewardAdapter(RuntimeEnvironment.getApplication(), "test", BradedexAdType.REWARD) {
            public void realFetch(String id) { loads[0]++; }
            public void realShow(String id) { }
            public void hide() { }
            public void recycle() { }
            public void close() { }
        };
        adapter.setAdListener(listener);
        adapter.setUp(null);

        adapter.fetch("p");
        adapter.fetch("p");
        assertEquals(1, loads[0]);
        assertEquals("[loadSuccess]", heard.toString());

        adapter.onAdShowComplete();
        adapter.fetch("p");
        adapter.onAdLoadFail();
        adapter.fetch("p");
        adapter.onAdShowFail();
        adapter.fetch("p");
        assertEquals(4, loads[0]);
        adapter.onAdClosed(true);
    }

    @Test
    public void interFlagSurvivesAShowFailOnlyWithinThreeMinutesOfALoad() {
        int[] loads = {0};
        InterAdapter adapter = new InterAdapter(RuntimeEnvironment.getApplication(), "test", BradedexAdType.INTER) {
            public void setUp(Activity activity) { }
            public void realFetch(String id) { loads[0]++; }
            public void realShow(String id) { }
            public void hide() { }
            public void recycle() { }
            public void close() { }
        };
        adapter.setAdListener(listener);
        adapter.onAdClosed(false);
        heard.clear();

        // Never loaded: a show failure clears the flag and reports a load failure.
        adapter.fetch("p");
        adapter.onAdShowFail();
        adapter.fetch("p");
        assertEquals(2, loads[0]);
        assertEquals("[showFail, loadFail]", heard.toString());

        // Loaded just now: the flag stays, so the next fetch answers from the loaded ad.
        adapter.onAdLoadSuccess();
        adapter.onAdShowFail();
        adapter.fetch("p");
        assertEquals(2, loads[0]);
        assertEquals("[showFail, loadFail, loadSuccess, showFail, loadSuccess]", heard.toString());

        adapter.onAdClosed(false);
        adapter.fetch("p");
        assertEquals(3, loads[0]);
        adapter.onAdClosed(false);
    }
}
