/*
 * Event fixed at type 0, carrying nothing beyond its class.
 */
package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/** Every open screen closes. */
public class ExitAppEvent extends SuningEvent {

    public ExitAppEvent() {
        super(0);
    }
}
