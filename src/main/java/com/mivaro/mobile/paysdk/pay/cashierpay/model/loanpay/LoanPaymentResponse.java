/*
 * Describes the server's reply to a loan payment request: the pay order id, signature data, a uuid
 * string and whether an SMS verification step follows, with the SMS details nested as a
 * LoanPaymentSms. writeToParcel and readFromParcel walk the fields in one fixed order: payOrderId,
 * needSms, smsType, uuidStr, signature, signTime, smsInfo. Any field that is added or moved must
 * change both methods the same way, or later reads pick up the wrong values.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 贷款支付信息实体类
 */

public class LoanPaymentResponse implements Parcelable {

    private String payOrderId;
    private String signature;
    private String signTime;
    private boolean needSms;// 是否需要短信验证
    private String smsType;
    /**
     * Nested Parcelable; a null value survives a parcel round trip as null.
     */
    private LoanPaymentSms smsInfo;
    private String uuidStr;


    public LoanPaymentResponse() {

    }

    /**
     * Called by CREATOR to rebuild an instance from data laid down by writeToParcel.
     */
    public LoanPaymentResponse(Parcel parcel) {
        readFromParcel(parcel);
    }

    public boolean isNeedSms() {
        return needSms;
    }

    public void setNeedSms(boolean needSms) {
        this.needSms = needSms;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public LoanPaymentSms getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(LoanPaymentSms smsInfo) {
        this.smsInfo = smsInfo;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(payOrderId);
        // Written as 1 or 0; readFromParcel sets needSms only when the int is exactly 1.
        parcel.writeInt(needSms ? 1 : 0);
        parcel.writeString(smsType);
        parcel.writeString(uuidStr);
        parcel.writeString(signature);
        parcel.writeString(signTime);
        // Written last, so readFromParcel reads it after signTime, using the LoanPaymentSms class
        // loader to find its CREATOR.
        parcel.writeParcelable(smsInfo, i);
    }

    private void readFromParcel(Parcel parcel) {
        payOrderId = parcel.readString();
        needSms = (parcel.readInt() == 1);
        smsType = parcel.readString();
        uuidStr = parcel.readString();
        signature = parcel.readString();
        signTime = parcel.readString();
        smsInfo = parcel.readParcelable(LoanPaymentSms.class.getClassLoader());
    }

    public static final Creator<LoanPaymentResponse> CREATOR = new Creator<LoanPaymentResponse>() {
        @Override
        public LoanPaymentResponse createFromParcel(Parcel source) {
            return new LoanPaymentResponse(source);
        }

        @Override
        public LoanPaymentResponse[] newArray(int size) {
            return new LoanPaymentResponse[size];
        }
    };
}
