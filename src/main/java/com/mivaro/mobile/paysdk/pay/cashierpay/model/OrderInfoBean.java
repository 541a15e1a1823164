/*
 * Carries a cashier order's id, merchant order ids, type, amounts and channel settings, and moves
 * them through an Android Parcel. The Parcel constructor, used by CREATOR, reads the seven fields
 * in exactly the order writeToParcel writes them, so the two methods must change together. Amounts
 * stay strings here, so any numeric parsing happens wherever they are read.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收银台订单信息（金额为分）
 */
public class OrderInfoBean implements Parcelable {

    private String payOrderId;
    private String[] merchantOrderIds;
    private String orderType;
    private String totalFee;
    private String finalPayAmount;
    private String overseasProtocol;
    private String supportPayChannel;

    public OrderInfoBean() {
    }

    protected OrderInfoBean(Parcel in) {
        payOrderId = in.readString();
        // createStringArray pairs with writeStringArray below. A null array is written as a
        // negative length and read back as null, so merchantOrderIds can still be null after a
        // round trip.
        merchantOrderIds = in.createStringArray();
        orderType = in.readString();
        totalFee = in.readString();
        finalPayAmount = in.readString();
        overseasProtocol = in.readString();
        supportPayChannel = in.readString();
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    /**
     * Returns the held array itself, not a copy, so changes a caller makes to it show up in this
     * bean.
     */
    public String[] getMerchantOrderIds() {
        return merchantOrderIds;
    }

    /**
     * Stores the passed array by reference, so later changes to it by the caller also change what
     * gets parcelled.
     */
    public void setMerchantOrderIds(String[] merchantOrderIds) {
        this.merchantOrderIds = merchantOrderIds;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public String getOverseasProtocol() {
        return overseasProtocol;
    }

    public void setOverseasProtocol(String overseasProtocol) {
        this.overseasProtocol = overseasProtocol;
    }

    public String getSupportPayChannel() {
        return supportPayChannel;
    }

    public void setSupportPayChannel(String supportPayChannel) {
        this.supportPayChannel = supportPayChannel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payOrderId);
        dest.writeStringArray(merchantOrderIds);
        dest.writeString(orderType);
        dest.writeString(totalFee);
        dest.writeString(finalPayAmount);
        dest.writeString(overseasProtocol);
        dest.writeString(supportPayChannel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderInfoBean> CREATOR = new Creator<OrderInfoBean>() {
        @Override
        public OrderInfoBean createFromParcel(Parcel in) {
            return new OrderInfoBean(in);
        }

        @Override
        public OrderInfoBean[] newArray(int size) {
            return new OrderInfoBean[size];
        }
    };
}
