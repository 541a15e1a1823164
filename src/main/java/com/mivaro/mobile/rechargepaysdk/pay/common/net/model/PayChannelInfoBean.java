/*
 * Holds one payment channel entry: identifying codes, a name, usability and selection flags, a
 * balance, card and quota objects, three limit strings, a list of sales activities, a protocol
 * link, a bank notice and an unavailability tip. It crosses Android component boundaries as a
 * Parcelable. writeToParcel lays the fields down in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. compareTo lets a list of channels
 * be sorted so usable entries come first.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.CardInfoBean;

import java.util.ArrayList;

public class PayChannelInfoBean implements Parcelable, Comparable<PayChannelInfoBean> {

    /**
     * Android calls createFromParcel to rebuild an instance from data written by writeToParcel,
     * and newArray when it needs a typed array; the field must stay public static and named
     * CREATOR for the framework to find it.
     */
    public static final Parcelable.Creator<PayChannelInfoBean> CREATOR =
            new Parcelable.Creator<PayChannelInfoBean>() {

                @Override
                public PayChannelInfoBean createFromParcel(Parcel source) {
                    return new PayChannelInfoBean(source);
                }

                @Override
                public PayChannelInfoBean[] newArray(int size) {
                    return new PayChannelInfoBean[size];
                }
            };

    //具体支付产品码
    private String rcsCode;
    //一级支付产品码
    private String providerCode;

    //支付工具类型
    private String payTypeCode;

    //是否可用
    private boolean isUsable;

    private boolean isChecked;

    //可用余额
    private String balance;

    private CardInfoBean qpayStamp;//卡信息

    private QuotaInfoBean quota;//卡的限额信息

    private String monthSumLimit;//月累计限额
    private String singleLimit;//单笔限额
    private String dayLimit;//单日限额

    private ArrayList<SalesModeBean> salesChannel;//营销活动信息

    private String payChannelCode;//支付渠道代码

    private String protocolUrl;//协议链接

    private String bankNotice;//银行公告

    /*不可用原因*/
    private String tips;

    public PayChannelInfoBean() {
    }

    /**
     * Restores every field from a Parcel. It only works on data produced by writeToParcel, because
     * fields are read by position with no tags.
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

    //支付方式名称
    private String name;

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

    public String getBankNotice() {
        return bankNotice;
    }

    public void setBankNotice(String bankNotice) {
        this.bankNotice = bankNotice;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 17 fields in a fixed order that readFromParcel replays. Adding, removing or
        // reordering a write here without the same change there misaligns every later read.
        dest.writeString(this.payTypeCode);
        dest.writeString(this.payChannelCode);
        dest.writeString(this.name);
        dest.writeString(this.rcsCode);
        dest.writeString(this.providerCode);
        // Booleans go out as 1 or 0 and are read back with != 0.
        dest.writeInt(this.isUsable ? 1 : 0);
        dest.writeString(this.balance);
        dest.writeInt(this.isChecked ? 1 : 0);
        // writeParcelable records the class name before the contents, so a null card or quota is
        // written as a null marker and comes back as null.
        dest.writeParcelable(this.qpayStamp, flags);
        dest.writeParcelable(this.quota, flags);
        dest.writeString(this.monthSumLimit);
        dest.writeString(this.singleLimit);
        dest.writeString(this.dayLimit);
        // writeList tags each element with its type. A null list is written as length -1 and read
        // back as null by readArrayList.
        dest.writeList(this.salesChannel);
        dest.writeString(this.protocolUrl);
        dest.writeString(this.bankNotice);
        dest.writeString(this.tips);
    }

    private void readFromParcel(Parcel in) {
        this.payTypeCode = in.readString();
        this.payChannelCode = in.readString();
        this.name = in.readString();
        this.rcsCode = in.readString();
        this.providerCode = in.readString();
        this.isUsable = in.readInt() != 0;
        this.balance = in.readString();
        this.isChecked = in.readInt() != 0;
        // Class loaders are passed so the framework can locate the CREATOR of the nested types,
        // which may live in another package.
        this.qpayStamp = in.readParcelable(CardInfoBean.class.getClassLoader());
        this.quota = in.readParcelable(QuotaInfoBean.class.getClassLoader());
        this.monthSumLimit = in.readString();
        this.singleLimit = in.readString();
        this.dayLimit = in.readString();
        this.salesChannel = in.readArrayList(SalesModeBean.class.getClassLoader());
        this.protocolUrl = in.readString();
        this.bankNotice = in.readString();
        this.tips = in.readString();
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

    // 可用的支付方式排在前面
    @Override
    public int compareTo(PayChannelInfoBean payChannelInfoBean) {
        // Only isUsable is compared. A usable entry against an unusable one gives -1, the reverse
        // gives 1, and two entries with the same flag give 0. A stable sort such as
        // Collections.sort therefore keeps the incoming order inside each group. A null argument
        // throws NullPointerException.
        return isIsUsable() == payChannelInfoBean.isIsUsable() ? 0 : isIsUsable() ? -1 : 1;
    }
}
