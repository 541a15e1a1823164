/*
 * Holds one credit-pay order's pay order id, amounts and merchant order ids as plain strings so
 * they can travel between Android components inside a Parcel. writeToParcel writes the four fields
 * and the Parcel constructor reads them back in the same order, so both must change together or
 * values land in the wrong field.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 信用付订单信息（金额为分）
 */
public class WillOrderInfoBean implements Parcelable {

    private String payOrderId;
    private String finalPayAmount;
    private String totalFee;
    private String[] merchantOrderIds;

    public WillOrderInfoBean() {
    }

    protected WillOrderInfoBean(Parcel in) {
        payOrderId = in.readString();
        finalPayAmount = in.readString();
        totalFee = in.readString();
        // createStringArray reads the length-prefixed array that writeStringArray produces, so a
        // null array written on one side comes back as null, not as an empty array.
        merchantOrderIds = in.createStringArray();
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * Returns the stored array itself, so a caller that edits its elements also changes this bean.
     */
    public String[] getMerchantOrderIds() {
        return merchantOrderIds;
    }

    public void setMerchantOrderIds(String[] merchantOrderIds) {
        this.merchantOrderIds = merchantOrderIds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payOrderId);
        dest.writeString(finalPayAmount);
        dest.writeString(totalFee);
        dest.writeStringArray(merchantOrderIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this public static CREATOR to rebuild the bean from a Parcel, for example
     * when it is read from an Intent extra.
     */
    public static final Creator<WillOrderInfoBean> CREATOR = new Creator<WillOrderInfoBean>() {
        @Override
        public WillOrderInfoBean createFromParcel(Parcel in) {
            return new WillOrderInfoBean(in);
        }

        @Override
        public WillOrderInfoBean[] newArray(int size) {
            return new WillOrderInfoBean[size];
        }
    };
}
