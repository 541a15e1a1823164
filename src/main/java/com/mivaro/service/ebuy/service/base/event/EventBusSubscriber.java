package com.mivaro.service.ebuy.service.base.event;

/** A screen that follows the user and exit events. */
public interface EventBusSubscriber {

    void onSuningEvent(UserEvent event);

    void onSuningEvent(ExitAppEvent event);
}
