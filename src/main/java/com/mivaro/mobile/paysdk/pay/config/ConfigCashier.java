/*
 * Holds the cashier's process-wide settings in one eagerly created singleton: run environment,
 * entry app, debug and monitoring flags. The environment, debug and statistics setters also pass
 * their value on to KernelConfig.
 */
package com.mivaro.mobile.paysdk.pay.config;

import android.util.Log;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * 收银台配置类
 *
 */

public class ConfigCashier {
    /**
     * 解决自动化测试问题
     */
    public boolean isAutoTest = false;
    /**
     * Created during class initialization, so getInstance never returns null.
     */
    private static ConfigCashier instance =new ConfigCashier();
    /**
     * 运行环境，dev=本地开发测试、sit=集成测试、pre=预发布、prd=线上
     */
    private String environment = "prd";
    /**
     * 入口app区分
     */
    private AccessApp accessApp = AccessApp.EPA;

    /**
     * 调试模式
     */
    private boolean debug = true;

    /**
     * 是否支持一元风控监测
     */
    private boolean isMonitor = true;

    private ConfigCashier() {
        Log.e("EPA_","ConfigCashier has bean newed: time="+System.currentTimeMillis());
    }

    public static ConfigCashier getInstance(){
        return instance;
    }

    public AccessApp getAccessApp() {
        return accessApp;
    }

    /**
     * Returns the singleton rather than this; they are the same object because the constructor is
     * private, so calls can be chained.
     */
    public ConfigCashier setAccessApp(AccessApp accessApp) {
        this.accessApp = accessApp;
        return instance;
    }
    /**
     * 注入运行环境
     * @param environment
     */
    public ConfigCashier setEnvironment(String environment) {
        Log.e("EPA_","setEnvironment : time="+System.currentTimeMillis());
        // Only this field and KernelConfig change here; ConfigNetwork reads the environment when
        // it is built, so its URLs follow this call only if ConfigNetwork.setUrl runs again.
        this.environment = environment;
        KernelConfig.setEnvironment(environment);
        return instance;
    }

    /***
     * 调试模式
     * @param isdebug
     */
    public ConfigCashier setDebug(boolean isdebug){
        this.debug = isdebug;
        KernelConfig.setDebug(isdebug);
        return instance;
    }

    /**
     *是否开统计
     * @param flag
     */
    public ConfigCashier setStatisticOn(boolean flag){
        KernelConfig.setStatisticOn(flag);
        return instance;
    }

    public String getEnvironment() {
        return environment;
    }

    public boolean isDebug(){
        return debug;
    }

    public boolean isMonitor() {
        return isMonitor;
    }

    public void setMonitor(boolean isOrNot) {
        isMonitor = isOrNot;
    }
}
