package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/** The count of unread messages changed. */
public class MessageEvent extends SuningEvent {

    public MessageEvent(int eventType) {
        super(eventType);
    }
}
