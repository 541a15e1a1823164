/*
 * Holds the single process-wide payment session. recharge launches PrepareActiviy once per
 * session, and SDK screens fill in the account fields and the result through the setters.
 * cashierUpdate then hands them to the registered CashierInterface. The start flag blocks a second
 * launch until cashierUpdate, reset or setSDKStart(false) clears it. After each delivery, and on
 * reset, the account fields go back to null or false, so the next session starts empty.
 */
package com.mivaro.mobile.rechargepaysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkEncrypt;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class SNRechargePay {

	public enum SDKResult {
		SUCCESS, // 支付成功
		FAILURE, // 支付失败
		ABORT, // 支付取消
		NEEDLOGON, // 登录失效
		ERROR
	// 其他错误
	}

	private static SNRechargePay instance = null;
	/**
	 * True from a recharge call that starts the flow until it is cleared; while true, further
	 * recharge calls are only logged.
	 */
	private boolean isSDKStart = false;
	private CashierInterface cashierInterface;
	private SDKResult sdkResult;
	private String bindingCellPhone;			// 绑定手机号
	private boolean isActivated;				// 是否已激活
	private boolean isFirstQuickPayment;		// 是否为首次代扣
	private String authFlag;					// 认证标志
	private String userName;					// 代扣时的用户名(邮箱或者手机号)
	private String idCardNum;					// 身份证号码
	private String payOrderId; 						//支付订单id

	public static synchronized SNRechargePay getInstance() {
		if (instance == null) {
			instance = new SNRechargePay();
		}
		return instance;
	}

	public void cashierUpdate() {
		isSDKStart = false;
		if (cashierInterface != null) {
			// The map is built from the current field values before resetResultMap runs, so the
			// callback sees this session's data.
			cashierInterface.onCashierUpdate(sdkResult, getResultMap());
		} else {
			LogUtils.d("SNPAY", "cashierInterface ==null");
		}
		// Runs whether or not a listener is set. sdkResult is not cleared here and keeps its value
		// until setSdkResult is called again.
		resetResultMap();
	}

	private Map<String, Object> getResultMap(){
		Map<String , Object >  map = new HashMap<>();
		map.put("bindingCellPhone" , bindingCellPhone);
		map.put("isActivated" , isActivated);
		map.put("isFirstQuickPayment" , isFirstQuickPayment);
		map.put("authFlag" , authFlag);
		map.put("userName" , userName);
		map.put("idCardNum" , idCardNum);
		map.put("payOrderId" , payOrderId);
		return map;
	}

	private void resetResultMap(){
		bindingCellPhone = null ;
		isActivated = false ;
		isFirstQuickPayment = false ;
		authFlag = null ;
		userName = null ;
		idCardNum = null ;
		payOrderId = null ;
	}

	public void setCashierInterface(CashierInterface cashierInterface) {
		this.cashierInterface = cashierInterface;
	}

	public void setBindingCellPhone(String bindingCellPhone) {
		this.bindingCellPhone = bindingCellPhone;
	}

	public void setActivated(boolean activated) {
		isActivated = activated;
	}

	public void setFirstQuickPayment(boolean firstQuickPayment) {
		isFirstQuickPayment = firstQuickPayment;
	}

	public void setAuthFlag(String authFlag) {
		this.authFlag = authFlag;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public void setSdkResult(SDKResult sdkResult) {
		this.sdkResult = sdkResult;
	}

	public void setSDKStart(boolean isSDKStart) {
		this.isSDKStart = isSDKStart;
	}

	public void recharge(Bundle payInfo, Activity activity) {
		if (!isSDKStart) {
			// The flag is checked again under the class lock, so two concurrent calls cannot both
			// start PrepareActiviy.
			synchronized (SNRechargePay.class) {
				if (!isSDKStart) {
					isSDKStart = true;
					Intent intent = new Intent(activity, PrepareActiviy.class);
					intent.putExtras(payInfo);
					activity.startActivity(intent);
				} else {
					LogUtils.d("SNPay", "multi  start");
				}
			}
		} else {
			LogUtils.d("SNPay", "multi  start");
		}
	}

	void reset() {
		SDKBackStackManager.getInstance().reset();
		// Unlike cashierUpdate, no callback is made. This clears the back-stack bookkeeping, the
		// SdkEncrypt state, the start flag and the result fields.
		SdkEncrypt.clear();
		setSDKStart(false);
		resetResultMap();
	}
}
