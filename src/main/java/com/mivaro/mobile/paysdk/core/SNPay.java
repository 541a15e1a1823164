package com.mivaro.mobile.paysdk.core;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 苏宁支付SDK接口
 *
 */
public class SNPay {

	/**
	 * The outcome passed to CashierInterface.onCashierUpdate when a payment run ends.
	 */
	public static enum SDKResult{/**成功*/SUCCESS,/**失败*/FAILURE,/**放弃*/ABORT, /**重新登录*/NEEDLOGON, /**错误*/ERROR};

	/**
	 * 单例
	 */
	private static SNPay instance = null;

	/**
	 * SDK是否已启动
	 */
	private boolean isSDKStart = false;

	/**
	 * SDK支付结果
	 */
	private SDKResult sdkResult;

	/**
	 * SDK回调接口
	 */
	private CashierInterface cashierInterface;

	/**
	 * 获取SNPay单例
	 * @return SNPay单例对象
	 */
	public static synchronized SNPay getInstance(){
		if(null == instance){
			instance = new SNPay();
		}
		return instance;
	}


	/**
	 * 将SDK结果回调给调用方并关闭SDK
	 */
	public void cashierUpdate(){
		// The busy flag is cleared before the callback, so the callback may start a new pay; close
		// runs after it, so getInstance still returns this object during the callback.
		isSDKStart = false;
		if(null != cashierInterface){
			cashierInterface.onCashierUpdate(sdkResult, getResultMap());
		}
		close();
	}

	/**
	 * 关闭SDK，置销毁SNPay单例对象
	 */
	private void close(){
		// Drops the singleton, so the next getInstance builds a fresh SNPay and the callback set
		// here is not carried over.
		instance = null;
	}

	/**
	 * 获取SDK支付结果
	 */
	private Map<String, Object> getResultMap(){
		// A new empty map on each call, so callers never share one map.
		return new HashMap<String, Object>();
	}

	/**
	 * 设置回调接口
	 * @param cashierInterface 回调对象
	 */
	public void setCashierInterface(CashierInterface cashierInterface) {
		this.cashierInterface = cashierInterface;
	}

	/**
	 * 设置SDK执行结果
	 * @param sdkResult SDK执行结果
	 */
	public void setSdkResult(SDKResult sdkResult) {
		this.sdkResult = sdkResult;
	}

	/**
	 * 调用苏宁易付宝支付模块
	 * @param data 收银台调用报文
	 * @param activity 调用SDK Activity
	 */
	public void pay(Bundle data, Activity activity){
		// Locks on the class rather than the instance, so the busy check holds even across a
		// replaced singleton.
		synchronized(SNPay.class){
			//处理SDK忙
			if(isSDKStart){
				// A second pay while one is running is ignored: no callback, no result.
				return;
			}

			isSDKStart = true;

			setSdkResult(SDKResult.FAILURE);

			cashierUpdate();

		}
	}
}
