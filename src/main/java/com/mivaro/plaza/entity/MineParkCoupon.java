/*
 * Holds a user's park coupon list together with a total count that is stored as text.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MineParkCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so callers can iterate it without a null check unless setParkCouponList passes
     * null.
     */
    private List<ParkCoupon> parkCouponList = new ArrayList<ParkCoupon>();

    /**
     * Not derived from the list; it holds whatever value was set.
     */
    private String totalNum;

    public List<ParkCoupon> getParkCouponList() {
        return parkCouponList;
    }

    public void setParkCouponList(List<ParkCoupon> parkCouponList) {
        this.parkCouponList = parkCouponList;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

}
