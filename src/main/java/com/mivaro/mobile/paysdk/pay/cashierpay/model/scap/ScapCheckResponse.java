/*
 * Carries a session id string, a boolean smsResult and a maskPhone string, transferred through a
 * Parcel in that order. The constructor taking a Parcel delegates to readFromParcel, which mirrors
 * writeToParcel field by field.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.scap;

import android.os.Parcel;
import android.os.Parcelable;

public class ScapCheckResponse implements Parcelable {

    private String certSmsSessionId;
    private boolean smsResult;
    private String maskPhone;

    public ScapCheckResponse() {

    }

    public ScapCheckResponse(Parcel parcel) {
        readFromParcel(parcel);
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
        // The flag is encoded as 1 for true and 0 for false, sitting between the two strings.
        parcel.writeInt(smsResult ? 1 : 0);
        parcel.writeString(maskPhone);
    }

    private void readFromParcel(Parcel parcel) {
        certSmsSessionId = parcel.readString();
        // Only the value 1 reads back as true. Since writeToParcel emits just 1 or 0, the round
        // trip preserves the flag.
        smsResult = (parcel.readInt() == 1);
        maskPhone = parcel.readString();
    }

    /**
     * Instances rebuilt here pass through the Parcel constructor and then readFromParcel, so the
     * field order there governs what they hold.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public ScapCheckResponse createFromParcel(Parcel inParcel) {
            return new ScapCheckResponse(inParcel);
        }

        @Override
        public ScapCheckResponse[] newArray(int size) {
            return new ScapCheckResponse[size];
        }

    };
}
