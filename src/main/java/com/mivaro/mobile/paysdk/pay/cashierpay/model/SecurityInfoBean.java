/*
 * Holds a payment's security settings (six boolean flags, a channel code, an amount string and the
 * cerSeirlNumberList string array) and parcels them for transfer between components. writeToParcel
 * writes four flags, the two strings, the other two flags and finally the array preceded by its
 * length. readFromParcel, reached through the Parcel constructor, reads everything back in that
 * same order. Because the array is rebuilt from the stored length, a null array on the sending
 * side arrives as an empty array.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保密消息
 */
public class SecurityInfoBean implements Parcelable {

    /**
     * 是否开通手机操作密码
     */
    private boolean isOpenPhonePwd;
    private boolean isReqPaymentPwd;
    private String[] cerSeirlNumberList;
    private boolean isOpenJotPay;
    private String channelCode;
    private boolean isFirstSimplePwd;

    private String jotAmount;

    /**
     * 是否开启刷脸免密
     */
    private boolean isFaceFreePwd;

    /**
     * 是否需要证书
     */
    private boolean isNeedCert;

    public SecurityInfoBean() {
    }

    /**
     * Delegates to readFromParcel; CREATOR uses this constructor to rebuild instances.
     */
    public SecurityInfoBean(Parcel in) {
        readFromParcel(in);
    }

    public boolean isIsReqPaymentPwd() {
        return isReqPaymentPwd;
    }

    public void setIsReqPaymentPwd(boolean isReqPaymentPwd) {
        this.isReqPaymentPwd = isReqPaymentPwd;
    }



    public boolean isIsOpenPhonePwd() {
        return isOpenPhonePwd;
    }

    public void setIsOpenPhonePwd(boolean isOpenPhonePwd) {
        this.isOpenPhonePwd = isOpenPhonePwd;
    }

    public String[] getCerSeirlNumberList() {
        return cerSeirlNumberList;
    }

    public void setCerSeirlNumberList(String[] cerSeirlNumberList) {
        this.cerSeirlNumberList = cerSeirlNumberList;
    }


    public static final Creator<SecurityInfoBean> CREATOR = new Creator<SecurityInfoBean>() {
        @Override
        public SecurityInfoBean createFromParcel(Parcel in) {
            return new SecurityInfoBean(in);
        }

        @Override
        public SecurityInfoBean[] newArray(int size) {
            return new SecurityInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as 1 or 0, and readFromParcel maps any nonzero int back to true.
        dest.writeInt(isOpenPhonePwd?1:0);
        dest.writeInt(isReqPaymentPwd?1:0);
        dest.writeInt(isOpenJotPay?1:0);
        dest.writeInt(isFirstSimplePwd?1:0);
        dest.writeString(channelCode);
        dest.writeString(jotAmount);
        dest.writeInt(isFaceFreePwd?1:0);
        dest.writeInt(isNeedCert?1:0);

        // The length is written separately so the reader can allocate a matching array before
        // filling it. writeStringArray also stores its own length, so a 3-element array appears in
        // the parcel as 3, then 3, then the three strings.
        if (cerSeirlNumberList != null) {
            dest.writeInt(cerSeirlNumberList.length);
            dest.writeStringArray(cerSeirlNumberList);
        } else {
            dest.writeInt(0);
            // an empty array keeps the stored length consistent with readStringArray
            dest.writeStringArray(new String[0]);
        }
    }
    private void readFromParcel(Parcel in) {
        isOpenPhonePwd = in.readInt() != 0;
        isReqPaymentPwd = in.readInt() != 0;
        isOpenJotPay = in.readInt() != 0;
        isFirstSimplePwd = in.readInt() != 0;
        channelCode = in.readString();
        jotAmount = in.readString();
        isFaceFreePwd = in.readInt() != 0;
        isNeedCert = in.readInt() != 0;
        // size is the explicit length written first. readStringArray compares it with the length
        // stored by writeStringArray and throws if they differ, so the two lengths must stay in
        // step.
        int size = in.readInt();
        // A new array is always allocated here, so after a round trip the field is never null; a
        // null on the writing side becomes a zero-length array.
        cerSeirlNumberList = new String[size];
        in.readStringArray(cerSeirlNumberList);

    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public boolean isIsOpenJotPay() {
        return isOpenJotPay;
    }

    public void setIsOpenJotPay(boolean isOpenJotPay) {
        this.isOpenJotPay = isOpenJotPay;
    }

    public String getJotAmount() {
        return jotAmount;
    }

    public void setJotAmount(String jotAmount) {
        this.jotAmount = jotAmount;
    }

    public boolean isIsFirstSimplePwd() {
        return isFirstSimplePwd;
    }

    public void setIsFirstSimplePwd(boolean isFirstSimplePwd) {
        this.isFirstSimplePwd = isFirstSimplePwd;
    }

    public boolean isIsFaceFreePwd() {
        return isFaceFreePwd;
    }

    public void setIsFaceFreePwd(boolean isFaceFreePwd) {
        this.isFaceFreePwd = isFaceFreePwd;
    }

    public boolean isNeedCert() {
        return isNeedCert;
    }

    public void setIsNeedCert(boolean isNeedCert) {
        this.isNeedCert = isNeedCert;
    }
}
