/*
 * Holds six integer counters for a user's summary, each behind a getter and setter. Because they
 * are int fields, a counter that was never set reads 0, so callers cannot tell zero from absent.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

public class MyCount implements Serializable {
    /**
     * The serialVersionUID is fixed at -1, so serialized forms stay compatible only while this
     * value is left unchanged.
     */
    private static final long serialVersionUID = -1L;

    private int parkCouponCnt;

    private int couponCnt;

    private int myRegActivityCnt;

    private int myOrderCnt;

    /**
     * Unread message count as an int; PersonalInfo and UnReadMsg hold a similar count as a string.
     */
    private int unReadMsgNum;

    private int myPromotionNum;

    public int getParkCouponCnt() {
        return parkCouponCnt;
    }

    public void setParkCouponCnt(int parkCouponCnt) {
        this.parkCouponCnt = parkCouponCnt;
    }

    public int getCouponCnt() {
        return couponCnt;
    }

    public void setCouponCnt(int couponCnt) {
        this.couponCnt = couponCnt;
    }

    public int getMyRegActivityCnt() {
        return myRegActivityCnt;
    }

    public void setMyRegActivityCnt(int myRegActivityCnt) {
        this.myRegActivityCnt = myRegActivityCnt;
    }

    public int getMyOrderCnt() {
        return myOrderCnt;
    }

    public void setMyOrderCnt(int myOrderCnt) {
        this.myOrderCnt = myOrderCnt;
    }

    public int getUnReadMsgNum() {
        return unReadMsgNum;
    }

    public void setUnReadMsgNum(int unReadMsgNum) {
        this.unReadMsgNum = unReadMsgNum;
    }

    public int getMyPromotionNum() {
        return myPromotionNum;
    }

    public void setMyPromotionNum(int myPromotionNum) {
        this.myPromotionNum = myPromotionNum;
    }
}
