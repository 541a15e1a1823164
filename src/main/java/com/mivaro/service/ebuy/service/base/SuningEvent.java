package com.mivaro.service.ebuy.service.base;

/**
 * An event on the app's EventBus, told apart by its type.
 */
public class SuningEvent {

    private final int eventType;

    public SuningEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
