/*
 * Static holder for the Application, an HTTP cookie store and a location model, so SDK code can
 * reach them without passing references. Each getter returns null until its setter runs, and a
 * later set replaces the earlier value for all callers.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Application;

import com.mivaro.mobile.paysdk.kernel.location.model.KernelSdkLocation;

import org.apache.http.client.CookieStore;

/**
 *   静态持有 Application、cookie 和定位信息，用于在 SDK 内传递参数
 */
public class PayKernelApplication {

	private static Application mContext;
	private static CookieStore payCookieStore;
	private static KernelSdkLocation sdkLocation;

	public static String exSDKVersion;

	/**
	 * 得到Application的Context
	 * 
	 * @return
	 */
	public static Application getInstance() {
		// AccountFreezeFragment calls getPackageName on this result, so setmContext must run
		// before that screen opens.
		return mContext;
	}

	public static void setmContext(Application context) {
		PayKernelApplication.mContext = context;
	}

	/**
	 * 设置cookie
	 * 
	 * @param cookieStore
	 */
	public static void setCookies(CookieStore cookieStore) {
		payCookieStore = cookieStore;
	}

	/**
	 * 返回cookie
	 * 
	 * @return
	 */
	public static CookieStore getCookies() {
		return payCookieStore;
	}

	public static void setLocation(KernelSdkLocation sdkLocation) {
		PayKernelApplication.sdkLocation = sdkLocation;
	}

	public static KernelSdkLocation getLocation() {
		return sdkLocation;
	}

}
