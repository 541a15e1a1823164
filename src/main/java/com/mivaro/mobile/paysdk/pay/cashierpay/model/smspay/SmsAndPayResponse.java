/*
 * Holds the result of an SMS-verified payment: order id, two boolean flags, an activity
 * identifier, a uuid and the final amount, with all fields except the flags as nullable strings.
 * writeToParcel and the Parcel constructor, used by CREATOR, move the six fields in one fixed
 * order: one string, two bytes, then three strings. Each change must be made in both methods.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 短信验证并支付的结果
 */
public class SmsAndPayResponse implements Parcelable {

    private String payOrderId;
    private boolean canBindEppUser;
    private boolean bindSmsSwitch;
    private String activityIdentify;
    private String uuid;
    private String finalPayAmount;

    public SmsAndPayResponse() {
    }

    protected SmsAndPayResponse(Parcel in) {
        payOrderId = in.readString();
        // Booleans travel as byte values. True is written as 1, and any nonzero byte reads back as
        // true, so canBindEppUser keeps its value.
        canBindEppUser = in.readByte() != 0;
        // Must be read second, because bindSmsSwitch is the second byte written.
        bindSmsSwitch = in.readByte() != 0;
        activityIdentify = in.readString();
        uuid = in.readString();
        finalPayAmount = in.readString();
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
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

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payOrderId);
        // Each flag becomes a byte of 1 or 0. For example, canBindEppUser true and bindSmsSwitch
        // false write 1 then 0, which read back as true and false.
        dest.writeByte((byte) (canBindEppUser ? 1 : 0));
        dest.writeByte((byte) (bindSmsSwitch ? 1 : 0));
        dest.writeString(activityIdentify);
        dest.writeString(uuid);
        dest.writeString(finalPayAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SmsAndPayResponse> CREATOR = new Creator<SmsAndPayResponse>() {
        @Override
        public SmsAndPayResponse createFromParcel(Parcel in) {
            return new SmsAndPayResponse(in);
        }

        @Override
        public SmsAndPayResponse[] newArray(int size) {
            return new SmsAndPayResponse[size];
        }
    };
}
