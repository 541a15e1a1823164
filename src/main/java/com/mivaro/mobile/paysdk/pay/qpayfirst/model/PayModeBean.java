/*
 * Carries nine string fields describing a payment option as a Parcelable bean, with plain getters
 * and setters and no validation. The amount in payMoney is also just a string, so its format is
 * whatever the code filling the bean puts in. The Parcel constructor and writeToParcel share one
 * fixed field order, and CREATOR rebuilds instances from that order.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首次快捷支付的付款方式
 */
public class PayModeBean implements Parcelable {

    private String activityName;
    private String activityCode;
    private String payChannelCode;
    private String payTypeCode;
    private String providerCode;
    private String rcsCode;
    private String payMoney;
    private String quickAuthId;
    private String quickPayScene;

    public PayModeBean() {
    }

    /**
     * Reads the nine strings in exactly the order writeToParcel emits them; a Parcel stores no
     * field names, so adding, removing or reordering a line here without the same change there
     * shifts every later value into the wrong field.
     */
    protected PayModeBean(Parcel in) {
        activityName = in.readString();
        activityCode = in.readString();
        payChannelCode = in.readString();
        payTypeCode = in.readString();
        providerCode = in.readString();
        rcsCode = in.readString();
        // payMoney stays a string across parceling, so null or non-numeric values pass through
        // unchanged.
        payMoney = in.readString();
        quickAuthId = in.readString();
        quickPayScene = in.readString();
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getQuickAuthId() {
        return quickAuthId;
    }

    public void setQuickAuthId(String quickAuthId) {
        this.quickAuthId = quickAuthId;
    }

    public String getQuickPayScene() {
        return quickPayScene;
    }

    public void setQuickPayScene(String quickPayScene) {
        this.quickPayScene = quickPayScene;
    }

    /**
     * The write order must mirror the Parcel constructor, activityName first and quickPayScene
     * last. writeString accepts null, so unset fields come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(activityCode);
        dest.writeString(payChannelCode);
        dest.writeString(payTypeCode);
        dest.writeString(providerCode);
        dest.writeString(rcsCode);
        dest.writeString(payMoney);
        dest.writeString(quickAuthId);
        dest.writeString(quickPayScene);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Android needs this CREATOR to rebuild the bean from a Parcel. newArray only allocates an
     * array of the given size filled with nulls.
     */
    public static final Creator<PayModeBean> CREATOR = new Creator<PayModeBean>() {
        @Override
        public PayModeBean createFromParcel(Parcel in) {
            return new PayModeBean(in);
        }

        @Override
        public PayModeBean[] newArray(int size) {
            return new PayModeBean[size];
        }
    };
}
