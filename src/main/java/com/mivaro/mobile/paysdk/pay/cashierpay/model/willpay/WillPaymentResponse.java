/*
 * Holds the result of a payment step and carries it across Android components as a Parcelable. The
 * result is a pay order id, whether an SMS code is needed and its type, a uuid, a signature, a
 * sign time, and nested SMS details in a WillPaymentSms. Fields are written and read back in one
 * fixed order, with the nested object last, so both parcel methods must change together.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay;

import android.os.Parcel;
import android.os.Parcelable;

public class WillPaymentResponse implements Parcelable {

    /**
     * Uses the raw Parcelable.Creator type. createFromParcel delegates to the Parcel constructor,
     * which reads the fields in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public WillPaymentResponse createFromParcel(Parcel in) {
            return new WillPaymentResponse(in);
        }

        public WillPaymentResponse[] newArray(int size) {
            return new WillPaymentResponse[size];
        }
    };
    /**
     * 支付订单号
     */
    private String payOrderId;
    /**
     * 是否发送短信验证码
     */
    private boolean needSms;
    /**
     * 短信验证码类型
     */
    private String smsType;
    /**
     * uuidStr
     */
    private String uuidStr;
    /**
     * signature
     */
    private String signature;
    /**
     * signTime
     */
    private String signTime;
    /**
     * 短信相关信息
     */
    private WillPaymentSms smsInfo;

    public WillPaymentResponse() {
    }

    public WillPaymentResponse(Parcel in) {
        readFromParcel(in);
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(final String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public boolean isNeedSms() {
        return needSms;
    }

    public void setNeedSms(final boolean needSms) {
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

    public WillPaymentSms getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(WillPaymentSms smsInfo) {
        this.smsInfo = smsInfo;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(payOrderId);
        // needSms is written as 1 or 0. readFromParcel treats only 1 as true, which matches
        // because no other value is written here.
        parcel.writeInt(needSms ? 1 : 0);
        parcel.writeString(smsType);
        parcel.writeString(uuidStr);
        parcel.writeString(signature);
        parcel.writeString(signTime);
        // smsInfo goes last and may be null. readFromParcel also reads it last, using
        // WillPaymentSms's class loader, so the seven fields stay aligned in both methods.
        parcel.writeParcelable(smsInfo, flags);
    }

    private void readFromParcel(Parcel in) {
        payOrderId = in.readString();
        needSms = in.readInt() == 1;
        smsType = in.readString();
        uuidStr = in.readString();
        signature = in.readString();
        signTime = in.readString();
        smsInfo = in.readParcelable(WillPaymentSms.class.getClassLoader());
    }
}
