/*
 * Describes one sales activity: its name, code and amount as strings, plus the same rcsCode,
 * providerCode, payChannelCode and payTypeCode fields that PayChannelInfoBean carries. It is
 * Parcelable so a list of them can travel inside PayChannelInfoBean. That class's writeList and
 * readArrayList pass each element out through writeToParcel here and back in through CREATOR and
 * the Parcel constructor.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesModeBean implements Parcelable {

    /**
     * The framework looks this up when readArrayList meets a SalesModeBean entry; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<SalesModeBean> CREATOR = new Creator<SalesModeBean>() {

        @Override
        public SalesModeBean createFromParcel(Parcel in) {
            return new SalesModeBean(in);
        }

        @Override
        public SalesModeBean[] newArray(int size) {
            return new SalesModeBean[size];
        }

    };

    private String activityName;
    /**
     * Kept as a string; nothing here parses or validates it as a number.
     */
    private String salesAmount;
    private String rcsCode;
    private String providerCode;
    private String payChannelCode;
    private String payTypeCode;
    private String activityCode;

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


    public SalesModeBean() {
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

    public SalesModeBean(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven strings in a fixed order, salesAmount first and activityCode last, which
        // readFromParcel must replay exactly. Any of them can be null and is restored as null.
        dest.writeString(this.salesAmount);
        dest.writeString(this.activityName);
        dest.writeString(this.payChannelCode);
        dest.writeString(this.payTypeCode);
        dest.writeString(this.providerCode);
        dest.writeString(this.rcsCode);
        dest.writeString(this.activityCode);
    }

    private void readFromParcel(Parcel in) {
        // Reading follows the write order, not the order the fields are declared in.
        this.salesAmount = in.readString();
        this.activityName = in.readString();
        this.payChannelCode = in.readString();
        this.payTypeCode = in.readString();
        this.providerCode = in.readString();
        this.rcsCode = in.readString();
        this.activityCode = in.readString();
    }
}
