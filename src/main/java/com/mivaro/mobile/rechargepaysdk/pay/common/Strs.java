/*
 * Shared string and int constants for the pay SDK: environment names, digit and flag strings,
 * server response codes compared with network replies, request identifiers and key names for
 * values passed in by the host app. Being interface fields, they are all implicitly public static
 * final, so their values are compiled into the classes that use them. Several codes share one
 * value, so a check by value cannot tell those names apart.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common;

public interface Strs {
	/**
	 * Same value as the initial NewStrs.SDKDEFAULTMODULE, but fixed here, while the NewStrs field
	 * can change at runtime.
	 */
	public static final int SDKDEFAULTMODULE = 1001;
	/**
	 * Environment names, declared together in one statement.
	 */
	String SIT = "sit", DEV = "dev", PRD = "prd", PRE = "pre";
	/**
	 * Digit strings, not ints; comparing them against reply fields needs String equality, not ==.
	 */
	String ZERO = "0";
	String ONE = "1";
	String TWO = "2";
	String ORDER_TWO_PAIRS = "order_two_pairs";
	String THREE = "3";
	String FOUR = "4";
	String FIVE = "5";
	String SIX = "6";
	String SEVEN = "7";
	String EIGHT = "8";
	String NINE = "9";
	String TEN = "10";
	String F = "F";
	String T = "T";
	String CREDIT = "credit";
	String DEBIT = "debit";
	/** 账户类型(网上订单)：信用卡 */
	String CREDIT_CARD = "2";

	/** 充值订单 */
	String ORDERTYPE_RECHARGE = "01";

	/** 账户类型(网上订单)：只支持借记卡 */
	String ONLY_SUPPORT_DEBIT_CARD = "00";

	// 网络响应码(注册|登录)
	/** 服务端返回支付密码锁定提示 */
	String CODELOCKED_PAYPWD = "0215";
	/** 服务端返回服务器端异常提示 */
	String CODEERROR_SMS_FAULT = "8001";
	/** 服务端返回支付密码错误提示 */
	String CODEERROR_PAYPWD = "0214";
	/** 短信验证错误 */
	String CODEERROR_SMS_ERROR = "0218";
	/** 短信验证错误 */
	String CODEERROR_SMS_VALIDATE = "0219";
	/** 支付金额大于单笔最大支付额度 */
	String CODEERROR_OVER = "0220";
	/** 小额快捷支付 */
	String CODEERROR_SIMPLE_ENTRY = "0908";
	/** 密集型保护签约失败， 不在白名单内 */
	String CODEERROR_DENSE_ENTRY = "0907";

	/** 支付已过期 */
	String CODEERROR_OUT = "0206";
	/** 支付已关闭 */
	String CODEERROR_PAYCLOSED = "0236";
	/** 支付处理中 */
	String CODEERROR_PAYPROCESSING = "0235";
	/** 金融服务接口_短信错误 */
	String CODEERROR_PAY_VALIDATE = "6216";
	/** 金融服务接口_短信错误 */
	public static final String INVALIDATE_JH = "70015";
	/** 已经支付 */
	String CODEERROR_PAYALREADYPAY = "0234";

	// 网络响应码(添加新卡)
	/** 已添加新卡(跳转无刷新页面) */
	String TYPECODEADDNEWCARD = "2007";
	/** 手机支付密码锁定提示 */
	String CODELOCKED_PHONEPWD = "0217";
	/** 手机支付密码错误提示 */
	String CODEERROR_PHONEPWD = "0216";

	// 错误提示
	/** 手机支付密码已失效, 请重新设置 */
	String ERROR_MOBILEPWD = "PAY004";
	/** 短信验证码错误, 请重新设置 */
	String ERROR_SMS = "0218";
	/** 短信验证码失效 */
	String INVALIDATE_SMS = "PAY009";
	/** PAY003 支付密码锁定 */
	String PAYPWD_LOCKED = "PAY003";
	/** PAY005 手机支付密码锁定 */
	String MOBILEPWD_LOCKED = "PAY005";
	/** PAY006 支付密码错误 */
	String ERROR_PAYPWD = "PAY006";
	String EPP = "易付宝";
	String EPA = "易付宝钱包";
	String CHINA_MOBILE = "移动";
	String CHINA_UNICOM = "联通";
	String CHINA_TELECOM = "电信";
	/** 网络返回正确码 */
	String NETWORK_RESPONSECODE_SUCCESS = "0000";

	/** Volley约定 */
	public static final int NETHELP_CHANNEL_CODE = 1000;
	/**
	 * Request identifiers continuing NETHELP_CHANNEL_CODE's 1000 with 1001 to 1003; each is
	 * distinct within this group, though the payment one equals SDKDEFAULTMODULE.
	 */
	public static final int NETHELP_PAYMENT_CODE = 1001;
	public static final int NETHELP_SENDSMS_CODE = 1002;
	public static final int NETHELP_VALIDASMSPAY_CODE = 1003;

	public static final int TITLERIGHTCODE = 1;

	/**
	 * Shares "0206" with CODEERROR_OUT, just as ERROR_SMS shares "0218" with CODEERROR_SMS_ERROR,
	 * so a reply carrying that code matches both names.
	 */
	String ALREADY_PAID = "0206";
	public static final String SUNING = "示例";
	public static final String SNEG = "示例易购";
	public static final String SNHL = "示例互联";
	public static final String SNSL = "示例商旅";
	public static final String SNTV = "示例TV";
	/**
	 * App获取信息的Key值定义
	 */
	public static final String ACCOUNT_TYPE = "AccountType";
	/**
	 * Lookups must use these exact spellings; ACCOUNT_TYPE starts upper-case while the others are
	 * camel case.
	 */
	public static final String ACCOUNT_NO = "accountNo";
	public static final String RESPONSE = "response";
	public static final String CUST_NO = "custNo";
	public static final String HTTP_WAP = "wap";
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String APP_ID = "appId";
	public static final String PARTNER = "partner";
	public static final String ORDERINFOKEY = "orderInfo";
	public static final String SERVICE = "service";
	public static final String AUTH_INFO = "authInfo";
	/**
	 * Charset name in the form that String.getBytes and URL encoding calls accept.
	 */
	public static final String UTF_8 = "UTF-8";

}
