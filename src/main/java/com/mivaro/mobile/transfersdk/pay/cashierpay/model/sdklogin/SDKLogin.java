/*
 * Holds the password type used for SDK login and carries it through a Parcel. writeToParcel and
 * readFromParcel handle the single string, and CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model.sdklogin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SDK 登录信息
 */
public class SDKLogin implements  Parcelable {

	/** 登录使用的密码类型 **/
	private String pwdType;

	public SDKLogin() {
	}

	/**
	 * @return 登录使用的密码类型
	 */
	public String getPwdType() {
		return pwdType;
	}

	/**
	 * @param pwdType 登录使用的密码类型
	 */
	public void setPwdType(String pwdType) {
		this.pwdType = pwdType;
	}

	public SDKLogin(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
			
		// Must write fields in the same order readFromParcel reads them; a new field needs a
		// matching read at the same position.
		parcel.writeString(pwdType);


	}
	
	 public static final Creator<SDKLogin> CREATOR = new Creator<SDKLogin>() {  
	        @Override  
	        public SDKLogin createFromParcel(Parcel in) {  
	            return new SDKLogin(in);  
	        }  
	   
	        @Override  
	        public SDKLogin[] newArray(int size) {  
	            return new SDKLogin[size];  
	        }  
	  };  
	

    private void readFromParcel(Parcel in) {
    	pwdType = in.readString();
    }  

}
