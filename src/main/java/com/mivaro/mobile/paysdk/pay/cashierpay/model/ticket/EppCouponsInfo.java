/*
 * Groups a total amount string with a list of VirtualTicketBean entries and passes both through a
 * Parcel. writeToParcel writes the total and then the list, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that order.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EppCouponsInfo implements Parcelable {

    private String totalAmount;//合计金额券
    private ArrayList<VirtualTicketBean> couponsInfo;//券各自的属性

    public String getTotalAmount() {

        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public ArrayList<VirtualTicketBean> getCouponsInfo() {
        return couponsInfo;
    }

    public void setCouponsInfo(ArrayList<VirtualTicketBean> couponsInfo) {
        this.couponsInfo = couponsInfo;
    }

    public EppCouponsInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected EppCouponsInfo(Parcel in) {
        totalAmount = in.readString();
        // Passing the VirtualTicketBean class loader lets readArrayList load the element classes
        // that writeList recorded. A list written as null reads back as null, and an empty list
        // reads back as empty.
        couponsInfo = in.readArrayList(VirtualTicketBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalAmount);
        dest.writeList(couponsInfo);
    }
    public static final Creator<EppCouponsInfo> CREATOR = new Creator<EppCouponsInfo>() {
        @Override
        public EppCouponsInfo createFromParcel(Parcel in) {
            return new EppCouponsInfo(in);
        }

        @Override
        public EppCouponsInfo[] newArray(int size) {
            return new EppCouponsInfo[size];
        }
    };
}
