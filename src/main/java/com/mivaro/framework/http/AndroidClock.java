/*
 * Gives IClock the real wall-clock time in milliseconds.
 */
package com.mivaro.framework.http;

/**
 * The system clock.
 */
public class AndroidClock implements IClock {

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
