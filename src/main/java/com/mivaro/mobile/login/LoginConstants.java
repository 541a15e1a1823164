package com.mivaro.mobile.login;

/**
 * A special class contain a few String Constants
 */
public interface LoginConstants {
	public final static String SWITCH_REG_JUMP = "newregsucjump"; // 注册成功页跳转页：登录四要素或是注册成功页
	public final static String SWITCH_REG_JUMP_PAD = "newregsucjumpab"; // PAD注册成功页跳转页：登录四要素或是注册成功页
	public final static String SWITCH_SCAN_LOGIN = "ScanLogin"; // 二维码扫码授权登录开关
	public final static String SWITCH_REGISTER_GIFT = "RegisterAd";
	public final static String EPPTOKEN = "eppToken"; // 扫描EPP二维码
	/**
	 * The only int constant here; the others are string keys.
	 */
	public final static int RESULT_ONLINE_EXIST = 2;
	public final static String EPPURL = "eppUrl";
	public final static String EPPBURL = "eppNewUrl";
}
