/*
 * Holds the login account's flags and identifiers as a Parcelable so they can travel between
 * Android components, for example inside the list kept by CashierResponseInfoBean. writeToParcel
 * and the private readFromParcel handle the same eleven fields in the same order, because a Parcel
 * carries values with no field names. readFromParcel is reached through the Parcel constructor and
 * CREATOR. Booleans go into the Parcel as the ints 1 or 0.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfoBean implements Parcelable {

    private boolean isActivate; //登录账户是否已激活1 0
    private boolean isFirstLogin;//是否首次登录
    private boolean isExistLoginPwd;
    private String nickName; //昵称
    private String authFlag; //登录级别
    /**
     * Kept as a String, unlike the boolean flags, so it travels through the Parcel with
     * writeString.
     */
    private String isFrozen;//是否冻结
    private String userName;
    private String accountNo;//登录账户
    private String memberId;//登录账号
    private String aliasType;
    /**
     * Declared among the other fields but written and read last in the Parcel; only its position
     * there matters for the round trip.
     */
    private boolean isBindPhone;//是否绑定手机

    public AccountInfoBean() {
    }

    /**
     * Used by CREATOR; fills every field from the Parcel in the order writeToParcel wrote them.
     */
    public AccountInfoBean(Parcel in) {
        readFromParcel(in);
    }

    public String getAliasType() {
        return aliasType;
    }

    public void setAliasType(String aliasType) {
        this.aliasType = aliasType;
    }

    public boolean isIsActivate() {
        return isActivate;
    }

    public void setIsActivate(boolean isActivate) {
        this.isActivate = isActivate;
    }

    public boolean isIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public boolean isIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public boolean isIsExistLoginPwd() {
        return isExistLoginPwd;
    }

    public void setIsExistLoginPwd(boolean isExistLoginPwd) {
        this.isExistLoginPwd = isExistLoginPwd;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public String getIsFrozen() {
        return isFrozen;
    }

    public void setIsFrozen(String isFrozen) {
        this.isFrozen = isFrozen;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public static final Creator<AccountInfoBean> CREATOR = new Creator<AccountInfoBean>() {
        @Override
        public AccountInfoBean createFromParcel(Parcel in) {
            return new AccountInfoBean(in);
        }

        @Override
        public AccountInfoBean[] newArray(int size) {
            return new AccountInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the written data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout: three booleans, seven strings, then isBindPhone. A new
        // field must be added at the same place in readFromParcel.
        dest.writeInt(isActivate ? 1 : 0);
        dest.writeInt(isFirstLogin ? 1 : 0);
        dest.writeInt(isExistLoginPwd ? 1 : 0);
        dest.writeString(nickName);
        dest.writeString(authFlag);
        dest.writeString(isFrozen);
        dest.writeString(userName);
        dest.writeString(accountNo);
        dest.writeString(memberId);
        dest.writeString(aliasType);
        dest.writeInt(isBindPhone ? 1 : 0);
    }

    private void readFromParcel(Parcel in) {
        // Only 1 reads back as true; writeToParcel writes nothing but 1 or 0.
        isActivate = in.readInt() == 1 ? true : false;
        isFirstLogin = in.readInt() == 1 ? true : false;
        isExistLoginPwd = in.readInt() == 1 ? true : false;
        nickName = in.readString();
        authFlag = in.readString();
        isFrozen = in.readString();
        userName = in.readString();
        accountNo = in.readString();
        memberId = in.readString();
        aliasType = in.readString();
        isBindPhone = in.readInt() == 1 ? true : false;
    }
}
