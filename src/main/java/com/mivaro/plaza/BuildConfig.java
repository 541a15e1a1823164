package com.mivaro.plaza;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.mivaro.plaza";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "PRD";
    public static final int VERSION_CODE = 23;
    public static final String VERSION_NAME = "2.0.3";
}
