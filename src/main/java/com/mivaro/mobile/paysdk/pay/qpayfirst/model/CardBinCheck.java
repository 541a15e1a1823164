/*
 * Holds the bank and card details for one card, along with data used when paying with it. That
 * data covers the bank's names and codes, card type, pay type and channel codes, icon URL and a
 * list of BankSignInfo entries. It also carries two channel promotion objects, a promotion, the
 * final pay amount, deal info, a tips text and a read-only flag. Every value is set through plain
 * setters and read back through getters with no checks. writeToParcel writes all seventeen fields
 * in one fixed order, and readFromParcel restores them in that same order.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.RandomSalse;

import java.util.ArrayList;
import java.util.List;

public class CardBinCheck implements Parcelable {

    private String bankName;
    private String rcsCode;
    private String providerCode;
    private String bankNameAbbr;
    private String payTypeCode;
    private String cardTypeCn;
    /**
     * Typed as ArrayList to match the value readFromParcel assigns from Parcel.readArrayList;
     * being protected, it is reachable directly by subclasses and by classes in this package.
     */
    protected ArrayList<BankSignInfo> bankPropertyInfoList;

    private String payChannelCode;
    private String cardType;
    private String bankIconUrl;

    private SalesModeBean channelSalesModeStamp;// 单用户促销链接阶梯返现、自定义金额、固定金额 渠道优惠
    private RandomSalse channelRandomSales; //- 随机优惠

    private Promotion promotion;
    private String finalPayAmount;
    private DealInfo dealInfo;

    public DealInfo getDealInfo() {
        return dealInfo;
    }

    public void setDealInfo(DealInfo dealInfo) {
        this.dealInfo = dealInfo;
    }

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

    public RandomSalse getChannelRandomSales() {
        return channelRandomSales;
    }

    public void setChannelRandomSales(RandomSalse channelRandomSales) {
        this.channelRandomSales = channelRandomSales;
    }



    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNameAbbr() {
        return bankNameAbbr;
    }

    public void setBankNameAbbr(String bankNameAbbr) {
        this.bankNameAbbr = bankNameAbbr;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getCardTypeCn() {
        return cardTypeCn;
    }

    public void setCardTypeCn(String cardTypeCn) {
        this.cardTypeCn = cardTypeCn;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it change
     * this object.
     */
    public List<BankSignInfo> getBankPropertyInfoList() {
        return bankPropertyInfoList;
    }

    /**
     * Takes an ArrayList so the field type stays compatible with Parcel.readArrayList; a null
     * value is stored as given and written to the parcel as a null list.
     */
    public void setBankPropertyInfoList(ArrayList<BankSignInfo> bankPropertyInfoList) {
        this.bankPropertyInfoList = bankPropertyInfoList;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    public void setBankIconUrl(String bankIconUrl) {
        this.bankIconUrl = bankIconUrl;
    }

    /**
     * Leaves all references null and readOnly false until the setters are called.
     */
    public CardBinCheck() {

    }

    /**
     * Delegates to readFromParcel, which keeps the read order in one place beside writeToParcel.
     */
    public CardBinCheck(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout: the list, nine strings, readOnly, bankCardTips, the
        // two channel promotion objects, promotion, finalPayAmount, then dealInfo. readFromParcel
        // must read in exactly this sequence, or later fields receive the wrong data.
        dest.writeList(bankPropertyInfoList);
        dest.writeString(bankName);
        dest.writeString(bankNameAbbr);
        dest.writeString(cardTypeCn);
        dest.writeString(payTypeCode);
        dest.writeString(providerCode);
        dest.writeString(rcsCode);
        dest.writeString(bankIconUrl);
        dest.writeString(cardType);
        dest.writeString(payChannelCode);
        // The flag travels as an int: 1 for true and 0 for false.
        dest.writeInt(readOnly?1:0);
        dest.writeString(bankCardTips);

        // Nested Parcelable objects are written with their class names, so null values are allowed
        // and come back as null from readParcelable.
        dest.writeParcelable(channelSalesModeStamp, flags);
        dest.writeParcelable(channelRandomSales, flags);

        dest.writeParcelable(promotion, flags);
        dest.writeString(finalPayAmount);
        dest.writeParcelable(dealInfo, flags);

    }

    private void readFromParcel(Parcel in) {
        // Each nested read passes the class loader of the expected type so the Parcel can create
        // those classes; the list comes back as a raw ArrayList whose elements are BankSignInfo
        // objects.
        bankPropertyInfoList = in.readArrayList(BankSignInfo.class.getClassLoader());
        bankName = in.readString();
        bankNameAbbr = in.readString();
        cardTypeCn = in.readString();
        payTypeCode = in.readString();
        providerCode = in.readString();
        rcsCode = in.readString();
        bankIconUrl = in.readString();
        cardType = in.readString();
        payChannelCode = in.readString();
        // Any value other than 1 reads as false, which matches the 1/0 encoding in writeToParcel.
        readOnly = in.readInt() == 1;
        bankCardTips = in.readString();

        channelSalesModeStamp = in.readParcelable(SalesModeBean.class.getClassLoader());
        channelRandomSales = in.readParcelable(RandomSalse.class.getClassLoader());

        promotion = in.readParcelable(Promotion.class.getClassLoader());
        finalPayAmount = in.readString();
        dealInfo = in.readParcelable(DealInfo.class.getClassLoader());
    }

    /**
     * Android's unparcelling entry point: createFromParcel builds through the Parcel constructor,
     * and newArray returns a typed array filled with nulls.
     */
    public static final Creator<CardBinCheck> CREATOR = new Creator<CardBinCheck>() {
        @Override
        public CardBinCheck createFromParcel(Parcel in) {
            return new CardBinCheck(in);
        }

        @Override
        public CardBinCheck[] newArray(int size) {
            return new CardBinCheck[size];
        }
    };

    /**
     * Declared after CREATOR but parcelled right after readOnly; where a field sits in the source
     * has no effect on the parcel order.
     */
    private String bankCardTips;

    public String getBankCardTips() {
        return bankCardTips;
    }

    public void setBankCardTips(String bankCardTips) {
        this.bankCardTips = bankCardTips;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private boolean readOnly;


    public SalesModeBean getChannelSalesModeStamp() {
        return channelSalesModeStamp;
    }

    public void setChannelSalesModeStamp(SalesModeBean channelSalesModeStamp) {
        this.channelSalesModeStamp = channelSalesModeStamp;
    }
}
