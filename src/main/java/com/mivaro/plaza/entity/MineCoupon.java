/*
 * Wraps the user's coupon list. The list starts as an empty ArrayList rather than null.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券列表
 */
public class MineCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Coupon> couponList = new ArrayList<Coupon>();

    public List<Coupon> getCouponList() {
        return couponList;
    }
}
