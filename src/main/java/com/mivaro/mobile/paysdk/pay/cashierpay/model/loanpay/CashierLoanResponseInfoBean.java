/*
 * Carries the outcome of a loan payment as a Parcelable so it can cross Android component
 * boundaries: an order summary, a pay mode key, a reset-password flag and a simplePass string.
 * writeToParcel and readFromParcel are a matched pair that visit simplePass, payModeKey, orderInfo
 * and then the flag in the same order. CREATOR rebuilds an instance through the Parcel
 * constructor.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 贷款支付结果实体类
 */

public class CashierLoanResponseInfoBean implements Parcelable {

    private LoanOrderInfo orderInfo;
    private String payModeKey;
    private boolean showResetPayPwd;
    private String simplePass;

    public CashierLoanResponseInfoBean() {

    }

    /**
     * Used by CREATOR; the Parcel must hold data written by writeToParcel, because fields are read
     * back strictly by position.
     */
    public CashierLoanResponseInfoBean(Parcel parcel) {
        readFromParcel(parcel);
    }

    public LoanOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(LoanOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getPayModeKey() {
        return payModeKey;
    }

    public void setPayModeKey(String payModeKey) {
        this.payModeKey = payModeKey;
    }

    public boolean isShowResetPayPwd() {
        return showResetPayPwd;
    }

    public void setShowResetPayPwd(boolean showResetPayPwd) {
        this.showResetPayPwd = showResetPayPwd;
    }

    public String getSimplePass() {
        return simplePass;
    }

    public void setSimplePass(String simplePass) {
        this.simplePass = simplePass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(simplePass);
        parcel.writeString(payModeKey);
        // The nested LoanOrderInfo writes its own fields here; a null orderInfo is stored as a
        // null marker and reads back as null.
        parcel.writeParcelable(this.orderInfo, i);
        // Stored as 1 or 0; readFromParcel treats any nonzero int as true.
        parcel.writeInt(this.showResetPayPwd ? 1 : 0);
    }

    private void readFromParcel(Parcel parcel) {
        this.simplePass = parcel.readString();
        this.payModeKey = parcel.readString();
        this.orderInfo = parcel.readParcelable(LoanOrderInfo.class.getClassLoader());
        this.showResetPayPwd = parcel.readInt() == 0 ? false : true;
    }

    public static final Creator<CashierLoanResponseInfoBean> CREATOR = new Creator<CashierLoanResponseInfoBean>() {
        @Override
        public CashierLoanResponseInfoBean createFromParcel(Parcel source) {
            return new CashierLoanResponseInfoBean(source);
        }

        @Override
        public CashierLoanResponseInfoBean[] newArray(int size) {
            return new CashierLoanResponseInfoBean[size];
        }
    };
}
