/*
 * Describes one payment channel offered by the cashier and moves it between Android components as
 * a Parcelable. A channel has codes and a name, usable and checked flags, limits, card and quota
 * data, instalment settings, sales, coupons and promotions. writeToParcel flattens the fields in a
 * fixed order, and readFromParcel, reached through the Parcel constructor and CREATOR, reads them
 * back in that order, so the two must change together. compareTo orders channels by the usable
 * flag alone, putting usable ones first. Fields are declared in several places in the class, and
 * the parcel order follows writeToParcel, not the declaration order.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.RandomSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCouponsInfo;

import java.util.ArrayList;

/**
 * 支付通道
 */
public class PayChannelInfoBean implements Parcelable, Comparable<PayChannelInfoBean> {
    /**
     * installmentsName is the last value in the parcel, written after highlightTips.
     */
    public String getInstallmentsName() {
        return installmentsName;
    }

    public void setInstallmentsName(String installmentsName) {
        this.installmentsName = installmentsName;
    }

    /**
     * 支付方式
     */
    private String payTypeCode;
    /**
     * 支付通道代码
     */
    private String payChannelCode;
    /**
     * 支付通道名称
     */
    private String name;
    /**
     * 筛选迅联通道的code
     */
    private String rcsCode;
    /**
     * 存储银联通道信息
     */
    private String providerCode;
    /**
     * 是否是可用支付通道 true:可用 false:不可用
     */
    private boolean isUsable;
    /**
     * 额度信息
     */
    private String balance;
    /**
     * 是否选择
     */
    private boolean isChecked;
    /**
     * 进行二次鉴权的关键标示
     */
    private CardInfoBean qpayStamp;
    /**
     * 额度信息
     */
    private QuotaInfoBean quota;
    /**
     * The three limits are kept as Strings and parcelled right after quota, in the order
     * monthSumLimit, singleLimit, dayLimit.
     */
    private String monthSumLimit;
    private String singleLimit;
    private String dayLimit;
    /**
     * 营销信息
     */
    private SalesModeBean salesStamp;
    /**
     * 银行关联协议 url
     */
    private String protocolUrl;

    /**
     * 信用卡 是否可以分期
     */
    private boolean canInstallment;

    /**
     * 信用卡 默认分期期数
     */
    private String installments;
    /**
     * 信用卡 分期状态 是否支持分期 true:支持 false:不支持
     */
    private boolean supportInstallments;
    /**
     * 信用卡 分期状态
     */
    private String activeStatus;
    /**
     * 信用卡 还款状态
     */
    private String autoRepayStatus;
    /**
     * 信用卡 是否支持分期并且可以分期
     */
    private String tips;
    /**
     * 信用卡 状态码
     */
    private String authCode;
    /**
     * 信用卡 费率
     */
    private String rate;
    /**
     * 通道营销信息
     */
    private RandomSalse channelRandomSales;
    /**
     * 易付宝 先享后付优惠信息
     */
    private EppCouponsInfo eppCouponsInfo;
    /**
     * 易付宝 优惠后金额
     */
    private String finalPayAmount;

    /**
     * Parcelled with writeList after channelRandomSales and read back with the CoupondsSalse class
     * loader; a null list comes back as null.
     */
    private ArrayList<CoupondsSalse> couponInfos;

    private String bankNotice; //银行通道支持的更多卡

    /**
     * 可用通道排在前面
     */
    @Override
    public int compareTo(PayChannelInfoBean payChannelInfoBean) {
        // Only isUsable is compared, so two usable channels, or two unusable ones, compare as 0
        // whatever their other fields. With a stable sort such as Collections.sort they keep their
        // relative order: [unusable A, usable B, usable C] sorts to [B, C, A].
        if (this.isIsUsable() == payChannelInfoBean.isIsUsable()) {
            return 0;
        } else if (this.isIsUsable()) {
            // This channel is usable and the other is not, so this one sorts first.
            return -1;
        } else {
            // This channel is unusable and the other is usable, so this one sorts after it.
            return 1;
        }
    }

