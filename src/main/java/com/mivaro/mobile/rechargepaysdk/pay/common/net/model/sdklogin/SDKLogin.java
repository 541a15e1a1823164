/*
 * Wraps a single pwdType string as a Parcelable so it can be passed through Bundles and Intents.
 * The Parcel holds nothing but that one string.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin;

import android.os.Parcel;
import android.os.Parcelable;

public class SDKLogin implements Parcelable {
    public String getPwdType() {
        return pwdType;
    }

    public void setPwdType(String pwdType) {
        this.pwdType = pwdType;
    }

    private String pwdType;

    public SDKLogin() {
    }

    public SDKLogin(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is ignored. A null pwdType is written as null and read back as null.
        parcel.writeString(this.pwdType);
    }

    private void readFromParcel(Parcel in) {
        this.pwdType = in.readString();
    }

    public static final Creator<SDKLogin> CREATOR = new Creator<SDKLogin>() {
        @Override
        public SDKLogin createFromParcel(Parcel in) {
            return new SDKLogin(in);
        }

        @Override
        public SDKLogin[] newArray(int size) {
            return new SDKLogin[size];
        }
    };
}
