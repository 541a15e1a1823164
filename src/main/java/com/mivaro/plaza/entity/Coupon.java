/*
 * Carries one coupon from the user's list, read only through getters. Every field is a string,
 * including the status and money-type codes. Callers therefore compare codes as text, for example
 * "0", not as numbers, and must parse amounts before doing any arithmetic.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * 我的优惠券；couponStatus 0 可用、1 已使用、2 已过期；moneyType 0 元、1 折
 */
public class Coupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String couponId;
    private String couponType;
    private String name;
    private String validate;
    private String desireMoney;
    private String moneyType;
    private String amount;
    private String couponStatus;
    private String takeTime;
    private String activityUrl;
    private String rule;

    public String getCouponId() {
        return couponId;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getName() {
        return name;
    }

    public String getValidate() {
        return validate;
    }

    public String getDesireMoney() {
        return desireMoney;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public String getAmount() {
        return amount;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getRule() {
        return rule;
    }
}
