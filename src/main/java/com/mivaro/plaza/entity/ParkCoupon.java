/*
 * Holds one parking coupon, read only through getters, with every field kept as a string.
 * validEndDate holds milliseconds as text, so it must be parsed to a long before comparing it with
 * the clock. couponStatus is likewise a text code.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * 我的停车券；validEndDate 为截止时间（毫秒）
 */
public class ParkCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String couponId;
    private String name;
    private String validate;
    private String amount;
    private String couponStatus;
    private String validEndDate;
    private String takeTime;
    private String rule;

    public String getCouponId() {
        return couponId;
    }

    public String getName() {
        return name;
    }

    public String getValidate() {
        return validate;
    }

    public String getAmount() {
        return amount;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getValidEndDate() {
        return validEndDate;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public String getRule() {
        return rule;
    }
}
