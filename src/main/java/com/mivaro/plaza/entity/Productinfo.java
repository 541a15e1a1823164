/*
 * Serializable holder for a flash-sale item's start and end times, kept as plain strings with
 * getters and setters; nothing here parses or checks their format.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * 秒杀商品的起止时间（yyyy-MM-dd HH:mm:ss）
 */
public class Productinfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
