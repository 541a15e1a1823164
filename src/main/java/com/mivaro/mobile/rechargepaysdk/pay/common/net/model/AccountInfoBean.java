/*
 * Holds one account's profile flags and identifiers and lets them pass between Android components
 * as a Parcelable. writeToParcel and readFromParcel handle all eleven fields in the same fixed
 * order: three booleans first, then seven strings, then the phone-binding flag. The parcel
 * constructor and CREATOR rebuild an instance from that stream. Getters and setters only copy
 * values and validate nothing.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfoBean implements Parcelable {

    /** 是否激活 */
    private boolean isActivate;

    /** 是否首次登陆 */
    private boolean isFirstLogin;

    /** 是否存在登陆密码 */
    private boolean isExistLoginPwd;

    /** 昵称 */
    private String nickName;
    /** 授权标识 */
    private String authFlag;
    /** true：冻结，false:  未冻结 */
    private String isFrozen;
    /** 用户名 */
    private String userName;
    /** 账号编码 */
    private String accountNo;
    /** 用户ID */
    private String memberId;
    /** 用户账号别名类型 */
    private String aliasType;
    /** 是否绑定手机 */
    private boolean isBindPhone;

    /**
     * Empty instance for setters to fill; every string starts as null and every flag as false.
     */
    public AccountInfoBean() {}

    /**
     * Used by CREATOR; it reads the fields back in the order writeToParcel wrote them.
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

    /**
     * isFrozen is a String, so callers compare text instead of testing a boolean; it is parcelled
     * with writeString.
     */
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

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as ints 1 or 0 because readFromParcel reads them back with readInt. Any
     * write that is added, removed or moved needs the same change in readFromParcel, or every
     * later field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

    /**
     * Only the value 1 counts as true, which matches the 1/0 that writeToParcel stores; strings
     * written as null come back as null.
     */
    private void readFromParcel(Parcel in) {
        isActivate = (in.readInt() == 1 ? true : false);
        isFirstLogin = (in.readInt() == 1 ? true : false);
        isExistLoginPwd = (in.readInt() == 1 ? true : false);
        nickName = in.readString();
        authFlag = in.readString();
        isFrozen = in.readString();
        userName = in.readString();
        accountNo = in.readString();
        memberId = in.readString();
        aliasType = in.readString();
        isBindPhone = (in.readInt() == 1 ? true : false);
    }

    /**
     * Android's Parcelable contract looks up this public static field by name to rebuild instances
     * and typed arrays.
     */
    public static final Parcelable.Creator<AccountInfoBean> CREATOR = new Parcelable.Creator<AccountInfoBean>() {
        @Override
        public AccountInfoBean createFromParcel(Parcel in) {
            return new AccountInfoBean(in);
        }

        @Override
        public AccountInfoBean[] newArray(int size) {
            return new AccountInfoBean[size];
        }
    };
}
