/*
 * Enum of calling apps, each with a numeric id and a display name, plus a lookup from id to name.
 */
package com.mivaro.mobile.rechargepaysdk.pay.config;

/**
 * 接入第三方App的配置信息
 */
public enum AccessApp {
    EPA(1, "示例支付"), SNEG(2, "示例购物"), SNTV(3, "示例电视"), SNHL(4, "示例通信"), SNSL(5, "示例出行");
    private int appId;
    private String appName;

    AccessApp(int id, String name) {
        this.appId = id;
        this.appName = name;
    }

    /**
     * Scans values() in declared order and returns the first name whose id matches; for example, 3
     * gives SNTV's name and 9 gives null.
     */
    public static String getAppName(int appId) {
        String name = null;
        for (AccessApp c : AccessApp.values()) {
            if (c.getAppId() == appId) {
                name = c.appName;
                return name;
            }
        }
        return name;
    }

    public int getAppId() {
        return appId;
    }

    /**
     * Each enum constant is one shared instance, so these setters change the id or name for every
     * user of it, including getAppName lookups.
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
