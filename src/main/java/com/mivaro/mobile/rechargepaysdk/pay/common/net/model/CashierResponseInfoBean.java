/*
 * Bundles a cashier reply's order, account list, payment-channel and sales lists, security data
 * and notices so they can pass between Android components as a Parcelable. writeToParcel and
 * readFromParcel walk all eight fields in one shared order, starting with the sales list. Lists go
 * through writeList and readArrayList, single objects through writeParcelable and readParcelable,
 * and each is read with its element class's loader. A null list or object survives the round trip
 * as null.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;

import java.util.ArrayList;

public class CashierResponseInfoBean implements Parcelable {

    private OrderInfoBean orderInfo;  // 订单信息

    private ArrayList<AccountInfoBean> eppAccountUserInfoList;   // 获取用户信息list

    private ArrayList<PayChannelInfoBean> payModeStamp;

    private ArrayList<SalesModeBean> salesModeStamp;

    private SecurityInfoBean security;

    private String noticeList;

    private String notice;

    private boolean showResetPayPwd;


    /**
     * Empty instance for setters to fill; the lists and objects stay null until set.
     */
    public CashierResponseInfoBean() {}

    public CashierResponseInfoBean(Parcel in){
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match readFromParcel exactly, because fields are read back by position.
        // writeList writes each element with writeValue, so every list element must be a type
        // Parcel can write, such as a Parcelable.
        dest.writeList(salesModeStamp);
        dest.writeParcelable(orderInfo, flags);
        dest.writeList(eppAccountUserInfoList);
        dest.writeList(payModeStamp);
        dest.writeParcelable(security, flags);
        dest.writeInt(showResetPayPwd ? 1 : 0);
        dest.writeString(noticeList);
        dest.writeString(notice);

    }


    private void readFromParcel(Parcel in){
        // readArrayList returns a raw ArrayList that is assigned unchecked; the class loader lets
        // Parcelable elements of that type be recreated.
        salesModeStamp = in.readArrayList(SalesModeBean.class.getClassLoader());
        orderInfo = in.readParcelable(OrderInfoBean.class.getClassLoader());
        eppAccountUserInfoList = in.readArrayList(AccountInfoBean.class.getClassLoader());
        payModeStamp = in.readArrayList(PayChannelInfoBean.class.getClassLoader());
        security = in.readParcelable(SecurityInfoBean.class.getClassLoader());
        // Any nonzero int reads as true, which covers the 1 written for true.
        showResetPayPwd = in.readInt() != 0;
        noticeList = in.readString();
        notice = in.readString();
    }



    /**
     * Required by the Parcelable contract; the framework uses it to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<CashierResponseInfoBean> CREATOR = new Parcelable.Creator<CashierResponseInfoBean>() {
        @Override
        public CashierResponseInfoBean createFromParcel(Parcel in) {
            return new CashierResponseInfoBean(in);
        }

        @Override
        public CashierResponseInfoBean[] newArray(int size) {
            return new CashierResponseInfoBean[size];
        }
    };


}
