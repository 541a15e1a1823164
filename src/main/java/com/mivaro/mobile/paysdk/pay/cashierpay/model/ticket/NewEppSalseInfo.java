/*
 * Holds a list of SalesModeBean entries and a total amount string, carried across a Parcel.
 * writeToParcel puts the total amount first and the list second, and the protected Parcel
 * constructor, reached through CREATOR, reads them in that same order.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;

import java.util.ArrayList;

/**
 * Function:eppsales
 */
public class NewEppSalseInfo implements Parcelable {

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

    public NewEppSalseInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    protected NewEppSalseInfo(Parcel in) {
        totalAmount = in.readString();
        // readArrayList uses the SalesModeBean class loader to recreate each element that
        // writeList stored, and it returns a new ArrayList rather than the original instance. A
        // null list stays null and an empty list stays empty.
        salesInfo = in.readArrayList(SalesModeBean.class.getClassLoader());


    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalAmount);
        dest.writeList(salesInfo);
    }

    public static final Creator<NewEppSalseInfo> CREATOR = new Creator<NewEppSalseInfo>() {
        @Override
        public NewEppSalseInfo createFromParcel(Parcel in) {
            return new NewEppSalseInfo(in);
        }

        @Override
        public NewEppSalseInfo[] newArray(int size) {
            return new NewEppSalseInfo[size];
        }
    };
}