    public String getBankNotice() {
        return bankNotice;
    }

    public void setBankNotice(String bankNotice) {
        this.bankNotice = bankNotice;
    }

    /**
     * Declared among the methods; it is parcelled with writeList between bankNotice and
     * finalPayAmount.
     */
    private ArrayList<SalesModeBean> salesInfo;

    public boolean isCanInstallment() {
        return canInstallment;
    }

    public void setCanInstallment(boolean canInstallment) {
        this.canInstallment = canInstallment;
    }

    public RandomSalse getChannelRandomSales() {
        return channelRandomSales;
    }

    public void setChannelRandomSales(RandomSalse channelRandomSales) {
        this.channelRandomSales = channelRandomSales;
    }

    public String getAutoRepayStatus() {
        return autoRepayStatus;
    }

    public void setAutoRepayStatus(String autoRepayStatus) {
        this.autoRepayStatus = autoRepayStatus;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getInstallments() {
        return installments;
    }

    public void setInstallments(String installments) {
        this.installments = installments;
    }

    public boolean isSupportInstallments() {
        return supportInstallments;
    }

    public void setSupportInstallments(boolean supportInstallments) {
        this.supportInstallments = supportInstallments;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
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

    /**
     * Leaves every field at its Java default (null or false), except rxfTag, which takes the value
     * of its initializer.
     */
    public PayChannelInfoBean() {
    }

    /**
     * CREATOR calls this; the parcel must be positioned at data written by this class's
     * writeToParcel.
     */
    public PayChannelInfoBean(Parcel src) {
        readFromParcel(src);
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go as 1 or 0, nested objects go through writeParcelable (which stores the class
     * name first) and lists go through writeList. rxfTag is the one field not written here, so an
     * instance rebuilt from a parcel has rxfTag at its initializer value, not the sender's.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payTypeCode);
        dest.writeString(payChannelCode);
        dest.writeString(name);
        dest.writeString(rcsCode);
        dest.writeString(providerCode);
        dest.writeInt(isUsable ? 1 : 0);
        dest.writeString(balance);
        dest.writeInt(isChecked ? 1 : 0);
        dest.writeParcelable(qpayStamp, flags);
        dest.writeParcelable(quota, flags);
        dest.writeString(monthSumLimit);
        dest.writeString(singleLimit);
        dest.writeString(dayLimit);
        dest.writeParcelable(salesStamp, flags);
        dest.writeString(protocolUrl);
        dest.writeInt(canInstallment ? 1 : 0);
        dest.writeString(installments);
        dest.writeInt(supportInstallments ? 1 : 0);
        dest.writeString(activeStatus);
        dest.writeString(autoRepayStatus);
        dest.writeString(tips);
        dest.writeString(authCode);
        dest.writeString(rate);
        dest.writeParcelable(channelRandomSales, flags);
        dest.writeList(couponInfos);
        dest.writeString(bankNotice);
        dest.writeList(salesInfo);
        dest.writeString(finalPayAmount);
        dest.writeParcelable(eppCouponsInfo, flags);
        // promotion and rxfPromotion are both Promotion and are written back to back. Swapping
        // these two lines without swapping the reads would exchange their values with no error,
        // because both read back as the same type.
        dest.writeParcelable(promotion, flags);
        dest.writeParcelable(rxfPromotion, flags);
        dest.writeString(rxfPayMoney);
        dest.writeString(highlightTips);
        dest.writeString(installmentsName);
    }


    /**
     * Every read must match one write in writeToParcel, in the same position and with the same
     * type.
     */
    private void readFromParcel(Parcel src) {
        payTypeCode = src.readString();
        payChannelCode = src.readString();
        name = src.readString();
        rcsCode = src.readString();
        providerCode = src.readString();
        // isUsable and isChecked are read with != 0, while canInstallment and supportInstallments
        // use == 1. Both rules map the 1 and 0 that writeToParcel writes to true and false.
        isUsable = src.readInt() != 0;
        balance = src.readString();
        isChecked = src.readInt() != 0;
        qpayStamp = src.readParcelable(CardInfoBean.class.getClassLoader());
        quota = src.readParcelable(QuotaInfoBean.class.getClassLoader());
        monthSumLimit = src.readString();
        singleLimit = src.readString();
        dayLimit = src.readString();
        salesStamp = src.readParcelable(SalesModeBean.class.getClassLoader());
        protocolUrl = src.readString();
        canInstallment = src.readInt() == 1;
        installments = src.readString();
        supportInstallments = src.readInt() == 1;
        activeStatus = src.readString();
        autoRepayStatus = src.readString();
        tips = src.readString();
        authCode = src.readString();
        rate = src.readString();
        channelRandomSales = src.readParcelable(RandomSalse.class.getClassLoader());
        couponInfos = src.readArrayList(CoupondsSalse.class.getClassLoader());
        bankNotice = src.readString();
        salesInfo = src.readArrayList(SalesModeBean.class.getClassLoader());
        finalPayAmount = src.readString();
        eppCouponsInfo = src.readParcelable(EppCouponsInfo.class.getClassLoader());
        // The first Promotion read becomes promotion and the second becomes rxfPromotion,
        // mirroring the write order.
        promotion = src.readParcelable(Promotion.class.getClassLoader());
        rxfPromotion = src.readParcelable(Promotion.class.getClassLoader());
        rxfPayMoney = src.readString();
        highlightTips = src.readString();
        installmentsName = src.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to size arrays of
     * them; it must stay public, static and named CREATOR.
     */
    public static final Creator<PayChannelInfoBean> CREATOR = new Creator<PayChannelInfoBean>() {

        public PayChannelInfoBean createFromParcel(Parcel in) {
            return new PayChannelInfoBean(in);
        }

        public PayChannelInfoBean[] newArray(int size) {
            return new PayChannelInfoBean[size];
        }
    };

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

    public SalesModeBean getSalesStamp() {
        return salesStamp;
    }

    public void setSalesStamp(SalesModeBean salesStamp) {
        this.salesStamp = salesStamp;
    }

    public ArrayList<SalesModeBean> getSalesInfo() {
        return salesInfo;
    }

    public void setSalesInfo(ArrayList<SalesModeBean> salesInfo) {
        this.salesInfo = salesInfo;
    }

    public ArrayList<CoupondsSalse> getCouponInfos() {
        return couponInfos;
    }

    public void setCouponInfos(ArrayList<CoupondsSalse> couponInfos) {
        this.couponInfos = couponInfos;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public EppCouponsInfo getEppCouponsInfo() {
        return eppCouponsInfo;
    }

    public void setEppCouponsInfo(EppCouponsInfo eppCouponsInfo) {
        this.eppCouponsInfo = eppCouponsInfo;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    /**
     * Declared away from the other fields; it is parcelled after eppCouponsInfo and before
     * rxfPromotion.
     */
    private Promotion promotion;

    public String getRxfTag() {
        return this.rxfTag;
    }

    public void setRxfTag(String strRxfTag) {
        this.rxfTag = strRxfTag;
    }

    /**
     * Only getRxfTag and setRxfTag touch this field; the parcel does not carry it.
     */
    private String rxfTag = "";

    public String getHighlightTips() {
        return highlightTips;
    }

    public void setHighlightTips(String highlightTips) {
        this.highlightTips = highlightTips;
    }

    /**
     * 先享后付的营销信息
     */
    private Promotion rxfPromotion;

    /**
     * Parcelled as a String right after rxfPromotion.
     */
    private String rxfPayMoney; // 需要支付的金额

    public Promotion getRxfPromotion() {
        return rxfPromotion;
    }

    public void setRxfPromotion(Promotion rxfPromotion) {
        this.rxfPromotion = rxfPromotion;
    }

    public String getRxfPayMoney() {
        return rxfPayMoney;
    }

    public void setRxfPayMoney(String rxfPayMoney) {
        this.rxfPayMoney = rxfPayMoney;
    }

    /**
     * Parcelled just before installmentsName.
     */
    private String highlightTips; // 易付宝匹配到的银行卡

    private String installmentsName;

}
