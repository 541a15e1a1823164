/*
 * Holds a name and URL pair as a bean that can be passed between Android components through a
 * Parcel. The Parcel constructor reads the fields in the same order writeToParcel writes them, and
 * CREATOR links the two, so any added field must sit at the same position in both places.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行协议
 */
public class DealInfo implements Parcelable {

    private String dealName;
    private String dealURL;

    public DealInfo() {
    }

    protected DealInfo(Parcel in) {
        dealName = in.readString();
        dealURL = in.readString();
    }

    public String getDealName() {
        return dealName;
    }

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    public String getDealURL() {
        return dealURL;
    }

    public void setDealURL(String dealURL) {
        this.dealURL = dealURL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dealName);
        dest.writeString(dealURL);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special objects such as file descriptors are written.
        return 0;
    }

    public static final Creator<DealInfo> CREATOR = new Creator<DealInfo>() {
        @Override
        public DealInfo createFromParcel(Parcel in) {
            return new DealInfo(in);
        }

        @Override
        public DealInfo[] newArray(int size) {
            return new DealInfo[size];
        }
    };
}
