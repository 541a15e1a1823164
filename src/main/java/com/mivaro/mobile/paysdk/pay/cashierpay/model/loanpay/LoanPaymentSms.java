/*
 * Carries the SMS step of a loan payment as a Parcelable: a masked phone string to display and
 * whether the SMS was sent. It is parcelled as an int flag followed by the string.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 贷款支付短信信息实体类
 */

public class LoanPaymentSms implements Parcelable {

    private String hidePhone;
    private boolean sendSmsStatus;

    public LoanPaymentSms() {

    }

    /**
     * Used by CREATOR; the Parcel must hold data in the layout writeToParcel produced.
     */
    public LoanPaymentSms(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getHidePhone() {
        return hidePhone;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }

    public boolean isSendSmsStatus() {
        return sendSmsStatus;
    }

    public void setSendSmsStatus(boolean sendSmsStatus) {
        this.sendSmsStatus = sendSmsStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flag goes first, and readFromParcel reads the int before the string; only 1 maps
        // back to true.
        parcel.writeInt(sendSmsStatus ? 1 : 0);
        parcel.writeString(hidePhone);
    }

    private void readFromParcel(Parcel parcel) {
        sendSmsStatus = (parcel.readInt() == 1);
        hidePhone = parcel.readString();
    }

    public static final Creator<LoanPaymentSms> CREATOR = new Creator<LoanPaymentSms>() {
        @Override
        public LoanPaymentSms createFromParcel(Parcel parcel) {
            return new LoanPaymentSms(parcel);
        }

        @Override
        public LoanPaymentSms[] newArray(int size) {
            return new LoanPaymentSms[size];
        }
    };
}
