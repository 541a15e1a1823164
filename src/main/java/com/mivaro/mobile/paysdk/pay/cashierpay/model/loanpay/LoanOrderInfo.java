/*
 * Holds a loan order summary as a Parcelable that is nested inside CashierLoanResponseInfoBean:
 * the pay order id, the total fee and final pay amount as strings, and the merchant order ids it
 * covers. Serialization writes the three strings, then an explicit array length, then the array
 * itself. readFromParcel uses that length to size the array before filling it, so the length
 * prefix and the array must stay adjacent and in step.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 贷款支付订单信息实体类
 */

public class LoanOrderInfo implements Parcelable {

    private String payOrderId;
    private String finalPayAmount;
    private String[] merchantOrderIds;
    private String totalFee;

    public LoanOrderInfo() {

    }

    public LoanOrderInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public String[] getMerchantOrderIds() {
        return merchantOrderIds;
    }

    public void setMerchantOrderIds(String[] merchantOrderIds) {
        this.merchantOrderIds = merchantOrderIds;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payOrderId);
        dest.writeString(totalFee);
        dest.writeString(finalPayAmount);
        // The length prefix lets readFromParcel allocate the target array; for example ["A","B"]
        // writes 2 followed by the two strings, and null writes 0.
        if (merchantOrderIds != null) {
            dest.writeInt(merchantOrderIds.length);
        } else {
            dest.writeInt(0);
        }
        // a null array is written as an empty one so that the length read back matches
        dest.writeStringArray(merchantOrderIds != null ? merchantOrderIds : new String[0]);
    }

    private void readFromParcel(Parcel parcel) {
        payOrderId = parcel.readString();
        totalFee = parcel.readString();
        finalPayAmount = parcel.readString();
        int length = parcel.readInt();
        // The write side never stores null, so a null merchantOrderIds comes back as an empty
        // array rather than null.
        merchantOrderIds = new String[length];
        // readStringArray fills the preallocated array in place, so its size must equal the length
        // writeStringArray recorded.
        parcel.readStringArray(merchantOrderIds);
    }

    public static final Creator<LoanOrderInfo> CREATOR = new Creator<LoanOrderInfo>() {
        @Override
        public LoanOrderInfo createFromParcel(Parcel source) {
            return new LoanOrderInfo(source);
        }

        @Override
        public LoanOrderInfo[] newArray(int size) {
            return new LoanOrderInfo[size];
        }
    };
}
