package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/** The user signed in or gave up signing in. */
public class UserEvent extends SuningEvent {

    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_LOGIN_CANCEL = 3;

    public UserEvent(int eventType) {
        super(eventType);
    }
}
