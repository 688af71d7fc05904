package com.grid.client.event;

import org.greenrobot.eventbus.EventBus;

/**
 * App-wide events over the default EventBus.
 */
public class EventManager {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Registering twice is a no-op, so a fragment whose view is built again can register again.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
