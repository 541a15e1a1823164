/*
 * Sends the password-registration request and maps the reply onto a
 * PasswordActionCallBackListener. The bundle's order id, hashed password and uuid become a JSON
 * map. That map is encrypted and posted as a single data field through the shared Volley queue.
 * The response listener reports success only when the response code equals "0000"; every other
 * code, and any exception while reading the reply, goes to onError.
 */
package com.mivaro.mobile.paysdk.pay.password.manager;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.password.manager.PasswordActionCallBackListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付密码控制类
 * 
 */
public class PasswordActionNetHelper extends NetDataHelper {
	/* 支付密码接口回调接口 */
	public PasswordActionCallBackListener passwordCallBackInter;

	/* 支付密码接口监听回调 */
	private Response.Listener<CashierBean> passWordListener = new Response.Listener<CashierBean>() {
		@Override
		public void onResponse(CashierBean cashierBean) {
			// setPasswordCallBack must be called before the request is sent, because this reads
			// passwordCallBackInter without a null check. An exception here, such as a null bean,
			// becomes onError with a fixed message.
			try {
				/* 必须要返回正确 */
				if ("0000".equals(cashierBean
						.getResponseCode())) {
					passwordCallBackInter.onSuccess();
				} else {
					passwordCallBackInter.onError(cashierBean.getResponseMsg());
				}
			} catch (Exception e) {
				passwordCallBackInter.onError("开通失败");
			}
		}
	};

	public void sendPasswordNetRequest(Bundle bundle) {
		// 接口地址
		String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;
		Map<String, String> map = new HashMap<String, String>();
		// 预支付ID
		map.put("payOrderId",
				bundle.getString("payOrderId"));
		// 简单密码
		map.put("paymentSimplepwd",
				bundle.getString("paymentSimplepwd"));
		// 本地唯一标识
		map.put("uuid", bundle.getString("uuid"));
		// JSON数据
		String paramStr = JSON.toJSONString(map);
		Map<String, String> paramData = new HashMap<>();
		// 加密处理
		String pbeParam = SdkEncrypt.pbeLocalEncrypt(paramStr);
		// Only the encrypted JSON is sent, under the key data. The URL is the configured service
		// base plus the registration path.
		paramData.put("data", pbeParam);
		CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(Request.Method.POST,
				sdkServiceUrl + "simpwd/registSimplePwd.do?",
				paramData, passWordListener, this);
		VolleyRequestController.getInstance().addToRequestQueue(
				cashierBeanRequest);
	}

	/**
	 * 
	 * 设置PasswordActionCallBackListener，在处理完数据的时候进行使用
	 * 
	 * @param passwordCallBackInterface
	 *            : PasswordActionCallBackListener
	 */
	public void setPasswordCallBack(
			PasswordActionCallBackListener passwordCallBackInterface) {
		// Replaces any earlier listener. The response listener reads this field when the reply
		// arrives, not when the request is sent.
		this.passwordCallBackInter = passwordCallBackInterface;
	}

}
