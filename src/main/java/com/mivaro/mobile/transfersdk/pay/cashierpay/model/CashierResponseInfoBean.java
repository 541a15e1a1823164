/*
 * Groups what a cashier response carries: sales modes, order info, account users, payment
 * channels, security info and a flag for showing the payment-password reset entry. It is
 * Parcelable, and writeToParcel and readFromParcel visit these six fields in the same order. Lists
 * go out with writeList and come back with readArrayList, given the element class's loader. Each
 * element must itself be writable to a Parcel, as AccountInfoBean and PayChannelInfoBean are.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;

import java.util.ArrayList;

public class CashierResponseInfoBean implements Parcelable {
    private ArrayList<SalesModeBean> salesModeStamp; //营销方式列表
    private OrderInfoBean orderInfo;//订单信息
    private ArrayList<AccountInfoBean> eppAccountUserInfoList;//ePP账户信息列表
    private ArrayList<PayChannelInfoBean> payModeStamp;//交易支付方式列表
    private SecurityInfoBean security;
    private boolean showResetPayPwd;//支付密码重置入口展示开关 false 不展示

    public CashierResponseInfoBean() {
    }

    /**
     * Called by CREATOR to rebuild an instance from a Parcel.
     */
    public CashierResponseInfoBean(Parcel in) {
        readFromParcel(in);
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

    public ArrayList<AccountInfoBean> getEppAccountUserInfoList() {
        return eppAccountUserInfoList;
    }

    public void setEppAccountUserInfoList(ArrayList<AccountInfoBean> eppAccountUserInfoList) {
        this.eppAccountUserInfoList = eppAccountUserInfoList;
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

    public static final Creator<CashierResponseInfoBean> CREATOR = new Creator<CashierResponseInfoBean>() {
        @Override
        public CashierResponseInfoBean createFromParcel(Parcel in) {
            return new CashierResponseInfoBean(in);
        }

        @Override
        public CashierResponseInfoBean[] newArray(int size) {
            return new CashierResponseInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list or null parcelable is written as a marker and reads back as null, so missing
        // parts survive the round trip.
        dest.writeList(salesModeStamp);
        dest.writeParcelable(orderInfo, flags);
        dest.writeList(eppAccountUserInfoList);
        dest.writeList(payModeStamp);
        dest.writeParcelable(security, flags);
        dest.writeInt(showResetPayPwd?1:0);
    }

    private void readFromParcel(Parcel in) {
        // readArrayList returns an untyped ArrayList; the class loader passed in lets the Parcel
        // create each element's class by name.
        salesModeStamp = in.readArrayList(SalesModeBean.class.getClassLoader());
        orderInfo = in.readParcelable(OrderInfoBean.class.getClassLoader());
        eppAccountUserInfoList = in.readArrayList(AccountInfoBean.class.getClassLoader());
        payModeStamp = in.readArrayList(PayChannelInfoBean.class.getClassLoader());
        security = in.readParcelable(SecurityInfoBean.class.getClassLoader());
        // Any non-zero int reads as true; the writer only emits 1 or 0.
        showResetPayPwd = in.readInt() != 0;
    }
}
