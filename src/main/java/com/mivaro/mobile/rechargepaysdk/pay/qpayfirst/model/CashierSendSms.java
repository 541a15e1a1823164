/*
 * Holds the result of the first quick-payment SMS send, including a quickAuthId, and travels
 * between screens as a Parcelable. Parcel data is positional: writeToParcel writes payOrderId,
 * quickAuthId, quickPayScene, smsType and then the nested PaymentSms, and the Parcel constructor
 * reads them back in that order. The order differs from SmsResponseInfo, where smsType comes
 * before quickPayScene, so the two layouts cannot be read as each other.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.pay.PaymentSms;

/**
 * 首次快捷发短信的结果
 */
public class CashierSendSms implements Parcelable {

    private String payOrderId;
    private String quickAuthId;
    private String quickPayScene;
    private String smsType;
    private PaymentSms smsInfo;

    public CashierSendSms() {
    }

    /**
     * Any new field must be read here at the same position where writeToParcel writes it;
     * otherwise every later field is read into the wrong slot.
     */
    protected CashierSendSms(Parcel in) {
        payOrderId = in.readString();
        quickAuthId = in.readString();
        quickPayScene = in.readString();
        smsType = in.readString();
        // PaymentSms's class loader lets the framework resolve the nested object's CREATOR while
        // unparceling.
        smsInfo = in.readParcelable(PaymentSms.class.getClassLoader());
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getQuickAuthId() {
        return quickAuthId;
    }

    public void setQuickAuthId(String quickAuthId) {
        this.quickAuthId = quickAuthId;
    }

    public String getQuickPayScene() {
        return quickPayScene;
    }

    public void setQuickPayScene(String quickPayScene) {
        this.quickPayScene = quickPayScene;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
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
        dest.writeString(quickAuthId);
        dest.writeString(quickPayScene);
        dest.writeString(smsType);
        dest.writeParcelable(smsInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this field by its exact name when it rebuilds instances from an Intent
     * or Bundle.
     */
    public static final Creator<CashierSendSms> CREATOR = new Creator<CashierSendSms>() {
        @Override
        public CashierSendSms createFromParcel(Parcel in) {
            return new CashierSendSms(in);
        }

        @Override
        public CashierSendSms[] newArray(int size) {
            return new CashierSendSms[size];
        }
    };
}
