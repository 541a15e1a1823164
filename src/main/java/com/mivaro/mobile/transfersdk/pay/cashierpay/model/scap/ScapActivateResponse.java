/*
 * Wraps a single string, signCertPem, as a Parcelable. writeToParcel and readFromParcel each
 * handle just that one value, so each object takes one string record in the parcel.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model.scap;

import android.os.Parcel;
import android.os.Parcelable;

public class ScapActivateResponse implements Parcelable {
    private String signCertPem;

    public String getSignCertPem() {
        return signCertPem;
    }

    public void setSignCertPem(String signCertPem) {
        this.signCertPem = signCertPem;
    }

    public ScapActivateResponse() {

    }

    public ScapActivateResponse(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(signCertPem);
    }

    private void readFromParcel(Parcel in) {
        signCertPem = in.readString();
    }

    /**
     * Because the Creator is raw, createFromParcel returns Object and callers must cast. newArray
     * still builds a typed ScapActivateResponse array.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new ScapActivateResponse(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new ScapActivateResponse[size];
        }
    };
}
