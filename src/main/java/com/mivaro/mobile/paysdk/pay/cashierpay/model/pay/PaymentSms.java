package com.mivaro.mobile.paysdk.pay.cashierpay.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SMS details nested inside PaymentResponse and restored there through readParcelable.
 */
public class PaymentSms implements Parcelable {
	private boolean sendSmsStatus;
	private String smsSessionId;
	private String hidePhone;
    private String paySerialNum;

    public PaymentSms() {

    }

    public PaymentSms(Parcel in) {
        readFromParcel(in);
    }

    public boolean isSendSmsStatus() {
        return sendSmsStatus;
    }

    public void setSendSmsStatus(boolean sendSmsStatus) {
        this.sendSmsStatus = sendSmsStatus;
    }

    public String getSmsSessionId() {
        return smsSessionId;
    }

    public void setSmsSessionId(String smsSessionId) {
        this.smsSessionId = smsSessionId;
    }

    public String getHidePhone() {
        return hidePhone;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }

    public String getPaySerialNum() {
        return paySerialNum;
    }

    public void setPaySerialNum(String paySerialNum) {
        this.paySerialNum = paySerialNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed order: status flag, session id, hidden phone, serial number. readFromParcel
        // mirrors it.
        dest.writeInt(this.sendSmsStatus ? 1 : 0);
        dest.writeString(this.smsSessionId);
        dest.writeString(this.hidePhone);
        dest.writeString(this.paySerialNum);
    }

    private void readFromParcel(Parcel in) {
        // Only 1 reads as true, matching the 1/0 written above.
        this.sendSmsStatus = in.readInt() == 1;
        this.smsSessionId = in.readString();
        this.hidePhone = in.readString();
        this.paySerialNum = in.readString();
    }

    /**
     * PaymentResponse's readParcelable looks this up by name, so it must stay public static
     * CREATOR.
     */
    public static final Creator CREATOR = new Creator() {
        public PaymentSms createFromParcel(Parcel source) {
            return new PaymentSms(source);
        }
        public PaymentSms[] newArray(int size) {
            return new PaymentSms[size];
        }
    };
}
