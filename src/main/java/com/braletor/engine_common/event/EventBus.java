/*
 * Keeps one process-wide map from event id to an ordered listener list, guarded by the instance
 * lock. addListener creates a list for an id on first use. fireEvent copies the list under the
 * lock and calls the listeners after releasing it, so other threads can add listeners during a
 * delivery. postEvent wraps fireEvent in a Runnable posted to the main thread.
 */
package com.braletor.engine_common.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Int-keyed event bus between the activity, the billing manager and the SDK facades.
 * fireEvent delivers at once on the calling thread; postEvent delivers on the main thread.
 * Listeners are called in the order they were added; one listener is kept once per event id.
 */
public class EventBus {
    private static EventBus sInstance;
    private final Map<Integer, List<EventListener>> mListeners = new HashMap<>();

    /**
     * Lazy singleton. The method is synchronized so two threads cannot each create a bus.
     */
    public static synchronized EventBus getInstance() {
        if (sInstance == null) {
            sInstance = new EventBus();
        }
        return sInstance;
    }

    public synchronized void addListener(int eventId, EventListener listener) {
        List<EventListener> list = mListeners.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(eventId, list);
        }
        // contains compares with equals, so adding the same listener a second time is ignored.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void fireEvent(int eventId) {
        fireEvent(eventId, null);
    }

    public void fireEvent(int eventId, Object data) {
        List<EventListener> copy;
        synchronized (this) {
            List<EventListener> list = mListeners.get(eventId);
            // An event id that no one registered for is dropped, and no list is created for it.
            if (list == null) {
                return;
            }
            // A copy, so a listener may add listeners while the event is delivered.
            copy = new ArrayList<>(list);
        }
        // A listener added during this loop gets only later events, because the copy was taken
        // before the loop began.
        for (EventListener listener : copy) {
            listener.onEvent(eventId, data);
        }
    }

    public void postEvent(final int eventId, final Object data) {
        // A new Handler is made for each call. Delivery runs on a later main-loop turn after
        // postEvent returns, even when it is called from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fireEvent(eventId, data);
            }
        });
    }
}
