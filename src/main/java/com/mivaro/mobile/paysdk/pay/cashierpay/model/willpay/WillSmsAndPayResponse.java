/*
 * Carries the single pay order id returned after SMS verification and payment through a Parcel;
 * the Parcel constructor reads back exactly the one string that writeToParcel writes.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 信用付短信验证并支付的结果
 */
public class WillSmsAndPayResponse implements Parcelable {

    private String payOrderId;

    public WillSmsAndPayResponse() {
    }

    protected WillSmsAndPayResponse(Parcel in) {
        payOrderId = in.readString();
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payOrderId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild the response from a Parcel or an Intent extra.
     */
    public static final Creator<WillSmsAndPayResponse> CREATOR = new Creator<WillSmsAndPayResponse>() {
        @Override
        public WillSmsAndPayResponse createFromParcel(Parcel in) {
            return new WillSmsAndPayResponse(in);
        }

        @Override
        public WillSmsAndPayResponse[] newArray(int size) {
            return new WillSmsAndPayResponse[size];
        }
    };
}
