/*
 * Carries a cashier response between Android components as a Parcelable. The response holds order
 * info, the account list, pay channels, sales data at order and channel level, security info, the
 * default pay mode and notice strings. writeToParcel writes the lists with writeList and the
 * single nested objects with writeParcelable, and readFromParcel reads them back in the same
 * order. The Parcel keeps no field names, so any change to one method has to be mirrored in the
 * other. Getters and setters pass the list references through unchanged, so changing a returned
 * list changes this bean.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.RandomSalse;

import java.util.ArrayList;

/**
 * 收银台返回数据
 */
public class CashierResponseInfoBean implements Parcelable {

    public RandomSalse getOrderRandomSales() {
        return orderRandomSales;
    }

    public void setOrderRandomSales(RandomSalse orderRandomSales) {
        this.orderRandomSales = orderRandomSales;
    }

    /**
     * 营销信息 订单级别
     */

    private ArrayList<SalesModeBean> salesModeStamp;//促销标示
    /**
     * 营销信息 通道级别
     */
    private ArrayList<SalesModeBean> channelSalesModeStamp;
    /**
     * 订单基本信息
     */
    private OrderInfoBean orderInfo;
    /**
     * 易付宝信息
     */
    private ArrayList<AccountInfoBean> eppAccountUserInfoList;
    /**
     * 支付通道数据
     */
    private ArrayList<PayChannelInfoBean> payModeStamp;
    /**
     * 安全控件信息
     */
    private SecurityInfoBean security;

    /**
     * These undocumented fields are parcelled after security in exactly their declaration order:
     * defaultPayMode, channelSalesModeOutCardStamp, orderRandomSales, the three strings and then
     * showResetPayPwd.
     */
    private DefaultPayMode defaultPayMode;

    private ArrayList<SalesModeBean> channelSalesModeOutCardStamp;

    private RandomSalse orderRandomSales;

    private String notice;

    private String noticeList;

    /**
     * Kept as a String, not a number; it is written and read like the notice strings, with no
     * parsing here.
     */
    private String noSalseMoney;

    /**
     * Written as 1 or 0 and read back with != 0, so any nonzero int in the parcel gives true.
     */
    private boolean showResetPayPwd;

    public CashierResponseInfoBean() {
    }

    /**
     * CREATOR calls this; the parcel must be positioned at data written by this class's
     * writeToParcel.
     */
    public CashierResponseInfoBean(Parcel src) {
        readFromParcel(src);
    }

    public boolean isShowResetPayPwd() {
        return showResetPayPwd;
    }

    public void setShowResetPayPwd(boolean showResetPayPwd) {
        this.showResetPayPwd = showResetPayPwd;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setNoSalseMoney(String noSalseMoney) {
        this.noSalseMoney = noSalseMoney;
    }

    public String getNoSalseMoney() {
        return noSalseMoney;
    }

    public ArrayList<AccountInfoBean> getEppAccountUserInfoList() {
        return eppAccountUserInfoList;
    }

    public void setEppAccountUserInfoList(ArrayList<AccountInfoBean> eppAccountUserInfoList) {
        this.eppAccountUserInfoList = eppAccountUserInfoList;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(String noticeList) {
        this.noticeList = noticeList;
    }

    public ArrayList<PayChannelInfoBean> getPayModeStamp() {
        return payModeStamp;
    }

    public void setPayModeStamp(ArrayList<PayChannelInfoBean> payModeStamp) {
        this.payModeStamp = payModeStamp;
    }

    public SecurityInfoBean getSecurity() {
        return security;
    }

    public void setSecurity(SecurityInfoBean security) {
        this.security = security;
    }

    public ArrayList<SalesModeBean> getSalesModeStamp() {
        return salesModeStamp;
    }

    public void setSalesModeStamp(ArrayList<SalesModeBean> salesModeStamp) {
        this.salesModeStamp = salesModeStamp;
    }

    public ArrayList<SalesModeBean> getChannelSalesModeStamp() {
        return channelSalesModeStamp;
    }

    public void setChannelSalesModeStamp(ArrayList<SalesModeBean> channelSalesModeStamp) {
        this.channelSalesModeStamp = channelSalesModeStamp;
    }

    public DefaultPayMode getDefaultPayMode() {
        return defaultPayMode;
    }

    public void setDefaultPayMode(DefaultPayMode defaultPayMode) {
        this.defaultPayMode = defaultPayMode;
    }

    public ArrayList<SalesModeBean> getChannelSalesModeOutCardStamp() {
        return channelSalesModeOutCardStamp;
    }

    public void setChannelSalesModeOutCardStamp(ArrayList<SalesModeBean> channelSalesModeOutCardStamp) {
        this.channelSalesModeOutCardStamp = channelSalesModeOutCardStamp;
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each element together with its type, so every element must be a type
        // Parcel can write, such as these Parcelable beans. A null list is written as a marker and
        // comes back from readArrayList as null, not as an empty list.
        dest.writeList(salesModeStamp);
        dest.writeList(channelSalesModeStamp);
        // writeParcelable stores the object's class name before its fields, so readFromParcel must
        // pass a class loader that can find that class; a null object is written as a null name
        // and is read back as null.
        dest.writeParcelable(orderInfo, flags);
        dest.writeList(eppAccountUserInfoList);
        dest.writeList(payModeStamp);
        dest.writeParcelable(security, flags);
        dest.writeParcelable(defaultPayMode, flags);
        dest.writeList(channelSalesModeOutCardStamp);
        dest.writeParcelable(orderRandomSales, flags);
        dest.writeString(notice);
        dest.writeString(noticeList);
        dest.writeString(noSalseMoney);
        // The boolean goes last; a new field added after it must be read after showResetPayPwd as
        // well.
        dest.writeInt(showResetPayPwd ? 1 : 0);
    }

    private void readFromParcel(Parcel src) {
        // Each list read passes the element class's loader so Parcel can find the stored types and
        // rebuild them through their CREATOR fields.
        salesModeStamp = src.readArrayList(SalesModeBean.class.getClassLoader());
        channelSalesModeStamp = src.readArrayList(SalesModeBean.class.getClassLoader());
        orderInfo = src.readParcelable(OrderInfoBean.class.getClassLoader());
        eppAccountUserInfoList = src.readArrayList(AccountInfoBean.class.getClassLoader());
        payModeStamp = src.readArrayList(PayChannelInfoBean.class.getClassLoader());
        security = src.readParcelable(SecurityInfoBean.class.getClassLoader());
        defaultPayMode = src.readParcelable(DefaultPayMode.class.getClassLoader());
        channelSalesModeOutCardStamp = src.readArrayList(SalesModeBean.class.getClassLoader());
        orderRandomSales = src.readParcelable(RandomSalse.class.getClassLoader());
        notice = src.readString();
        noticeList = src.readString();
        noSalseMoney = src.readString();
        showResetPayPwd = src.readInt() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to size arrays of
     * them; it must stay public, static and named CREATOR.
     */
    public static final Creator<CashierResponseInfoBean> CREATOR = new Creator<CashierResponseInfoBean>() {

        public CashierResponseInfoBean createFromParcel(Parcel in) {
            return new CashierResponseInfoBean(in);
        }

        public CashierResponseInfoBean[] newArray(int size) {
            return new CashierResponseInfoBean[size];
        }
    };


}
