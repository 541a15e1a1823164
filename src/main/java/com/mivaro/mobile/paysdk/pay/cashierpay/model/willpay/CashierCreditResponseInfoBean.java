/*
 * Carries four values as an Android Parcelable: a flag for showing a reset of the payment
 * password, a simple password string, the selected pay mode key and a nested WillOrderInfoBean.
 * The public constructor leaves every field unset. The Parcel constructor rebuilds an instance
 * through readFromParcel. A Parcel is read back in sequence with no field names, so writeToParcel
 * and readFromParcel must handle the fields in the same order.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay;

import android.os.Parcel;
import android.os.Parcelable;

public class CashierCreditResponseInfoBean implements Parcelable {

    /**
     * 是否显示重置支付密码
     */
    private boolean showResetPayPwd;
    /**
     * 简易密码
     */
    private String simplePass;
    /**
     * 所选择的支付模式
     */
    private String payModeKey;
    /**
     * 返回订单model
     */
    private WillOrderInfoBean orderInfo;
    
    
    /**
     * @return the showResetPayPwd
     */
    public boolean isShowResetPayPwd() {
        return showResetPayPwd;
    }


    
    /**
     * @param showResetPayPwd the showResetPayPwd to set
     */
    public void setShowResetPayPwd(boolean showResetPayPwd) {
        this.showResetPayPwd = showResetPayPwd;
    }


    
    /**
     * @return the simplePass
     */
    public String getSimplePass() {
        return simplePass;
    }


    
    /**
     * @param simplePass the simplePass to set
     */
    public void setSimplePass(String simplePass) {
        this.simplePass = simplePass;
    }


    
    /**
     * @return the payModeKey
     */
    public String getPayModeKey() {
        return payModeKey;
    }


    
    /**
     * @param payModeKey the payModeKey to set
     */
    public void setPayModeKey(String payModeKey) {
        this.payModeKey = payModeKey;
    }


    
    /**
     * @return the orderInfo
     */
    public WillOrderInfoBean getOrderInfo() {
        return orderInfo;
    }


    
    /**
     * @param orderInfo the orderInfo to set
     */
    public void setOrderInfo(WillOrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }


    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order is simplePass, payModeKey, orderInfo, then the flag. readFromParcel reads in
        // exactly this order, so a new field must go at the same position in both methods.
        parcel.writeString(simplePass);
        parcel.writeString(payModeKey);
        parcel.writeParcelable(orderInfo, flags);
        // The boolean is stored as an int, with true as 1 and false as 0. readFromParcel maps any
        // non-zero value back to true.
        parcel.writeInt(showResetPayPwd ? 1 : 0);
    }

    /**
     * CREATOR is the static field the Android Parcelable mechanism looks up to rebuild instances.
     * Here it delegates to the Parcel constructor.
     */
    public static final Creator<CashierCreditResponseInfoBean> CREATOR = new Creator<CashierCreditResponseInfoBean>() {
        public CashierCreditResponseInfoBean createFromParcel(Parcel in) {
            return new CashierCreditResponseInfoBean(in);
        }

        public CashierCreditResponseInfoBean[] newArray(int size) {
            return new CashierCreditResponseInfoBean[size];
        }
    };

    private void readFromParcel(Parcel in) {
        simplePass = in.readString();
        payModeKey = in.readString();
        // The nested bean is read with its own class loader so the Parcel can resolve its class. A
        // null written by writeParcelable comes back as null.
        orderInfo = in.readParcelable(WillOrderInfoBean.class.getClassLoader());
        showResetPayPwd = in.readInt() != 0;
    }

    public CashierCreditResponseInfoBean() {
        super();
    }

    public CashierCreditResponseInfoBean(Parcel in) {
        readFromParcel(in);
    }
}
