/*
 * The callback EventBus invokes with an event id and its payload; fireEvent(int) passes null as
 * the payload.
 */
package com.braletor.engine_common.event;

/**
 * Subscriber of the {@link EventBus}.
 */
public interface EventListener {
    void onEvent(int eventId, Object eventData);
}
