/*
 * Pairs a list of SalesModeBean entries with a total amount string and transfers them through a
 * Parcel. Although salesInfo is declared first, the total amount is written and read first, so
 * both sides must keep that order.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;

import java.util.ArrayList;

/**
 * Function:eppsales
 */
public class EppSalseInfo implements Parcelable {

    private ArrayList<SalesModeBean> salesInfo;
    private String totalAmount;


    public ArrayList<SalesModeBean> getSalesInfo() {
        return salesInfo;
    }

    public void setSalesInfo(ArrayList<SalesModeBean> salesInfo) {
        this.salesInfo = salesInfo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public EppSalseInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    protected EppSalseInfo(Parcel in) {
        totalAmount = in.readString();
        // Uses the SalesModeBean class loader so readArrayList can load the element classes that
        // writeList stored. A list written as null reads back as null, not as an empty list.
        salesInfo = in.readArrayList(SalesModeBean.class.getClassLoader());


    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalAmount);
        dest.writeList(salesInfo);
    }

    public static final Creator<EppSalseInfo> CREATOR = new Creator<EppSalseInfo>() {
        @Override
        public EppSalseInfo createFromParcel(Parcel in) {
            return new EppSalseInfo(in);
        }

        @Override
        public EppSalseInfo[] newArray(int size) {
            return new EppSalseInfo[size];
        }
    };
}
