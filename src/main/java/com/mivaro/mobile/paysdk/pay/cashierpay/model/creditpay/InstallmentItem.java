/*
 * Describes one instalment option and passes it between Android components as a Parcelable. It
 * holds several amount and fee strings, an instalment count, a repay date, an auth code, a rate, a
 * coupon list, a nested Promotion and the boolean isSalseType. Amounts and counts are stored as
 * strings exactly as given, with no arithmetic in this class. writeToParcel and the Parcel
 * constructor share one field order that places finalEachWareFee, promotion and finalPayAmount
 * after the coupon list, although those fields are declared further down.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;

import java.util.ArrayList;

/**
 * 快捷支付分期方式实体类
 */

public class InstallmentItem implements Parcelable {

    private String finalTotalFee;
    //商品金额
    private String eachWareAmount;
    //该笔交易实际支付金额
    private String finalAmount;
    //分期数
    private String instalments;
    private String totalFee;
    private String eachWareFee;
    //每月固定还款日
    private String repayDate;
    //分期期数对应随机免息活动标识
    private  String authCode;
    //分期期数对应的利率
    private String rate;

    private ArrayList<CoupondsSalse> couponInfos;
    /**
     * true 表示有选中优惠
     * false 表示无选中
     */
    private boolean isSalseType = false;

    public InstallmentItem() {
        super();
    }


    public String getFinalTotalFee() {
        return finalTotalFee;
    }

    public void setFinalTotalFee(String finalTotalFee) {
        this.finalTotalFee = finalTotalFee;
    }

    public ArrayList<CoupondsSalse> getCouponInfos() {
        return couponInfos;
    }

    public void setCouponInfos(ArrayList<CoupondsSalse> couponInfos) {
        this.couponInfos = couponInfos;
    }

    public String getFinalEachWareFee() {
        return finalEachWareFee;
    }

    public void setFinalEachWareFee(String finalEachWareFee) {
        this.finalEachWareFee = finalEachWareFee;
    }

    private String finalEachWareFee;

    /**
     * The flag behind this getter is neither written to nor read from the parcel. An instance
     * built by the Parcel constructor therefore always has its initial false here, whatever value
     * the sender held.
     */
    public boolean isSalseType() {
        return isSalseType;
    }

    public void setIsSalseType(boolean isSalseType) {
        this.isSalseType = isSalseType;
    }

    public String getInstalments() {
        return instalments;
    }

    public void setInstalments(String instalments) {
        this.instalments = instalments;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getEachWareFee() {
        return eachWareFee;
    }

    public void setEachWareFee(String eachWareFee) {
        this.eachWareFee = eachWareFee;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public String getEachWareAmount() {
        return eachWareAmount;
    }

    public void setEachWareAmount(String eachWareAmount) {
        this.eachWareAmount = eachWareAmount;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    /**
     * Reads thirteen values in writeToParcel's order: nine strings, the coupon list, a string, the
     * promotion and a final string. Inserting a write without a matching read here would shift
     * every later value into the wrong field.
     */
    public InstallmentItem(Parcel in) {
        finalTotalFee = in.readString();
        eachWareAmount = in.readString();
        finalAmount = in.readString();
        instalments = in.readString();
        totalFee = in.readString();
        eachWareFee = in.readString();
        repayDate = in.readString();
        authCode = in.readString();
        rate = in.readString();
        // Coupon entries come back as a raw list read with CoupondsSalse's loader; a null list
        // written by writeList is read back as null.
        couponInfos = in.readArrayList(CoupondsSalse.class.getClassLoader());
        finalEachWareFee = in.readString();
        // The nested Promotion is rebuilt through its own CREATOR and its own field order; a null
        // promotion stays null.
        promotion = in.readParcelable(Promotion.class.getClassLoader());
        finalPayAmount = in.readString();

    }

    /**
     * createFromParcel builds each item through the Parcel constructor, and newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<InstallmentItem> CREATOR = new Parcelable.Creator<InstallmentItem>() {
        @Override
        public InstallmentItem createFromParcel(Parcel source) {
            return new InstallmentItem(source);
        }

        @Override
        public InstallmentItem[] newArray(int size) {
            return new InstallmentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private Promotion promotion;
    private String finalPayAmount;

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    /**
     * This order must mirror the Parcel constructor. The flags are passed on to the nested
     * promotion so that its own nested objects receive them as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(finalTotalFee);
        dest.writeString(eachWareAmount);
        dest.writeString(finalAmount);
        dest.writeString(instalments);
        dest.writeString(totalFee);
        dest.writeString(eachWareFee);
        dest.writeString(repayDate);
        dest.writeString(authCode);
        dest.writeString(rate);
        dest.writeList(couponInfos);
        dest.writeString(finalEachWareFee);
        // writeParcelable stores Promotion's class name before its fields, which is what
        // readParcelable with Promotion's loader expects when reading.
        dest.writeParcelable(promotion, flags);
        dest.writeString(finalPayAmount);

    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
