/*
 * Shared constants for the payment SDK: server result codes, request parameter names, environment
 * names, digit strings, display names and integer request IDs. The result codes are kept as
 * strings, so leading zeros such as "0218" survive and comparisons must use equals. Interface
 * fields are implicitly public, static and final, and these String and int values are compile-time
 * constants. Other classes therefore copy the values in when they are compiled, and a change here
 * reaches them only after they are rebuilt too.
 */
package com.mivaro.mobile.transfersdk.pay.common;

/**
 * 自定义字符串，返回码（类别，标识，链接，首页，客户端各属性之间的常量）
 * 
 */
public interface Strs {

    /**
     * Holds 1001, the same value as NETHELP_PAYMENT_CODE, so an int switch cannot use both as
     * separate cases.
     */
    public final static int SDKDEFAULTMODULE = 1001;

    /**
     * Codes with the PAY prefix and the four-digit numeric codes below are separate sets; a value
     * from one set never equals a value from the other.
     */
    public final static String PAYPWD_LOCKED = "PAY003"; // 支付悦币锁定

    public final static String ERROR_MOBILEPWD = "PAY004"; // 手机宝密码错误

    public final static String MOBILEPWD_LOCKED = "PAY005"; // 手机宝锁定

    public final static String ERROR_PAYPWD = "PAY006"; // 支付悦币密码错误

    /**
     * Same value as CODEERROR_SMS_ERROR, so a result that equals one also equals the other.
     */
    public final static String ERROR_SMS = "0218"; // 短信验证码错误

    public final static String INVALIDATE_SMS = "PAY009"; // 短信验证码失效

    /**
     * Same value as ALREADY_PAID.
     */
    public final static String CODEERROR_OUT = "0206"; // 已支付

    public final static String CODEERROR_DENSE_ENTRY = "0907";// 密码输入太过密集

    public final static String CODEERROR_SIMPLE_ENTRY = "0908";// 密码过于简单

    public final static String CODEERROR_OVER = "0220"; // 手机宝密码错误次数太多

    public final static String CODEERROR_PAYPWD = "0214"; // 支付悦币密码错误

    public final static String CODELOCKED_PAYPWD = "0215"; // 支付悦币锁定

    public final static String CODEERROR_PAY_VALIDATE = "6216";

    public final static String INVALIDATE_JH = "70015";

    public final static String CODEERROR_SMS_ERROR = "0218"; // 短信验证码错误

    public final static String CODEERROR_PAYALREADYPAY = "0234"; // 该交易已支付

    public final static String CODEERROR_PAYPROCESSING = "0235"; //支付中

    public final static String CODEERROR_PAYCLOSED = "0236"; //交易关闭

    public final static String CODEERROR_SMS_FAULT = "8001"; // 挂起

    public final static String CODEERROR_SMS_VALIDATE = "0219"; // 挂起

    public final static String CODEERROR_PHONEPWD = "0216"; // 手机宝密码错误

    public final static String CODELOCKED_PHONEPWD = "0217"; // 手机宝锁定
    
    public final static String PARTNER = "partner";  //商户标识

	public final static String SERVICE = "service"; //接口名字

	public final static String TRUE = "true";

	public final static String FALSE = "false";

	public final static String RESPONSE = "response";// 响应类别

	public final static String DEBIT = "debit";// debit

	public final static String CREDIT = "credit";// credit

	/**
	 * Used by NetDataHelper.builderUrl as the charset for encoding the query string.
	 */
	public final static String UTF_8 = "UTF-8";

	public final static String CUST_NO = "custNo";

	public final static String PRD = "prd";// 正式环境

	public final static String SIT = "sit";// sit环境

	public final static String DEV = "dev";// dev环境

    public final static String PRE = "pre";// pre环境
    
    /**
     * Digits as strings, for comparing with string-typed codes and flags; TEN is the only
     * two-character one.
     */
    public final static String ZERO = "0";
    public final static String ONE = "1";
    public final static String TWO = "2";
    public final static String THREE = "3";
    public final static String FOUR = "4";
    public final static String FIVE = "5";
    public final static String SIX = "6";
    public final static String SEVEN = "7";
    public final static String EIGHT = "8";
    public final static String NINE = "9";
    public final static String TEN = "10";

	public final static String SUNING = "星河";
	
	public final static String EPP = "云付通";
	
	public final static String SNEG = "星河优购";
	
	public final static String SNHL = "星河通联";
	
	public final static String SNTV = "星河视界";
	
	public final static String SNSL = "星河行旅";
	
	public final static String EPA = "云付通钱夹";
	
	public final static String CHINA_MOBILE = "移动";
	
	public final static String CHINA_UNICOM = "联通";
	
	public final static String CHINA_TELECOM = "电信";
	
	/**
	 * The integer request IDs run from 1000 to 1003 and from 1011 to 1015.
	 */
	public final static int NETHELP_CHANNEL_CODE = 1000; // 获取渠道Code接口ID
	
	public final static String ORDER_TWO_PAIRS= "order_two_pairs"; //旧下单收银台
	
	public final static int NETHELP_PAYMENT_CODE = 1001; // 获取支付方式接口ID
	
	public final static int NETHELP_SENDSMS_CODE = 1002; // 获快捷佳短信验证码的接口ID

	public final static int NETHELP_VALIDASMSPAY_CODE = 1003; // 快捷佳付款的接口ID
	
	public final static int NETHELP_SCAPCHECK = 1011;
	
	public final static int NETHELP_SCAPCREATE = 1012;
	
	public final static int NETHELP_SCAPACTIVITE = 1013;
	
	public final static int NETHELP_SCAPPAY = 1014;

	public final static int NETHELP_SCAPGETSMS = 1015;
	
	public final static int TITLERIGHTCODE = 1;

	/**
	 * A response code of four zeros marks success; compare it as a string, since parsing it to a
	 * number would also make "0" or "00" match.
	 */
	public final static String NETWORK_RESPONSECODE_SUCCESS = "0000";

	/**
	 * Has two characters, unlike the one-character digit constants, so ONLY_SUPPORT_DEBIT_CARD
	 * never equals ZERO.
	 */
	public final static String ONLY_SUPPORT_DEBIT_CARD = "00";

	public final static String TYPECODEADDNEWCARD = "2007";

	public final static String ACCOUNT_NO = "accountNo";

	public final static String ACCOUNT_TYPE = "AccountType";

	/**
	 * Same value as TWO.
	 */
	public final static String CREDIT_CARD = "2";

	public final static String HTTP_WAP = "wap";

	public final static String APP_ID = "appId";

	public final static String ORDERINFOKEY = "orderInfo";

	public final static String ORDERTYPE_RECHARGE = "01";

	/**
	 * T and F are single-letter flags, separate from the lowercase TRUE and FALSE strings; the two
	 * forms never match each other with equals.
	 */
	public final static String T = "T";

	public final static String F = "F";

	public final static String AUTH_INFO = "authInfo";

	public static final String ALREADY_PAID = "0206";// 该订单已支付.

}
