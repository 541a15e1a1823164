/*
 * Holds process-wide payment SDK settings in one eagerly created instance: the environment, the
 * host app and the debug flag. Setters return the instance so calls can be chained. The
 * environment, debug and statistics setters also pass their value on to KernelConfig, and the
 * statistics flag is only passed on, not stored here.
 */
package com.mivaro.mobile.transfersdk.pay.config;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * 支付sdk控制台
 */
public class ConfigCashier {

    /**
     * 单例
     */
    private static ConfigCashier instance = new ConfigCashier();

    /**
     * 当前环境, 默认为prd（生产环境）
     */
    private String environment = "prd";

    /**
     * 接入app, 默认为EPA
     */
    private AccessApp accessApp = AccessApp.EPA;

    /**
     * 是否为调试模式, 默认为否
     */
    private boolean debug = false;

    private ConfigCashier() {
    }

    public static ConfigCashier getInstance() {
        return instance;
    }

    public AccessApp getAccessApp() {
        return accessApp;
    }

    public ConfigCashier setAccessApp(AccessApp accessApp) {
        this.accessApp = accessApp;
        return instance;
    }

    /**
     * Does not refresh ConfigNetwork, which reads the environment only once, when its instance is
     * built. After that, its addresses change only through ConfigNetwork.setUrl.
     */
    public ConfigCashier setEnvironment(String environment) {
        this.environment = environment;
        KernelConfig.setEnvironment(environment);
        return instance;
    }

    public ConfigCashier setDebug(boolean debug) {
        this.debug = debug;
        KernelConfig.setDebug(debug);
        return instance;
    }

    public ConfigCashier setStatisticOn(boolean isOn) {
        KernelConfig.setStatisticOn(isOn);
        return instance;
    }

    public String getEnvironment() {
        return environment;
    }

    public boolean isDebug() {
        return debug;
    }

}
