/*
 * Bundles four promotion values (a sales-info object, a random-sales object, a list of coupon
 * entries and a coupons-info object) and carries them between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the four fields in one fixed order. Adding or
 * reordering a field therefore means changing both places together, or later fields would be read
 * from the wrong position.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.RandomSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCouponsInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.NewEppSalseInfo;

import java.util.ArrayList;

public class Promotion implements Parcelable{

    public Promotion() {
    }
    /**
     * 支付优惠活动
     */
    private NewEppSalseInfo eppSalesInfoV2;

    /**
     * 优惠活动 随机立减封装信息
     */
    private RandomSalse channelRandomSales;
    //优惠券信息
    private ArrayList<CoupondsSalse> couponInfos;
    private  EppCouponsInfo eppCouponsInfo;

    public NewEppSalseInfo getEppSalesInfoV2() {
        return eppSalesInfoV2;
    }

    public void setEppSalesInfoV2(NewEppSalseInfo eppSalesInfoV2) {
        this.eppSalesInfoV2 = eppSalesInfoV2;
    }

    public RandomSalse getChannelRandomSales() {
        return channelRandomSales;
    }

    public void setChannelRandomSales(RandomSalse channelRandomSales) {
        this.channelRandomSales = channelRandomSales;
    }

    public ArrayList<CoupondsSalse> getCouponInfos() {
        return couponInfos;
    }

    public void setCouponInfos(ArrayList<CoupondsSalse> couponInfos) {
        this.couponInfos = couponInfos;
    }

    public EppCouponsInfo getEppCouponsInfo() {
        return eppCouponsInfo;
    }

    public void setEppCouponsInfo(EppCouponsInfo eppCouponsInfo) {
        this.eppCouponsInfo = eppCouponsInfo;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Each nested object is
     * rebuilt with its own class's loader, and a field that was written as null comes back as
     * null.
     */
    public Promotion(Parcel in) {
        eppSalesInfoV2 = in.readParcelable(NewEppSalseInfo.class.getClassLoader());
        channelRandomSales = in.readParcelable(RandomSalse.class.getClassLoader());
        // The list comes back as a raw ArrayList whose elements are read with CoupondsSalse's
        // loader, so element types are not checked at this point.
        couponInfos = in.readArrayList(CoupondsSalse.class.getClassLoader());
        eppCouponsInfo = in.readParcelable(EppCouponsInfo.class.getClassLoader());
    }

    /**
     * Parcel.readParcelable uses this, for example when InstallmentItem rebuilds its nested
     * promotion.
     */
    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(eppSalesInfoV2, flags);
        dest.writeParcelable(channelRandomSales, flags);
        // writeList stores each element through writeValue, so every coupon entry must itself be a
        // type Parcel can write; a null list is stored as a marker and read back as null.
        dest.writeList(couponInfos);
        dest.writeParcelable(eppCouponsInfo, flags);
    }
}
