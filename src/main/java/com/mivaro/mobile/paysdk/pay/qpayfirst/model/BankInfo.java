/*
 * Holds one bank entry of a bank list: code, name, card type, first letter, icon address, and the
 * day and single-transaction limits, all as strings. BankListNetHelper builds instances from each
 * JSON element with fastjson and reads the name, icon and limit getters. The Parcelable methods
 * let an instance pass between Android components.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BankInfo implements Parcelable {

    private String bankRescCode;
    private String bankRescName;
    private String cardTypeCode;
    private String cardTypeName;
    private String bankFirstLetter;
    private String bankIconUrl;
    private String dayLimit;//单日限额
    private String singleLimit;//单笔限额

    public String getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(String singleLimit) {
        this.singleLimit = singleLimit;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }

    public String getBankRescCode() {
        return bankRescCode;
    }

    public String getBankRescName() {
        return bankRescName;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public String getBankFirstLetter() {
        return bankFirstLetter;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    /**
     * Returns the same CREATOR instance Android uses to rebuild parcelled BankInfo objects.
     */
    public static Creator<BankInfo> getCreator() {
        return CREATOR;
    }

    public void setBankRescCode(String bankRescCode) {
        this.bankRescCode = bankRescCode;
    }

    public void setBankRescName(String bankRescName) {
        this.bankRescName = bankRescName;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public void setBankFirstLetter(String bankFirstLetter) {
        this.bankFirstLetter = bankFirstLetter;
    }

    public void setBankIconUrl(String bankIconUrl) {
        this.bankIconUrl = bankIconUrl;
    }

    /**
     * Leaves every field null, giving fastjson's JSON.parseObject in BankListNetHelper an empty
     * instance to fill.
     */
    public BankInfo() {

    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them, with the day limit
     * before the single limit; changing the order on one side only would shift every later field.
     */
    public BankInfo(Parcel in) {
        this.bankRescCode = in.readString();
        this.bankRescName = in.readString();
        this.cardTypeCode = in.readString();
        this.cardTypeName = in.readString();
        this.bankFirstLetter = in.readString();
        this.bankIconUrl = in.readString();
        this.dayLimit = in.readString();
        this.singleLimit = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and come back as null through readString.
        dest.writeString(this.bankRescCode);
        dest.writeString(this.bankRescName);
        dest.writeString(this.cardTypeCode);
        dest.writeString(this.cardTypeName);
        dest.writeString(this.bankFirstLetter);
        dest.writeString(this.bankIconUrl);
        dest.writeString(this.dayLimit);
        dest.writeString(this.singleLimit);
    }

    /**
     * Android's unparcelling entry point: createFromParcel delegates to the Parcel constructor,
     * and newArray returns a typed array filled with nulls.
     */
    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel in) {
            return new BankInfo(in);
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };
}
