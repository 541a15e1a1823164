/*
 * Stores two limit values as strings and moves them through an Android Parcel. CREATOR calls the
 * public Parcel constructor, which delegates to readFromParcel. Reading therefore lives in one
 * private method that must stay paired with writeToParcel.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Limit pair for a channel. The parcel order is balanceSumLimit, then singleLimit, in both
 * directions.
 */
public class QuotaInfoBean implements Parcelable {

    /**
     * Package-private fields, so classes in this package can read them without the getters.
     */
    String balanceSumLimit; //（ePP账户和卡通快捷支付）累计限额
    String singleLimit;//（ePP账户和卡通快捷支付）单笔限额

    public QuotaInfoBean() {
    }

    /**
     * Public, unlike the protected Parcel constructors of the other beans in this package, so code
     * anywhere can rebuild an instance from a Parcel positioned at its data.
     */
    public QuotaInfoBean(Parcel in) {
        readFromParcel(in);
    }

    public String getBalanceSumLimit() {
        return balanceSumLimit;
    }

    public void setBalanceSumLimit(String balanceSumLimit) {
        this.balanceSumLimit = balanceSumLimit;
    }

    public String getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(String singleLimit) {
        this.singleLimit = singleLimit;
    }

    public static final Creator<QuotaInfoBean> CREATOR = new Creator<QuotaInfoBean>() {
        @Override
        public QuotaInfoBean createFromParcel(Parcel in) {
            return new QuotaInfoBean(in);
        }

        @Override
        public QuotaInfoBean[] newArray(int size) {
            return new QuotaInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is checked here. A null string written by writeToParcel reads back as null.
     */
    private void readFromParcel(Parcel in) {
        balanceSumLimit = in.readString();
        singleLimit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(balanceSumLimit);
        dest.writeString(singleLimit);
    }
}
