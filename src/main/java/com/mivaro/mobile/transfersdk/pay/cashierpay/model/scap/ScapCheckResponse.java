/*
 * Holds a certificate SMS check result as a Parcelable: a session id, whether an SMS is sent, and
 * the masked phone used when one is. Values go out as a string, an int flag and a string, and are
 * read back in the same order. Inserting a field means editing both methods at the same position.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model.scap;

import android.os.Parcel;
import android.os.Parcelable;

public class ScapCheckResponse implements Parcelable {
   private String certSmsSessionId;
   private boolean smsResult; //是否发送短信
   private String maskPhone;//需要发送短信时的手机号

    public ScapCheckResponse() {

    }

    public ScapCheckResponse(Parcel in) {
        readFromParcel(in);
    }

    public String getCertSmsSessionId() {
        return certSmsSessionId;
    }

    public void setCertSmsSessionId(String certSmsSessionId) {
        this.certSmsSessionId = certSmsSessionId;
    }

    public boolean isSmsResult() {
        return smsResult;
    }

    public void setSmsResult(boolean smsResult) {
        this.smsResult = smsResult;
    }

    public String getMaskPhone() {
        return maskPhone;
    }

    public void setMaskPhone(String maskPhone) {
        this.maskPhone = maskPhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(certSmsSessionId);
        // Written as 1 or 0, and readFromParcel treats only 1 as true.
        parcel.writeInt(smsResult ? 1 : 0);
        parcel.writeString(maskPhone);
    }

    private void readFromParcel(Parcel in) {
        certSmsSessionId = in.readString();
        smsResult = in.readInt() == 1;
        maskPhone = in.readString();
    }

    /**
     * This raw Creator returns Object from createFromParcel, so readers must cast the result to
     * ScapCheckResponse.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new ScapCheckResponse(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new ScapCheckResponse[size];
        }
    };
}
