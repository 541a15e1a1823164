/*
 * Parcelable type with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a parcelled instance restores as a new empty object.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务端推荐的默认付款方式
 */
public class DefaultPayMode implements Parcelable {


    public DefaultPayMode() {
    }

    protected DefaultPayMode(Parcel in) {
    }

    /**
     * Any field added later must be written here and read back in the same order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DefaultPayMode> CREATOR = new Creator<DefaultPayMode>() {
        @Override
        public DefaultPayMode createFromParcel(Parcel in) {
            return new DefaultPayMode(in);
        }

        @Override
        public DefaultPayMode[] newArray(int size) {
            return new DefaultPayMode[size];
        }
    };
}
