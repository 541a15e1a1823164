/*
 * Parking coupon record that can be serialized and carries a UI selection flag next to its server
 * fields. Equality and hashing use only id, so two instances with the same id match in sets and
 * list lookups even when their checked state or amount differ.
 */
package com.mivaro.plaza.entity.parking;

import java.io.Serializable;

/**
 * @ClassName: ParkingCouponBean
 * @Description:停车优惠券
 */
public class ParkingCouponBean implements Serializable{

    public String id;
    public String snUserId;
    public String parkId;
    public String canPlus;
    public String actionId;
    public String actionName;
    public double amount;
    public String grantUser;
    public String startTime;
    public String endTime;
    public String state;
    public String createTime;
    public String lastTime;
    public String merchantId;
    public String createId;
    public String createName;
    public String operatorId;
    public String operatorName;
    public String sendType;
    public String couponId;
    public String couponName;
    public int parkCouponId;

    /**
     * 是否选中
     */
    private boolean isChecked;

    /**
     * The selection flag is the only private field, and equals and hashCode ignore it.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Two null ids count as equal, so any coupons lacking an id all compare equal to one another.
     */
    @Override
    public boolean equals(Object bean) {
        if (this == bean) return true;
        if (!(bean instanceof ParkingCouponBean)) return false;
        String otherId = ((ParkingCouponBean) bean).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    /**
     * Returns 0 for a null id, which keeps it consistent with equals treating null ids as equal.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
