package com.mivaro.service.ebuy.service.statistics;

import android.os.Bundle;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/** A record for the SA statistics, posted on the EventBus (type: see StatisticsTools). */
public class SAStatisticsEvent extends SuningEvent {

    private final Bundle data;

    public SAStatisticsEvent(int eventType) {
        this(eventType, null);
    }

    public SAStatisticsEvent(int eventType, Bundle data) {
        super(eventType);
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
