/*
 * Lists the apps that can open the cashier, each with an integer id from 1 to 5 and a display
 * name.
 */
package com.mivaro.mobile.paysdk.pay.config;

/**
 * 接入收银台的应用
 */
public enum AccessApp {
    EPA(1, "示例钱包"),
    SNEG(2, "示例商城"),
    SNTV(3, "示例TV"),
    SNHL(4, "示例互联"),
    SNSL(5, "示例商旅");

    private final int appId;
    private final String appName;

    AccessApp(int appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }
}
