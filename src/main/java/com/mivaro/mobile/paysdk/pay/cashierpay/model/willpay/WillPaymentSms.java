/*
 * Holds the SMS part of a payment result, a send-status flag and a phone string, and parcels them
 * as an int followed by a string.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay;

import android.os.Parcel;
import android.os.Parcelable;

public class WillPaymentSms implements Parcelable {

    /**
     * Android uses this Creator to rebuild the object from a Parcel, including when
     * WillPaymentResponse reads it with readParcelable.
     */
    public static final Creator CREATOR = new Creator() {
        public WillPaymentSms createFromParcel(final Parcel in) {
            return new WillPaymentSms(in);
        }

        public WillPaymentSms[] newArray(final int size) {
            return new WillPaymentSms[size];
        }
    };

    private boolean sendSmsStatus;

    private String hidePhone;

    /**
     * 默认构造方法
     */
    public WillPaymentSms() {
    }

    /**
     * Object转换构造方法
     *
     * @param in
     */
    public WillPaymentSms(final Parcel in) {
        readFromParcel(in);
    }

    public boolean isSendSmsStatus() {
        return sendSmsStatus;
    }

    public void setSendSmsStatus(boolean sendSmsStatus) {
        this.sendSmsStatus = sendSmsStatus;
    }

    public String getHidePhone() {
        return hidePhone;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(sendSmsStatus ? 1 : 0);
        parcel.writeString(hidePhone);
    }

    /**
     * 属性赋值
     *
     * @param in
     */
    private void readFromParcel(final Parcel in) {
        // Reads the flag and then the phone, matching the write order. The flag is true only for
        // 1, which is how writeToParcel stores true.
        sendSmsStatus = in.readInt() == 1;
        hidePhone = in.readString();
    }
}
