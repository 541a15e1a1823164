/*
 * Models one coupon: its number, name, balance and amount strings, descriptive and validity texts,
 * several code strings, a channel flag and a display amount. EppCouponsInfo carries lists of it
 * through writeList and readArrayList. writeToParcel and readFromParcel form a fixed sequence of
 * fifteen values that must match exactly: thirteen strings, one int, then one more string. The
 * private Parcel constructor is used only by CREATOR.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

//优惠券类型

public class VirtualTicketBean implements Parcelable {
    private String couponNum;
    private String couponName;
    /**
     * Balance, amount and showAmount are strings, stored and parcelled verbatim with no numeric
     * parsing or validation in this class.
     */
    private String balance;
    private String amount;
    private String activityDescription;
    private String bonusRulesDesc;
    private String validityBeginning;
    private String validityEnding;
    private String repeatedUse;
    private String payTypeCode;
    private String rcsCode;
    private String providerCode;
    private String payChannelCode;
    /**
     * Defaults to false and crosses the Parcel as an int, 1 for true and 0 for false.
     */
    private boolean isChannelCoupon;
    private String showAmount;

    public String getShowAmount() {
        return showAmount;
    }

    public void setShowAmount(String showAmount) {
        this.showAmount = showAmount;
    }

    public boolean isIsChannelCoupon() {
        return isChannelCoupon;
    }

    public void setIsChannelCoupon(boolean isChannelCoupon) {
        this.isChannelCoupon = isChannelCoupon;
    }

    public VirtualTicketBean() {
    }

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getActivityDescription() {
        return activityDescription;
    }

    public void setActivityDescription(String activityDescription) {
        this.activityDescription = activityDescription;
    }

    public String getBonusRulesDesc() {
        return bonusRulesDesc;
    }

    public void setBonusRulesDesc(String bonusRulesDesc) {
        this.bonusRulesDesc = bonusRulesDesc;
    }

    public String getValidityBeginning() {
        return validityBeginning;
    }

    public void setValidityBeginning(String validityBeginning) {
        this.validityBeginning = validityBeginning;
    }

    public String getValidityEnding() {
        return validityEnding;
    }

    public void setValidityEnding(String validityEnding) {
        this.validityEnding = validityEnding;
    }

    public String getRepeatedUse() {
        return repeatedUse;
    }

    public void setRepeatedUse(String repeatedUse) {
        this.repeatedUse = repeatedUse;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the contract with readFromParcel. payChannelCode is the thirteenth
     * string, followed by the flag int and then showAmount. Inserting a field anywhere requires
     * the same insertion at the same spot in readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponNum);
        dest.writeString(couponName);
        dest.writeString(balance);
        dest.writeString(amount);
        dest.writeString(activityDescription);
        dest.writeString(bonusRulesDesc);
        dest.writeString(validityBeginning);
        dest.writeString(validityEnding);
        dest.writeString(repeatedUse);
        dest.writeString(payTypeCode);
        dest.writeString(rcsCode);
        dest.writeString(providerCode);
        dest.writeString(payChannelCode);
        // For example, a channel coupon writes 1 here, and readFromParcel treats any non-zero
        // value as true.
        dest.writeInt(isChannelCoupon?1:0);
        dest.writeString(showAmount);
    }

    /**
     * Consumes values in writeToParcel's exact sequence. A missing or extra read would shift every
     * later value into the wrong member.
     */
    private void readFromParcel(Parcel in) {
        couponNum = in.readString();
        couponName = in.readString();
        balance = in.readString();
        amount = in.readString();
        activityDescription = in.readString();
        bonusRulesDesc = in.readString();
        validityBeginning = in.readString();
        validityEnding = in.readString();
        repeatedUse = in.readString();
        payTypeCode = in.readString();
        rcsCode = in.readString();
        providerCode = in.readString();
        payChannelCode = in.readString();
        isChannelCoupon = in.readInt()!=0;
        showAmount = in.readString();
    }

    /**
     * Private, so instances built from a Parcel come only through CREATOR. All of the reading
     * happens in readFromParcel.
     */
    private VirtualTicketBean(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<VirtualTicketBean> CREATOR = new Creator<VirtualTicketBean>() {
        @Override
        public VirtualTicketBean createFromParcel(Parcel in) {
            return new VirtualTicketBean(in);
        }

        @Override
        public VirtualTicketBean[] newArray(int size) {
            return new VirtualTicketBean[size];
        }
    };

    /**
     * These accessors sit after CREATOR, but payChannelCode is still parcelled, written and read
     * just before the flag int.
     */
    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }
}
