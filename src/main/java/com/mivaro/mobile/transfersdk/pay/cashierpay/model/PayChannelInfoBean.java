/*
 * Describes one payment channel offered by the cashier: its codes and name, whether it can be
 * used, its balance, an optional quick-pay card, quota and limits, sales channels and notice
 * texts. SdkChannelCheckedAdapter renders one row per instance and treats a non-null qpayStamp as
 * a card row. The class is Parcelable, with eighteen fields written and read in matching order. It
 * is also Comparable, so that usable channels sort ahead of unusable ones.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.CardInfoBean;

import java.util.ArrayList;

public class PayChannelInfoBean implements Parcelable, Comparable<PayChannelInfoBean> {
    /**
     * The adapter compares this with "EPP_BALANCE" to decide on the link row, and with
     * Strs.TYPECODEADDNEWCARD to find the add-new-card row.
     */
    private String payTypeCode; //支付方式类型编码
    private String payChannelCode;//具体支付方式编码
    private String name;//支付方式名称
    private String rcsCode;
    private String providerCode;//支付渠道
    private boolean isUsable;//支付方式是否可用
    /**
     * Kept as a string: the adapter hides the balance when it is empty or the text "null", and
     * otherwise converts it with StringUtil.fenToYuan.
     */
    private String balance;//账户余额
    private boolean isChecked;//是否选中
    /**
     * When non-null, the adapter shows the card's bank name, type and end number instead of the
     * channel name and balance.
     */
    private CardInfoBean qpayStamp;//快捷支付卡信息
    private QuotaInfoBean quota;//限额信息
    private ArrayList<SalesModeBean> salesChannel;//营销活动渠道信息列表
    private String protocolUrl;
    private String bankNotice;
    private String tips;//不可用原因（当支付方式不可用时，显示不可用的原因）
    /**
     * The adapter shows this as a clickable link only on EPP_BALANCE channels.
     */
    private String highlightTips;//高亮显示的链接文案
    /**
     * The limits are strings that the adapter passes to StringUtil.fenToYuanForChannel. A
     * quick-pay row shows singleLimit with dayLimit; other rows show singleLimit with
     * monthSumLimit.
     */
    private String monthSumLimit;//月累计限额
    private String singleLimit;//单笔限额
    private String dayLimit;//日累计限额

    public String getBankNotice() {
        return bankNotice;
    }

    public void setBankNotice(String bankNotice) {
        this.bankNotice = bankNotice;
    }

    public String getHighlightTips() {
        return highlightTips;
    }

    public void setHighlightTips(String highlightTips) {
        this.highlightTips = highlightTips;
    }

    public PayChannelInfoBean() {
    }

    /**
     * Used by CREATOR to rebuild an instance from a Parcel.
     */
    public PayChannelInfoBean(Parcel in) {
        readFromParcel(in);
    }

    public ArrayList<SalesModeBean> getSalesChannel() {
        return salesChannel;
    }

    public void setSalesChannel(ArrayList<SalesModeBean> salesChannel) {
        this.salesChannel = salesChannel;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public CardInfoBean getQpayStamp() {
        return qpayStamp;
    }

    public void setQpayStamp(CardInfoBean qpayStamp) {
        this.qpayStamp = qpayStamp;
    }

    public QuotaInfoBean getQuota() {
        return quota;
    }

    public void setQuota(QuotaInfoBean quota) {
        this.quota = quota;
    }

    public boolean isIsUsable() {
        return isUsable;
    }

    public void setIsUsable(boolean isUsable) {
        this.isUsable = isUsable;
    }

    public boolean isIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public static final Creator<PayChannelInfoBean> CREATOR = new Creator<PayChannelInfoBean>() {
        @Override
        public PayChannelInfoBean createFromParcel(Parcel in) {
            return new PayChannelInfoBean(in);
        }

        @Override
        public PayChannelInfoBean[] newArray(int size) {
            return new PayChannelInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order: the three limits come right after
        // quota and before salesChannel. readFromParcel follows this order, and it is this order
        // the two methods must keep in step.
        dest.writeString(payTypeCode);
        dest.writeString(payChannelCode);
        dest.writeString(name);
        dest.writeString(rcsCode);
        dest.writeString(providerCode);
        dest.writeInt(isUsable ? 1 : 0);
        dest.writeString(balance);
        dest.writeInt(isChecked ? 1 : 0);
        // qpayStamp and quota may be null; writeParcelable records that and readParcelable returns
        // null for it.
        dest.writeParcelable(qpayStamp, flags);
        dest.writeParcelable(quota, flags);
        dest.writeString(monthSumLimit);
        dest.writeString(singleLimit);
        dest.writeString(dayLimit);
        dest.writeList(salesChannel);
        dest.writeString(protocolUrl);
        dest.writeString(bankNotice);
        dest.writeString(tips);
        dest.writeString(highlightTips);
    }

    private void readFromParcel(Parcel in) {
        payTypeCode = in.readString();
        payChannelCode = in.readString();
        name = in.readString();
        rcsCode = in.readString();
        providerCode = in.readString();
        isUsable = in.readInt() != 0;
        balance = in.readString();
        isChecked = in.readInt() != 0;
        // Each nested type is read with its own class's loader so the Parcel can create it by
        // name.
        qpayStamp = in.readParcelable(CardInfoBean.class.getClassLoader());
        quota = in.readParcelable(QuotaInfoBean.class.getClassLoader());
        monthSumLimit = in.readString();
        singleLimit = in.readString();
        dayLimit = in.readString();
        salesChannel = in.readArrayList(SalesModeBean.class.getClassLoader());
        protocolUrl = in.readString();
        bankNotice = in.readString();
        tips = in.readString();
        highlightTips = in.readString();
    }

    public String getMonthSumLimit() {
        return monthSumLimit;
    }

    public void setMonthSumLimit(String monthSumLimit) {
        this.monthSumLimit = monthSumLimit;
    }

    public String getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(String singleLimit) {
        this.singleLimit = singleLimit;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    @Override
    public int compareTo(PayChannelInfoBean payChannelInfoBean) {

        // Orders only by usability: two channels with the same flag compare equal, so a stable
        // sort such as Collections.sort keeps their original order. For a usable a and an unusable
        // b, a.compareTo(b) is -1 and b.compareTo(a) is 1, which puts a first.
        if (isIsUsable() == payChannelInfoBean.isIsUsable()) {
            return 0;
        }
        return isIsUsable() ? -1 : 1 ;
    }
}
