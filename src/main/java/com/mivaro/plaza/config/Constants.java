/*
 * Gathers the string keys the plaza app shares: preference keys, the login-request broadcast
 * action and the server's home module codes. Code that writes a value and code that reads it both
 * use these constants, so the literals stay the same on both sides.
 */
package com.mivaro.plaza.config;

import com.mivaro.framework.config.SharedKey;

/**
 * Preference keys, broadcast actions and the server's module codes used by the plaza app.
 */
public final class Constants {

    /** 当前广场编码，框架代码按字面 "plaza_code" 读取 */
    public static final String PLAZA_CODE = SharedKey.PLAZA_CODE;
    public static final String PLAZA_NAME = "plaza_name";
    /** 首次启动（引导页） */
    public static final String IS_FIRST = "is_first";
    /** 登录状态 */
    public static final String IS_LOGIN = "is_login";
    public static final String IS_MEMBER_SIGN = "is_member_sign";
    /** 切换了广场，首页需重新加载 */
    public static final String IS_PLAZA_SWITCHED = "is_plaza_switched";
    public static final String IS_RED_BAG_SENDED = "is_red_bag_sended";
    public static final String IS_RELOADING_SEARCH_STORE = "is_reloading_search_store";
    /** 首页数据（离线时使用） */
    public static final String MAIN_DATA = "main_data";
    public static final String MAIN_BROADCAST_MESSAGE = "main_broadcast_message";
    /** DES加密后的账号、密码 */
    public static final String USER_ACCOUNT = "user_account";
    public static final String USER_PASSWORD = "user_password";

    /** 请求登录的广播 */
    public static final String REQUEST_LOGIN = "com.mivaro.plaza.ACTION.REQUEST_LOGIN";

    /** 首页模块编码（服务端 moduleCode） */
    public static final String MODULE_PARK_CODE = "park";
    /**
     * Module codes are meant to equal the moduleCode a home Module carries from the server, so
     * they must match the server's text exactly.
     */
    public static final String MODULE_WIFI_CODE = "wifi";
    public static final String MODULE_CARD_CODE = "member_card";
    public static final String TAKE_NO = "take_no";

    /**
     * The private constructor stops anyone from creating an instance, because the class only holds
     * constants.
     */
    private Constants() {
    }
}
