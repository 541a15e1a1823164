/*
 * Holds one discount entry and carries it across Android Parcel boundaries: names, a code, a
 * description, a long amount, a type and installment periods. writeToParcel and the Parcel
 * constructor must visit the seven fields in the same sequence, because a Parcel stores values by
 * position with no field names. CREATOR is the entry point the platform calls to rebuild
 * instances.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.salse;

import android.os.Parcel;
import android.os.Parcelable;

//银行优惠
public class CoupondsSalse implements Parcelable {
    /**
     * Declared ahead of the other fields, but written and read last in the Parcel. A new field
     * must be appended after it on both sides to keep the positions aligned.
     */
    private String couponTypeName ;
    public String getCouponTypeName() {
        return couponTypeName;
    }

    public void setCouponTypeName(String couponTypeName) {
        this.couponTypeName = couponTypeName;
    }


    private String couponName;
    private String couponCode;
    private String discountDes;
    /**
     * Primitive long, so an unset amount is 0 rather than null. It crosses the Parcel through
     * writeLong and readLong without loss.
     */
    private long discountAmount;
    private String couponType;
    private String installmentPeriods;

    public CoupondsSalse() {
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getDiscountDes() {
        return discountDes;
    }

    public void setDiscountDes(String discountDes) {
        this.discountDes = discountDes;
    }

    public long getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(long discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getInstallmentPeriods() {
        return installmentPeriods;
    }

    public void setInstallmentPeriods(String installmentPeriods) {
        this.installmentPeriods = installmentPeriods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the wire format: couponName first through couponTypeName last, mirrored
        // line for line by the Parcel constructor.
        parcel.writeString(couponName);
        parcel.writeString(couponCode);
        parcel.writeString(discountDes);
        parcel.writeLong(discountAmount);
        parcel.writeString(couponType);
        parcel.writeString(installmentPeriods);
        parcel.writeString(couponTypeName);
    }

    /**
     * Rebuilds an instance by reading values in exactly writeToParcel's order. Null strings
     * written by writeString come back as null.
     */
    public CoupondsSalse(Parcel parcel){
        couponName = parcel.readString();
        couponCode = parcel.readString();
        discountDes = parcel.readString();
        discountAmount= parcel.readLong();
        couponType = parcel.readString();
        installmentPeriods = parcel.readString();
        couponTypeName = parcel.readString();
    }

    public static final Parcelable.Creator<CoupondsSalse> CREATOR = new Parcelable.Creator<CoupondsSalse>() {
        public CoupondsSalse createFromParcel(Parcel in) {
            return new CoupondsSalse(in);
        }

        public CoupondsSalse[] newArray(int size) {
            return new CoupondsSalse[size];
        }
    };


}
