/*
 * Exercises the fetch-once flag on RewardAdapter and InterAdapter through anonymous subclasses.
 * Their realFetch only counts calls in a shared one-element array, and their listener records
 * callback names in heard. Each test calls the load and show callbacks by hand, then checks how
 * many real loads the fetches triggered and which callbacks fired.
 */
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

/** The fetch-once flags: a fetch after a load, before the ad is used, answers at once without loading. */
@RunWith(RobolectricTestRunner.class)
public class FetchFlagTest {
    /**
     * Callback names in arrival order; the tests compare its toString.
     */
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

    /**
     * loads is a one-element array so the anonymous class can increment a value the test also
     * reads.
     */
    private RewardAdapter reward(int[] loads) {
        RewardAdapter adapter = new RewardAdapter(RuntimeEnvironment.getApplication(), "test", BradedexAdType.REWARD) {
            public void realFetch(String id) { loads[0]++; }
            public void realShow(String id) { }
            public void hide() { }
            public void recycle() { }
            public void close() { }
        };
        adapter.setAdListener(listener);
        return adapter;
    }

    private InterAdapter inter(int[] loads) {
        InterAdapter adapter = new InterAdapter(RuntimeEnvironment.getApplication(), "test", BradedexAdType.INTER) {
            public void setUp(Activity activity) { }
            public void realFetch(String id) { loads[0]++; }
            public void realShow(String id) { }
            public void hide() { }
            public void recycle() { }
            public void close() { }
        };
        adapter.setAdListener(listener);
        return adapter;
    }

    @Test
    public void rewardFlagIsClearedByEveryEndOfTheAd() {
        int[] loads = {0};
        RewardAdapter adapter = reward(loads);
        adapter.setUp(null);

        adapter.fetch("p");
        adapter.onAdLoadSuccess();
        adapter.fetch("p");
        // The second fetch found the flag set and answered loadSuccess without calling realFetch:
        // one load, two loadSuccess.
        assertEquals(1, loads[0]);
        assertEquals("[loadSuccess, loadSuccess]", heard.toString());

        // Show complete, load fail and show fail each clear the flag, so the three fetches that
        // follow all load and the count reaches 4.
        adapter.onAdShowComplete();
        adapter.fetch("p");
        adapter.onAdLoadSuccess();
        adapter.onAdLoadFail();
        adapter.fetch("p");
        adapter.onAdLoadSuccess();
        adapter.onAdShowFail();
        adapter.fetch("p");
        assertEquals(4, loads[0]);
        adapter.onAdLoadSuccess();
        // A close clears the flag as well, so this fetch is the fifth load.
        adapter.onAdClosed(true);
        adapter.fetch("p");
        assertEquals(5, loads[0]);
    }

    /** Only a loaded ad answers at once: not a load still pending, nor another adapter's ad. */
    @Test
    public void aFetchLoadsUnlessThisAdapterHasLoaded() {
        int[] loads = {0};
        RewardAdapter reward = reward(loads);
        InterAdapter inter = inter(loads);
        // Nothing has loaded yet, so every fetch on both adapters loads, four in all, and no
        // callback is heard.
        reward.fetch("p");
        reward.fetch("p");
        inter.fetch("p");
        inter.fetch("p");
        assertEquals(4, loads[0]);
        assertEquals("[]", heard.toString());

        reward.onAdLoadSuccess();
        inter.onAdLoadSuccess();
        // Fresh adapters don't see the earlier adapters' loaded state, so each fetch loads and the
        // count reaches 6.
        reward(loads).fetch("p");
        inter(loads).fetch("p");
        assertEquals(6, loads[0]);
        assertEquals("[loadSuccess, loadSuccess]", heard.toString());
    }

    @Test
    public void interFlagSurvivesAShowFailOnlyWithinThreeMinutesOfALoad() {
        int[] loads = {0};
        InterAdapter adapter = inter(loads);

        // Never loaded: a show failure reports a load failure, and the next fetch loads.
        adapter.fetch("p");
        // With no load behind it, showFail is also reported as loadFail, and the next fetch loads
        // again, making 2.
        adapter.onAdShowFail();
        adapter.fetch("p");
        assertEquals(2, loads[0]);
        assertEquals("[showFail, loadFail]", heard.toString());

        // Loaded just now: the flag stays, so the next fetch answers from the loaded ad.
        adapter.onAdLoadSuccess();
        // Within three minutes of a load, showFail keeps the flag, so the fetch answers
        // loadSuccess at once and the count stays 2.
        adapter.onAdShowFail();
        adapter.fetch("p");
        assertEquals(2, loads[0]);
        assertEquals("[showFail, loadFail, loadSuccess, showFail, loadSuccess]", heard.toString());

        // A close clears the flag in any case, so the next fetch loads a third time.
        adapter.onAdClosed(false);
        adapter.fetch("p");
        assertEquals(3, loads[0]);
        adapter.onAdClosed(false);
    }
}
