/*
 * Carries the details of one sales activity and lets it cross Android component boundaries as a
 * Parcelable. The details are an amount, a name, several channel, type, provider and code strings,
 * a description, a sign, a list of instalment periods and a channel-sale flag. The Parcel
 * constructor delegates to readFromParcel, which must read values in the same order that
 * writeToParcel writes them. All values except the flag and the list are plain strings, so this
 * class does no parsing or validation.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 快捷优惠模式活动详情
 */
public class SalesModeBean implements Parcelable {



    /**
     * Kept exactly as received; nothing in this class parses it as a number.
     */
    private String orderSaleAmount;
    /**
     * 优惠活动名称
     */
    private String activityName;
    private String payChannelCode;
    private String payTypeCode;
    private String providerCode;
    private String rcsCode;
    private String salesId;
    private String activityCode;
    private String bankPayChannelCode;
    private String bankPayTypeCode;
    private String desc;

    /**
     * May be null: writeList stores a null list as a marker, and readArrayList then returns null
     * rather than an empty list.
     */
    private ArrayList<String> instalmentPeriods;
    /**
     * 活动标识 默认false
     */
    private boolean isChannelSale;

    public SalesModeBean() {
    }

    public boolean isIsChannelSale() {
        return isChannelSale;
    }

    public void setIsChannelSale(boolean isChannelSale) {
        this.isChannelSale = isChannelSale;
    }



    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getOrderSaleAmount() {
        return orderSaleAmount;
    }

    public void setOrderSaleAmount(String orderSaleAmount) {
        this.orderSaleAmount = orderSaleAmount;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getSalesId() {
        return salesId;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public String getBankPayChannelCode() {
        return bankPayChannelCode;
    }

    public void setBankPayChannelCode(String bankPayChannelCode) {
        this.bankPayChannelCode = bankPayChannelCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBankPayTypeCode() {
        return bankPayTypeCode;
    }

    public void setBankPayTypeCode(String bankPayTypeCode) {
        this.bankPayTypeCode = bankPayTypeCode;
    }

    public ArrayList<String> getInstalmentPeriods() {
        return instalmentPeriods;
    }

    public void setInstalmentPeriods(ArrayList<String> instalmentPeriods) {
        this.instalmentPeriods = instalmentPeriods;
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel; CREATOR calls this for each
     * incoming object.
     */
    public SalesModeBean(Parcel in) {
        readFromParcel(in);
    }


    public static final Creator<SalesModeBean> CREATOR = new Creator<SalesModeBean>() {
        @Override
        public SalesModeBean createFromParcel(Parcel in) {
            return new SalesModeBean(in);
        }

        @Override
        public SalesModeBean[] newArray(int size) {
            return new SalesModeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: twelve strings, then the list, then the int, and
     * readFromParcel mirrors it. Every string is read the same way, so swapping two writes without
     * swapping the reads would put values into the wrong fields without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderSaleAmount);
        dest.writeString(activityName);
        dest.writeString(payChannelCode);
        dest.writeString(payTypeCode);
        dest.writeString(providerCode);
        dest.writeString(rcsCode);
        dest.writeString(salesId);
        dest.writeString(activityCode);
        dest.writeString(bankPayChannelCode);
        dest.writeString(bankPayTypeCode);
        dest.writeString(desc);
        // sign goes after desc rather than in declaration order, and readFromParcel reads it at
        // that same position.
        dest.writeString(sign);
        dest.writeList(instalmentPeriods);
        // The flag is written as 1 or 0, and readFromParcel treats any nonzero value as true;
        // because it is the last value, it is also read last.
        dest.writeInt(isChannelSale?1:0);
    }
    /**
     * Private and called only from the Parcel constructor, so it always fills a freshly created
     * instance.
     */
    private void readFromParcel(Parcel in) {
        orderSaleAmount = in.readString();
        activityName = in.readString();
        payChannelCode = in.readString();
        payTypeCode = in.readString();
        providerCode = in.readString();
        rcsCode = in.readString();
        salesId = in.readString();
        activityCode = in.readString();
        bankPayChannelCode = in.readString();
        bankPayTypeCode = in.readString();
        desc = in.readString();
        sign = in.readString();
        // Elements are read with the String class loader, and the raw list that readArrayList
        // returns is assigned to the typed field.
        instalmentPeriods = in.readArrayList(String.class.getClassLoader());
        isChannelSale = in.readInt() != 0;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 活动签名
     */
    private String sign;
}
