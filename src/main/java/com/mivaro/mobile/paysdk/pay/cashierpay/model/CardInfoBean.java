/*
 * Holds a quick card's bank name, trailing number, authorization id and card type as four nullable
 * strings, and moves them through an Android Parcel. writeToParcel writes the four fields, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order. A card packed on
 * one side therefore comes back unchanged on the other.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 付款方式上的快捷卡
 */
public class CardInfoBean implements Parcelable {

    private String bankName;
    private String endNum;
    private String quikAuthId;
    private String typecn;

    public CardInfoBean() {
    }

    /**
     * Reads in the order writeToParcel writes: bankName, endNum, quikAuthId, typecn. Adding or
     * moving a field means changing both methods together, or later fields pick up the wrong
     * strings.
     */
    protected CardInfoBean(Parcel in) {
        bankName = in.readString();
        endNum = in.readString();
        quikAuthId = in.readString();
        typecn = in.readString();
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getEndNum() {
        return endNum;
    }

    public void setEndNum(String endNum) {
        this.endNum = endNum;
    }

    public String getQuikAuthId() {
        return quikAuthId;
    }

    public void setQuikAuthId(String quikAuthId) {
        this.quikAuthId = quikAuthId;
    }

    public String getTypecn() {
        return typecn;
    }

    public void setTypecn(String typecn) {
        this.typecn = typecn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankName);
        dest.writeString(endNum);
        dest.writeString(quikAuthId);
        dest.writeString(typecn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardInfoBean> CREATOR = new Creator<CardInfoBean>() {
        @Override
        public CardInfoBean createFromParcel(Parcel in) {
            return new CardInfoBean(in);
        }

        @Override
        public CardInfoBean[] newArray(int size) {
            return new CardInfoBean[size];
        }
    };
}
