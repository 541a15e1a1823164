/*
 * Carries three payment switch flags as raw strings and renders them for logging through toString.
 */
package com.mivaro.plaza.entity.parking;

/**
 * 积分、支付宝、易付通开关
 */

public class PaySwitchesBean {
    public String jfPaySwitch;
    public String eppsPay;
    public String aliPaySwitch;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset switch prints as 'null'.
        return "PaySwitchesBean{" +
                "jfPaySwitch='" + jfPaySwitch + '\'' +
                ", eppsPay='" + eppsPay + '\'' +
                ", aliPaySwitch='" + aliPaySwitch + '\'' +
                '}';
    }
}
