package com.mivaro.service.ebuy.service.statistics;

import android.os.Bundle;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/** A record for the CT statistics, posted on the EventBus (type: see StatisticsTools). */
public class CTStatisticsEvent extends SuningEvent {

    private final Bundle data;

    public CTStatisticsEvent(int eventType) {
        this(eventType, null);
    }

    public CTStatisticsEvent(int eventType, Bundle data) {
        super(eventType);
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
