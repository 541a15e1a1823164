/*
 * Pairs a simple password string with a SecurityInfoBean so that both travel in one Parcelable.
 * The password is written first and the nested bean second, and readFromParcel reads them back in
 * that same order.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

public class SpecialSecurityInfoBean implements Parcelable {


    public SpecialSecurityInfoBean() {
        super();
    }


    public SecurityInfoBean getSecurity() {
        return security;
    }

    public void setSecurity(SecurityInfoBean security) {
        this.security = security;
        // Logs the passed bean through LogUtils.e. SecurityInfoBean defines no toString, so this
        // is its default object text, or "null".
        LogUtils.e("--------", "" + security);
    }

    public String getSimplePass() {
        return simplePass;
    }

    public void setSimplePass(String simplePass) {
        this.simplePass = simplePass;
    }

    public static final Creator<SpecialSecurityInfoBean> CREATOR = new Creator<SpecialSecurityInfoBean>() {
        @Override
        public SpecialSecurityInfoBean createFromParcel(Parcel source) {
            SpecialSecurityInfoBean item = new SpecialSecurityInfoBean(source);
            return item;
        }

        @Override
        public SpecialSecurityInfoBean[] newArray(int size) {
            return new SpecialSecurityInfoBean[size];
        }

    };


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.simplePass);
        // writeParcelable records the bean's class name before its fields, so readParcelable needs
        // SecurityInfoBean's class loader to find its CREATOR. A null security is written as a
        // marker and read back as null.
        dest.writeParcelable(this.security, flags);
    }


    public SpecialSecurityInfoBean(Parcel source) {
        super();
        this.readFromParcel(source);
    }


    private void readFromParcel(Parcel source) {
        this.simplePass = source.readString();
        this.security = (SecurityInfoBean) source.readParcelable(SecurityInfoBean.class.getClassLoader());
    }


    private String simplePass;//数字密码
    private SecurityInfoBean security;
}
