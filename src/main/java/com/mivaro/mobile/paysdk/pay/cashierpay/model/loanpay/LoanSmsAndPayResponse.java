/*
 * Wraps a single pay order id and moves it through an Android Parcel. writeToParcel writes the one
 * string, and the Parcel constructor, called by CREATOR, reads it back, so a null id comes back as
 * null.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 贷款短信验证并支付的结果
 */
public class LoanSmsAndPayResponse implements Parcelable {

    private String payOrderId;

    public LoanSmsAndPayResponse() {
    }

    protected LoanSmsAndPayResponse(Parcel in) {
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
     * Parcel-based reading finds this by name, so it must stay public static final and named
     * CREATOR.
     */
    public static final Creator<LoanSmsAndPayResponse> CREATOR = new Creator<LoanSmsAndPayResponse>() {
        @Override
        public LoanSmsAndPayResponse createFromParcel(Parcel in) {
            return new LoanSmsAndPayResponse(in);
        }

        @Override
        public LoanSmsAndPayResponse[] newArray(int size) {
            return new LoanSmsAndPayResponse[size];
        }
    };
}
