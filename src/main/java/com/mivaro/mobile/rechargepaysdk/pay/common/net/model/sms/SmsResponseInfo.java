/*
 * Carries the result of an SMS send and can be put into an Intent or Bundle as a Parcelable.
 * Parcel data is positional: writeToParcel writes payOrderId, smsType, quickPayScene and then the
 * nested PaymentSms, and the Parcel constructor must read them back in exactly that order. CREATOR
 * is the entry point the framework uses to rebuild instances.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sms;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.pay.PaymentSms;

/**
 * 短信发送结果
 */
public class SmsResponseInfo implements Parcelable {

    private String payOrderId;
    private String smsType;
    private String quickPayScene;
    private PaymentSms smsInfo;

    public SmsResponseInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. A new field has to go at the same
     * position in both methods, otherwise every later value is read into the wrong field.
     */
    protected SmsResponseInfo(Parcel in) {
        payOrderId = in.readString();
        smsType = in.readString();
        quickPayScene = in.readString();
        // PaymentSms's class loader is passed so the framework can find the nested object's
        // CREATOR when unparceling.
        smsInfo = in.readParcelable(PaymentSms.class.getClassLoader());
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public String getQuickPayScene() {
        return quickPayScene;
    }

    public void setQuickPayScene(String quickPayScene) {
        this.quickPayScene = quickPayScene;
    }

    public PaymentSms getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(PaymentSms smsInfo) {
        this.smsInfo = smsInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payOrderId);
        dest.writeString(smsType);
        dest.writeString(quickPayScene);
        dest.writeParcelable(smsInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework looks this field up by its exact name when it rebuilds objects from a Parcel,
     * so it must stay public, static and named CREATOR.
     */
    public static final Creator<SmsResponseInfo> CREATOR = new Creator<SmsResponseInfo>() {
        @Override
        public SmsResponseInfo createFromParcel(Parcel in) {
            return new SmsResponseInfo(in);
        }

        @Override
        public SmsResponseInfo[] newArray(int size) {
            return new SmsResponseInfo[size];
        }
    };
}
