/*
 * Holds the reply to a standard payment request: order id, signature and timing data, SMS and
 * certificate requirements, binding switches and the final amount, with SMS details nested as a
 * PaymentSms. It moves between components as a Parcelable. writeToParcel and readFromParcel walk
 * twelve fields in the same fixed order, and CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentResponse implements Parcelable {

    private String payOrderId;
    private boolean needSms;// 是否需要短信验证

    private String smsType;
    private String uuidStr;
    private String signature;
    /**
     * Nested Parcelable; a null value is stored as a null marker and reads back as null.
     */
    private PaymentSms smsInfo;
    private String activityIdentify;
    private String uuid;
    private String signTime;
    private String finalPayAmount;
    private boolean needCert;
    private String certInstallMsg;

    private boolean canBindEppUser;
    private boolean bindSmsSwitch;

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public boolean isCanBindEppUser() {
        return canBindEppUser;
    }

    public void setCanBindEppUser(boolean canBindEppUser) {
        this.canBindEppUser = canBindEppUser;
    }

    public boolean isBindSmsSwitch() {
        return bindSmsSwitch;
    }

    public void setBindSmsSwitch(boolean bindSmsSwitch) {
        this.bindSmsSwitch = bindSmsSwitch;
    }

    public boolean isNeedCert() {
        return needCert;
    }

    public void setNeedCert(boolean needCert) {
        this.needCert = needCert;
    }

    public String getCertInstallMsg() {
        return certInstallMsg;
    }

    public void setCertInstallMsg(String certInstallMsg) {
        this.certInstallMsg = certInstallMsg;
    }

    public PaymentResponse() {

    }

    /**
     * Used by CREATOR; because reads are positional, the Parcel must contain exactly the layout
     * writeToParcel produced.
     */
    public PaymentResponse(Parcel parcel) {
        readFromParcel(parcel);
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
        // Booleans go out as 1 or 0, and readFromParcel turns only 1 back into true.
        dest.writeInt(this.needSms ? 1 : 0);
        dest.writeString(this.smsType);
        dest.writeString(this.uuidStr);
        dest.writeString(this.signature);
        // The nested object sits between signature and activityIdentify, so it is read back at the
        // same point with the PaymentSms class loader.
        dest.writeParcelable(this.smsInfo, flags);
        dest.writeString(this.activityIdentify);
        dest.writeString(this.uuid);
        dest.writeString(this.signTime);
        dest.writeString(this.finalPayAmount);
        // needCert follows finalPayAmount as an int flag, and certInstallMsg is the last value
        // written.
        dest.writeInt(this.needCert ? 1 : 0);
        dest.writeString(this.certInstallMsg);
    }

    /**
     * Reads the twelve values back in the order writeToParcel used; for instance, swapping smsType
     * and uuidStr on only one side would silently exchange their contents.
     */
    private void readFromParcel(Parcel in) {
        this.payOrderId = in.readString();
        this.needSms = in.readInt() == 1;
        this.smsType = in.readString();
        this.uuidStr = in.readString();
        this.signature = in.readString();
        this.smsInfo = in.readParcelable(PaymentSms.class.getClassLoader());
        this.activityIdentify = in.readString();
        this.uuid = in.readString();
        this.signTime = in.readString();
        this.finalPayAmount = in.readString();
        this.needCert = in.readInt() == 1;
        this.certInstallMsg = in.readString();
    }

    public String getActivityIdentify() {
        return activityIdentify;
    }

    public void setActivityIdentify(String activityIdentify) {
        this.activityIdentify = activityIdentify;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    /**
     * Lets Android rebuild single instances and typed arrays; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public PaymentResponse createFromParcel(Parcel source) {
            return new PaymentResponse(source);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };
}
