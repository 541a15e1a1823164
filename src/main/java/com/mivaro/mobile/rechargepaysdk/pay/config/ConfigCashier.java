/*
 * Process-wide cashier settings held in one eagerly created instance. Setters return that instance
 * for chaining and forward the environment, debug and statistics flags to KernelConfig.
 */
package com.mivaro.mobile.rechargepaysdk.pay.config;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * 收银台配置信息
 *
 */
public class ConfigCashier {

	private static ConfigCashier instance = new ConfigCashier();
	//分别是：dev,sit,pre,prd
	private String environment = "prd";
	private AccessApp accessApp = AccessApp.EPA;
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
	 * ConfigNetwork reads this value only when it is created or when its setUrl is called, so
	 * changing it later does not by itself alter its URLs.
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

	/**
	 * The flag is only forwarded; no field here records it.
	 */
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
