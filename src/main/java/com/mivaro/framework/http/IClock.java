/*
 * Source of the current time in milliseconds, so the time used comes from whichever implementation
 * is supplied.
 */
package com.mivaro.framework.http;

/**
 * 时钟
 */
public interface IClock {

    long currentTimeMillis();
}
