/*
 * Carries one form element for opening quick pay as three strings that can be passed between
 * components in a Parcel. An instance is filled through the setters after the no-argument
 * constructor, or restored by CREATOR from a Parcel.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 开通快捷需填写的要素：要素名、默认值、校验规则
 */
public class BankSignInfo implements Parcelable {

    private String elementKey;
    private String defultVale;
    private String validateRule;

    public BankSignInfo() {
    }

    protected BankSignInfo(Parcel in) {
        // Reads must follow writeToParcel's order of elementKey, defultVale, then validateRule, or
        // the values land in the wrong fields.
        elementKey = in.readString();
        defultVale = in.readString();
        validateRule = in.readString();
    }

    public String getElementKey() {
        return elementKey;
    }

    public void setElementKey(String elementKey) {
        this.elementKey = elementKey;
    }

    public String getDefultVale() {
        return defultVale;
    }

    public void setDefultVale(String defultVale) {
        this.defultVale = defultVale;
    }

    public String getValidateRule() {
        return validateRule;
    }

    public void setValidateRule(String validateRule) {
        this.validateRule = validateRule;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(elementKey);
        dest.writeString(defultVale);
        dest.writeString(validateRule);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Parcel looks up this field by name to rebuild single instances and arrays.
     */
    public static final Creator<BankSignInfo> CREATOR = new Creator<BankSignInfo>() {
        @Override
        public BankSignInfo createFromParcel(Parcel in) {
            return new BankSignInfo(in);
        }

        @Override
        public BankSignInfo[] newArray(int size) {
            return new BankSignInfo[size];
        }
    };
}
