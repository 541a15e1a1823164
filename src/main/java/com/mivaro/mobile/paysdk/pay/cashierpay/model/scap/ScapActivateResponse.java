/*
 * Wraps a single string field, signCertPem, so it can be passed through a Parcel. The Parcel
 * constructor delegates to readFromParcel, which must read the same single string that
 * writeToParcel writes.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.scap;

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

    public ScapActivateResponse(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(signCertPem);
    }

    /**
     * Private and called only from the Parcel constructor. Any added field needs a matching read
     * here and a write in writeToParcel, in the same order.
     */
    private void readFromParcel(Parcel parcel) {
        signCertPem = parcel.readString();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public ScapActivateResponse createFromParcel(Parcel inParcel) {
            return new ScapActivateResponse(inParcel);
        }

        @Override
        public ScapActivateResponse[] newArray(int size) {
            return new ScapActivateResponse[size];
        }

    };
}
