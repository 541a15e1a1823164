/*
 * Keeps one Application in a static field; setApplication and the static setmContext overwrite the
 * same reference, and getInstance returns the last one set.
 */
package com.mivaro.mobile.paysdk;

import android.app.Application;

import org.apache.http.client.CookieStore;

public class CashierApplication {

	public CashierApplication() {
	}
	private static Application mContext;
	public void setApplication(Application context){
		mContext = context;
	}
	public static Application getInstance(){
		return mContext;
	}
	public static void setCookies(CookieStore cookieStore){
	}
	public static void setmContext(Application mContext) {
		CashierApplication.mContext = mContext;
	}
}
