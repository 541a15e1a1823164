/*
 * Holds the result of a payment submission and moves it between Android components as a
 * Parcelable: the order id, the needSms flag, the SMS type, uuid, signature and sign time, plus a
 * nested PaymentSms. writeToParcel and readFromParcel form one wire format. Both handle the fields
 * in the same fixed order, so CREATOR can rebuild an equal object from the Parcel.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentResponse implements Parcelable {

    private String payOrderId;
    private boolean needSms;
    private String smsType;
    private String uuidStr;
    private String signature;
    private PaymentSms smsInfo;
    private String signTime;

    public PaymentResponse() {
    }

    /**
     * Fills every field by reading the Parcel in the order writeToParcel wrote it. CREATOR
     * rebuilds instances through this constructor.
     */
    public PaymentResponse(Parcel in) {
        readFromParcel(in);
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public boolean isNeedSms() {
        return needSms;
    }

    public void setNeedSms(boolean needSms) {
        this.needSms = needSms;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public String getUuidStr() {
        return uuidStr;
    }

    public void setUuidStr(String uuidStr) {
        this.uuidStr = uuidStr;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public PaymentSms getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(PaymentSms smsInfo) {
        this.smsInfo = smsInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payOrderId);
        // The flag travels as an int: true is written as 1 and false as 0. readFromParcel restores
        // it with ==1.
        dest.writeInt(this.needSms ? 1 : 0);
        dest.writeString(this.smsType);
        dest.writeString(this.uuidStr);
        dest.writeString(this.signature);
        // writeParcelable records the class name before the object, so readParcelable can find
        // PaymentSms's CREATOR. A null smsInfo is written as null and read back as null.
        dest.writeParcelable(this.smsInfo, flags);
        dest.writeString(this.signTime);
    }

    /**
     * Must mirror writeToParcel field for field. Adding, removing or reordering a field in only
     * one of the two methods shifts every later read and corrupts the rebuilt object.
     */
    private void readFromParcel(Parcel in) {
        this.payOrderId = in.readString();
        this.needSms = in.readInt() == 1;
        this.smsType = in.readString();
        this.uuidStr = in.readString();
        this.signature = in.readString();
        // PaymentSms's class loader is passed so its CREATOR can be resolved when the Parcel is
        // read.
        this.smsInfo = in.readParcelable(PaymentSms.class.getClassLoader());
        this.signTime = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        public PaymentResponse createFromParcel(Parcel source) {
            return new PaymentResponse(source);
        }

        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }
}
