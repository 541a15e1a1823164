/*
 * Carries two limit values as strings, a single-payment limit and a cumulative balance limit, and
 * parcels them so PayChannelInfoBean can nest it through writeParcelable and readParcelable.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuotaInfoBean implements Parcelable {
    public static final Parcelable.Creator<QuotaInfoBean> CREATOR = new Parcelable.Creator<QuotaInfoBean>() {
        @Override
        public QuotaInfoBean createFromParcel(Parcel source) {
            return new QuotaInfoBean(source);
        }

        @Override
        public QuotaInfoBean[] newArray(int size) {
            return new QuotaInfoBean[size];
        }
    };

    /**
     * These fields are package-private, so classes in this package can read them without the
     * accessors.
     */
    String singleLimit;
    String balanceSumLimit;

    public QuotaInfoBean() {
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        // Reads balanceSumLimit before singleLimit, matching writeToParcel rather than declaration
        // order. Swapping either side silently exchanges the two limits.
        this.balanceSumLimit = in.readString();
        this.singleLimit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.balanceSumLimit);
        dest.writeString(this.singleLimit);

    }
}
