/*
 * Checks that the game activity reports its lifecycle on the shared EventBus in order, and that
 * the back key is passed to the game. One recorder listener is registered for nine event ids
 * before the activity is built, so the ids fired during setup land first. The back press and the
 * teardown then append theirs, and the final list checks the whole sequence.
 */
package com.braletor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.bradedex.sdk.JKPortBase;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.braletor.testing.GameLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void theGameActivityTellsItsLifecycleAndBackAsksTheGame() {
        final List<Integer> events = new ArrayList<>();
        EventListener recorder = new EventListener() {
            @Override
            public void onEvent(int eventId, Object eventData) {
                events.add(eventId);
            }
        };
        // Registration must come before setup, or the recorder would miss the events fired during
        // create, start and resume.
        for (int eventId : new int[]{-5, 1011, -3, -1, -10, -2, -7, -4, -6}) {
            EventBus.getInstance().addListener(eventId, recorder);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup alone yields only the first four ids, in firing order; the other five arrive with
        // pause, stop and destroy.
        assertEquals(Arrays.asList(-5, 1011, -3, -1), events);
        assertSame(controller.get(), JKPortBase.m_context);

        GameLog.clear();
        // True means the activity consumed the back key; the game's answer appears in GameLog as
        // isExitWindow, which await blocks on.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        GameLog.await("isExitWindow");
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList(-5, 1011, -3, -1, -10, -2, -7, -4, -6), events);
    }
}
