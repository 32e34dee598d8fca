/*
 * Checks EventBus delivery on an id that no other listener uses. fireEvent calls the listeners at
 * once, on the calling main thread, in the order they were added, and a listener added twice is
 * called only once. postEvent from another thread is delivered only when the main looper runs.
 * Both listeners write into one shared list, which is cleared between steps so that each assertion
 * sees a single delivery.
 */
package com.braletor.engine_common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    /** An id no part of the app uses. */
    private static final int ID = 424242;

    @Test
    public void fireDeliversAtOnceInOrderAndPostOnTheMainThread() throws Exception {
        final List<String> got = new ArrayList<>();
        EventListener first = new EventListener() {
            @Override
            public void onEvent(int eventId, Object eventData) {
                got.add("first " + eventId + " " + eventData + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        EventListener second = new EventListener() {
            @Override
            public void onEvent(int eventId, Object eventData) {
                got.add("second " + eventData);
            }
        };
        final EventBus bus = EventBus.getInstance();
        bus.addListener(ID, first);
        bus.addListener(ID, second);
        // Adding first a second time adds no extra delivery; the expected lists show it called
        // once.
        bus.addListener(ID, first);

        bus.fireEvent(ID, "x");
        assertEquals(Arrays.asList("first 424242 x main=true", "second x"), got);
        got.clear();
        // The id-only form delivers null as data.
        bus.fireEvent(ID);
        assertEquals(Arrays.asList("first 424242 null main=true", "second null"), got);
        got.clear();

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                bus.postEvent(ID, "y");
                got.add("worker done");
            }
        });
        worker.start();
        worker.join();
        // After join the worker has finished, but no listener has run yet, because the post only
        // queued them on the main looper.
        assertEquals(Arrays.asList("worker done"), got);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("worker done", "first 424242 y main=true", "second y"), got);

        got.clear();
        // An id with no listeners delivers nothing and throws nothing.
        bus.fireEvent(ID + 1, "nobody listens");
        assertTrue(got.isEmpty());
    }
}
