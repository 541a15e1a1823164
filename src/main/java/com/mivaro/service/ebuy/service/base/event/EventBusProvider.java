/*
 * Static helpers that register, unregister and check subscribers on the default EventBus instance,
 * so every caller shares one bus without holding a reference to it.
 */
package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.event.EventBus;

/** Registration on the app's default EventBus. */
public class EventBusProvider {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }
}
