package com.mivaro.mobile.faceid.util;

import com.mivaro.sastatistics.StatisticsProcessor;


public class SNUtils {
    // Records a click statistic with the given click number.
    public static void sc(String clickno) {
        se("click", "clickno", clickno);
    }

    /**
     * Any exception from the statistics call is swallowed, so tracking failures never reach the
     * caller.
     */
    public static void se(String event, String eventId, String extra) {
        try {
            StatisticsProcessor.setCustomEvent(event, eventId, extra);
        } catch (Exception e) {
        }
    }
}
