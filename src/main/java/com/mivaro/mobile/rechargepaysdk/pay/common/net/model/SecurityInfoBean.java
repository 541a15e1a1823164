/*
 * Holds payment security switches: a phone password flag, a jot pay flag with its jotAmount
 * string, a face password-free flag and a first simple password flag. It is Parcelable.
 * writeToParcel stores each boolean as an int, and the Parcel constructor reads the same five
 * values back through readFromParcel.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityInfoBean implements Parcelable {
    /**
     * The framework uses this to rebuild instances; createFromParcel goes through the Parcel
     * constructor, which fills every field from readFromParcel.
     */
    public static final Parcelable.Creator<SecurityInfoBean> CREATOR =
            new Parcelable.Creator<SecurityInfoBean>() {

                @Override
                public SecurityInfoBean createFromParcel(Parcel source) {
                    return new SecurityInfoBean(source);
                }

                @Override
                public SecurityInfoBean[] newArray(int size) {
                    return new SecurityInfoBean[size];
                }
            };

    private boolean isOpenPhonePwd;
    private boolean isOpenJotPay;
    private String jotAmount;
    //是否设置刷脸免密
    private boolean isFaceFreePwd;
    private boolean isFirstSimplePwd;

    public SecurityInfoBean() {
    }

    public SecurityInfoBean(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Accessor names are not uniform: this getter keeps the doubled isIs prefix while the other
     * flags use a single is, and every setter uses setIs. Callers must use these names as they
     * stand.
     */
    public boolean isIsOpenPhonePwd() {
        return isOpenPhonePwd;
    }

    public void setIsOpenPhonePwd(boolean openPhonePwd) {
        isOpenPhonePwd = openPhonePwd;
    }

    public boolean isOpenJotPay() {
        return isOpenJotPay;
    }

    public void setIsOpenJotPay(boolean openJotPay) {
        isOpenJotPay = openJotPay;
    }

    public boolean isFaceFreePwd() {
        return isFaceFreePwd;
    }

    public void setIsFaceFreePwd(boolean faceFreePwd) {
        isFaceFreePwd = faceFreePwd;
    }

    public boolean isFirstSimplePwd() {
        return isFirstSimplePwd;
    }

    public void setIsFirstSimplePwd(boolean firstSimplePwd) {
        isFirstSimplePwd = firstSimplePwd;
    }

    public String getJotAmount() {
        return jotAmount;
    }

    public void setJotAmount(String jotAmount) {
        this.jotAmount = jotAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes 1 or 0. jotAmount is the only string and sits third, between the
        // two leading flags and the two trailing ones.
        dest.writeInt(this.isOpenPhonePwd ? 1 : 0);
        dest.writeInt(this.isOpenJotPay ? 1 : 0);
        dest.writeString(this.jotAmount);
        dest.writeInt(this.isFaceFreePwd ? 1 : 0);
        dest.writeInt(this.isFirstSimplePwd ? 1 : 0);
    }

    /**
     * The order must mirror writeToParcel: phone password flag, jot pay flag, jotAmount, the
     * face flag, then the first simple password flag. Reading a different count or order shifts
     * every later value.
     */
    private void readFromParcel(Parcel in) {
        this.isOpenPhonePwd = in.readInt() != 0;
        this.isOpenJotPay = in.readInt() != 0;
        this.jotAmount = in.readString();
        this.isFaceFreePwd = in.readInt() != 0;
        this.isFirstSimplePwd = in.readInt() != 0;
    }
}
