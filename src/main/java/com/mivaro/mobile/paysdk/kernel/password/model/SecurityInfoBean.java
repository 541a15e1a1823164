/*
 * Holds a user's payment-security flags and values: the payment-password requirement, certificate
 * needs, a channel's pay status and amount, and the simple-password and face-pay switches. It
 * carries them between Android components as a Parcelable. A Parcel has no field names, so
 * writeToParcel and readFromParcel must handle the fields in the same order and with the same
 * types. The certificate list gets an extra length prefix, which the reader uses to decide whether
 * to read an array.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityInfoBean implements Parcelable {

    private boolean isReqPaymentPwd;//true:需要支付密码; false：不需要支付密码
    private boolean isOpenPhonePwd;//true:设置过支付密码; false：没有设置过

    private boolean isNeedCert;//是否需要证书   false 不需要  true  需要
    private String[] cerSeirlNumberList;//证书序列号列表


    private String channelCode;//作营效支付渠道：9-民生支付
    private boolean isOpenJotPay;//作营效是否开通支付 true false
    private String jotAmount;//作营效支付额度


    //第一次输入简易密码默认打开，开关关闭不需要输入简易密码
    private boolean isFirstSimplePwd;//是否首次简易密码
    //人脸支付免密开关，开关关闭不需要输入支付密码
    private boolean isFaceFreePwd;//是否人脸已经开启了小额免密支付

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


    public SecurityInfoBean() {
        super();
    }


    /**
     * Required by Parcelable; rebuilds an instance through the Parcel constructor.
     */
    public static final Creator<SecurityInfoBean> CREATOR = new Creator<SecurityInfoBean>() {
        @Override
        public SecurityInfoBean createFromParcel(Parcel source) {
            SecurityInfoBean item = new SecurityInfoBean(source);
            return item;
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
        // Booleans go out as 1 or 0 and come back true for any non-zero int; this order must match
        // readFromParcel exactly.
        dest.writeInt(this.isOpenPhonePwd ? 1 : 0);
        dest.writeInt(this.isReqPaymentPwd ? 1 : 0);
        dest.writeInt(this.isOpenJotPay ? 1 : 0);
        dest.writeInt(this.isFirstSimplePwd ? 1 : 0);
        // channelCode and jotAmount may be null; Parcel writes a null string and reads it back as
        // null.
        dest.writeString(this.channelCode);
        dest.writeString(this.jotAmount);
        dest.writeInt(this.isFaceFreePwd ? 1 : 0);
        dest.writeInt(this.isNeedCert ? 1 : 0);
        // The list is written with two length headers: this one, which is 0 for null, then
        // writeStringArray's own, which is -1 for a null array. For {"A","B"} the parcel gets 2,
        // 2, "A", "B"; for null it gets 0, -1.
        if (cerSeirlNumberList != null) {
            dest.writeInt(cerSeirlNumberList.length);
        } else {
            dest.writeInt(0);
        }
        dest.writeStringArray(cerSeirlNumberList);
    }


    public SecurityInfoBean(Parcel source) {
        super();
        this.readFromParcel(source);
    }


    private void readFromParcel(Parcel source) {
        this.isOpenPhonePwd = source.readInt() != 0;
        this.isReqPaymentPwd = source.readInt() != 0;
        this.isOpenJotPay = source.readInt() != 0;
        this.isFirstSimplePwd = source.readInt() != 0;
        this.channelCode = source.readString();
        this.jotAmount = source.readString();
        this.isFaceFreePwd = source.readInt() != 0;
        this.isNeedCert = source.readInt() != 0;

        // A null or empty list comes back as a zero-length array, never null, because
        // only the array's own length is read when the length is zero.
        int length = source.readInt();
        cerSeirlNumberList = new String[length];
        if (length != 0) {
            // readStringArray reads its own length header and throws if it differs from the size
            // allocated above, so both headers must agree.
            source.readStringArray(cerSeirlNumberList);
        } else {
            // Discards the second header, -1 or 0, so that any later read starts at the right
            // position.
            source.readInt();
        }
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

    /**
     * 是否首次简易密码
     *
     * @return 首次简易密码开关状态
     */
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
