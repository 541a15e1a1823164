/*
 * Lists the host apps that can embed the SDK, pairing each numeric id with a display name, and
 * maps an id back to its name.
 */
package com.mivaro.mobile.transfersdk.pay.config;

/**
 * 接入app标识
 */
public enum AccessApp {
    EPA(1, "示例钱包"),

    SNEG(2, "示例商城"),

    SNTV(3, "示例TV"),

    SNHL(4, "示例互联"),

    SNSL(5, "示例商旅");

    private AccessApp(int appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    /**
     * app id
     */
    private int appId;

    /**
     * app name
     */
    private String appName;

    /**
     * 根据app id返回app name
     *
     * @param appId app标识
     * @return app名称, 当参数不正确时返回null.
     */
    public static String getAppName(int appId) {
        // Scans all constants and returns the first name whose id matches. For example, 3 gives
        // SNTV's name, and an unknown id such as 9 gives null.
        String appName = null;
        for (AccessApp c : AccessApp.values()) {
            if (c.getAppId() == appId) {
                appName = c.appName;
                break;
            }
        }
        return appName;
    }

    public int getAppId() {
        return appId;
    }


    /**
     * Each enum constant is a single shared instance, so this changes the id for every user of the
     * constant and for later getAppName lookups.
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }


    public String getAppName() {
        return appName;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }

}
