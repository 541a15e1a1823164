/*
 * Key strings for persisted cookie names, the cookie entry prefix and the plaza code.
 */
package com.mivaro.framework.config;

/**
 * 本类描述：持久化存储主键。
 */
public interface SharedKey {
    public final static String SHARE_KEY_COOKIE_NAME_STORE = "names";
    public final static String SHARE_KEY_COOKIE_NAME_PREFIX = "cookie_";

    public static final String PLAZA_CODE = "plaza_code";
}
