/*
 * Holds one account's login and profile state as flags and strings, and carries it between Android
 * components as a Parcelable. writeToParcel flattens every field into a Parcel, and the Parcel
 * constructor, reached through CREATOR, rebuilds the object with readFromParcel. A Parcel stores
 * values by position and not by name, so the two methods must handle the same fields in the same
 * order.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfoBean implements Parcelable {

    /**
     * isBindPhone is declared first but travels last in the parcel, after aliasType; when adding
     * fields, keep writeToParcel and readFromParcel agreeing on every position.
     */
    private boolean isBindPhone;
    private boolean isActivate;
    private boolean isFirstLogin;
    private boolean isExistLoginPwd;
    private String nickName;
    private String authFlag;
    private String isFrozen;
    private String userName;
    private String accountNo;
    private String memberId;
    private String userAccount;
    private String aliasType;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }


    public AccountInfoBean() {
    }

    /**
     * CREATOR calls this; it reads fields from the parcel's current position, so the data there
     * must have been written by this class's writeToParcel.
     */
    public AccountInfoBean(Parcel src) {
        readFromParcel(src);
    }

    public boolean isIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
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

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as ints, 1 for true and 0 for false; readFromParcel maps back with == 1,
        // so a written 1 gives true and 0 gives false.
        dest.writeInt(isActivate ? 1 : 0);
        dest.writeInt(isFirstLogin ? 1 : 0);
        dest.writeInt(isExistLoginPwd ? 1 : 0);
        dest.writeString(nickName);
        dest.writeString(authFlag);
        dest.writeString(isFrozen);
        dest.writeString(userName);
        // userAccount sits between userName and accountNo here even though its field is declared
        // later; readFromParcel follows this same order.
        dest.writeString(userAccount);
        dest.writeString(accountNo);
        dest.writeString(memberId);
        dest.writeString(aliasType);
        dest.writeInt(isBindPhone ? 1 : 0);
    }

    private void readFromParcel(Parcel src) {
        isActivate = src.readInt() == 1;
        isFirstLogin = src.readInt() == 1;
        isExistLoginPwd = src.readInt() == 1;
        nickName = src.readString();
        authFlag = src.readString();
        isFrozen = src.readString();
        userName = src.readString();
        userAccount = src.readString();
        accountNo = src.readString();
        memberId = src.readString();
        aliasType = src.readString();
        isBindPhone = src.readInt() == 1;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to size arrays of
     * them; it must stay public, static and named CREATOR.
     */
    public static final Creator<AccountInfoBean> CREATOR = new Creator<AccountInfoBean>() {

        public AccountInfoBean createFromParcel(Parcel in) {
            return new AccountInfoBean(in);
        }

        public AccountInfoBean[] newArray(int size) {
            return new AccountInfoBean[size];
        }
    };

    public String getAliasType() {
        return aliasType;
    }

    public void setAliasType(String aliasType) {
        this.aliasType = aliasType;
    }
}
