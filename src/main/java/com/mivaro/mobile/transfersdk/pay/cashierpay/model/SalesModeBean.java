/*
 * Holds one sales activity's amount, code, name, rcsCode, pay channel, pay type and provider
 * strings as a Parcelable, so it can be passed between Android components in Intents or Bundles.
 * Callers fill and read the fields through the setters and getters. writeToParcel flattens the
 * fields, and CREATOR rebuilds an object through the Parcel constructor and readFromParcel. Both
 * sides must walk the seven strings in the same fixed sequence, which is not the declaration
 * order.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesModeBean implements Parcelable {
    private String salesAmount;//活动金额
    private String activityCode;//活动编码
    private String activityName;//活动名称
    private String rcsCode;
    private String payChannelCode;//支付渠道码
    private String payTypeCode;//支付类型码
    private String providerCode;//供应商码


    /**
     * Leaves every field null, and a null string survives a parcel round trip because writeString
     * and readString both accept null.
     */
    public SalesModeBean() {

    }


    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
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

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getSalesAmount() {
        return salesAmount;
    }

    public void setSalesAmount(String salesAmount) {
        this.salesAmount = salesAmount;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is salesAmount, activityName, payChannelCode, payTypeCode, providerCode,
        // rcsCode, activityCode. A new field must be added here and at the same position in
        // readFromParcel, or every later string lands in the wrong field.
        dest.writeString(this.salesAmount);
        dest.writeString(this.activityName);
        dest.writeString(this.payChannelCode);
        dest.writeString(this.payTypeCode);
        dest.writeString(this.providerCode);
        dest.writeString(this.rcsCode);
        dest.writeString(this.activityCode);
    }

    public SalesModeBean(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        this.salesAmount = in.readString();
        this.activityName = in.readString();
        this.payChannelCode = in.readString();
        this.payTypeCode = in.readString();
        this.providerCode = in.readString();
        this.rcsCode = in.readString();
        this.activityCode = in.readString();
    }

    /**
     * Android finds this static field by name when unparceling. createFromParcel consumes the next
     * seven strings, and newArray sizes the arrays used for typed array reads.
     */
    public static final Parcelable.Creator<SalesModeBean> CREATOR = new Parcelable.Creator<SalesModeBean>() {

        @Override
        public SalesModeBean createFromParcel(Parcel in) {
            return new SalesModeBean(in);
        }

        @Override
        public SalesModeBean[] newArray(int size) {
            return new SalesModeBean[size];
        }
    };
}
