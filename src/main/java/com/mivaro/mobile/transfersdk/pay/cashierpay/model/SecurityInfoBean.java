/*
 * Carries the security checks a payment needs (payment password, phone power-on password, whether
 * a certificate is needed) plus a list of certificate serial numbers, as a Parcelable.
 * writeToParcel emits the three booleans as ints, then a count, then the array. readFromParcel
 * consumes them in that exact order and uses the count to size the array it hands to
 * readStringArray.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityInfoBean implements Parcelable {
    private boolean isReqPaymentPwd;  //支付密码
    private boolean isOpenPhonePwd;   //手机开机密码
    private boolean isNeedCert;  //是否需要证书
    //证书序列号列表
    private String[] cerSeirlNumberList;


    public SecurityInfoBean() {

    }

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

    public boolean isNeedCert() {
        return isNeedCert;
    }

    public void setIsNeedCert(boolean isNeedCert) {
        this.isNeedCert = isNeedCert;
    }

    public String[] getCerSeirlNumberList() {
        return cerSeirlNumberList;
    }

    public void setCerSeirlNumberList(String[] cerSeirlNumberList) {
        this.cerSeirlNumberList = cerSeirlNumberList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The phone-password flag goes first and the payment-password flag second, the reverse of
        // the field order. readFromParcel mirrors this, so the two methods must change together.
        dest.writeInt(this.isOpenPhonePwd ? 1 : 0);
        dest.writeInt(this.isReqPaymentPwd ? 1 : 0);
        dest.writeInt(this.isNeedCert ? 1 : 0);
        // For example, a list of three serials writes 3 and then the array, and reading allocates
        // String[3] for readStringArray to fill. A null list writes 0, so it comes back as an
        // empty array, never null.
        if (cerSeirlNumberList != null) {
            dest.writeInt(cerSeirlNumberList.length);
        } else {
            dest.writeInt(0);
        }

        // an empty array keeps the stored length in step with the size read back
        dest.writeStringArray(cerSeirlNumberList != null ? cerSeirlNumberList : new String[0]);
    }

    private void readFromParcel(Parcel in) {
        this.isOpenPhonePwd = in.readInt() != 0;
        this.isReqPaymentPwd = in.readInt() != 0;
        this.isNeedCert = in.readInt() != 0;
        // readStringArray(String[]) compares the length stored with the array record against the
        // supplied array's length and throws if they differ, so this size must match.
        int certSNSize = in.readInt();
        this.cerSeirlNumberList = new String[certSNSize];
        in.readStringArray(this.cerSeirlNumberList);
    }

    public static final Parcelable.Creator<SecurityInfoBean> CREATOR = new Parcelable.Creator<SecurityInfoBean>() {

        @Override
        public SecurityInfoBean createFromParcel(Parcel in) {
            return new SecurityInfoBean(in);
        }

        @Override
        public SecurityInfoBean[] newArray(int size) {
            return new SecurityInfoBean[size];
        }
    };
}
