/*
 * Holds one string, pwdType, and moves it through a Parcel. writeToParcel writes it, and the
 * Parcel constructor reads it back via readFromParcel.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.sdklogin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Function:sdk登录获取pwdtype
 */
public class SDKLogin implements Parcelable {
    private String pwdType;

    public SDKLogin() {
    }

    public String getPwdType() {
        return pwdType;
    }

    public void setPwdType(String pwdType) {
        this.pwdType = pwdType;
    }

    public SDKLogin(Parcel parcel){
        readFromParcel(parcel);
    }

    public static final Creator<SDKLogin> CREATOR = new Creator<SDKLogin>() {
        public SDKLogin createFromParcel(Parcel in) {
            return new SDKLogin(in);
        }

        public SDKLogin[] newArray(int size) {
            return new SDKLogin[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pwdType);
    }

    /**
     * Reads the single string that writeToParcel emits. With one field the order is trivial, but
     * any added field must be written and read in matching sequence.
     */
    private void readFromParcel(Parcel parcel){
        pwdType=parcel.readString();
    }
}
