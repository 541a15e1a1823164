/*
 * Holds four public mutable static strings: three app identifiers and a redirect URL.
 */
package com.mivaro.plaza.utils;

public class ShareId {
	public static String mWeiXin = "YOUR_WEIXIN_APP_ID";
	public static String mQQ = "YOUR_QQ_APP_ID";
	public static String mSinaId = "YOUR_SINA_APP_KEY";
	public static String mSinaRedirectUrl = "http://m.plaza.example";
}
