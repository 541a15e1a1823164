/*
 * Creates a payment order for parking and reports it to a Handler. sendRequest passes seven
 * positional arguments to a PayOrderRequest, and the listener made in the constructor routes the
 * reply to onParseOver or parserJSONError. Unlike the other parking processors, onParseOver first
 * reads the status and message with org.json. It runs the Gson parse into PayOrderBean only when a
 * result field is present.
 */
package com.mivaro.plaza.request.parking;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.parking.PayOrderBean;
import com.mivaro.plaza.request.BaseProcessor;
import com.mivaro.plaza.response.ResponseBean;
import com.mivaro.plaza.utils.JsonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 生成支付订单
 */
public class PayOrderProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public PayOrderProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... params) {
		PayOrderRequest redRequest = new PayOrderRequest(mListener);
		// Exactly seven parameters are forwarded in order, and their meaning is fixed by the
		// setParams of PayOrderRequest. Fewer than seven throws ArrayIndexOutOfBoundsException.
		redRequest.setParams(params[0],  params[1], params[2], params[3], params[4], params[5], params[6]);
		redRequest.httpPost();
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		String failMsg = "服务器繁忙，请稍后再试";
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_ORDER_FAIL, failMsg));
	}

	@Override
	public void onParseOver(String response) {
		if (checkFailed(response, mHandler)) {
			return;
		}
		LogUtil.e(TAG, "订单支付：" + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			// optString returns an empty string for a missing key, so a body without errorMsg
			// posts an empty failure text rather than null.
			String errMsg = jsonObject.optString("errorMsg");
			String status = jsonObject.optString("isSuccess");
			if (TextUtils.equals("1", status)) { // isSuccess==1，有 result 时解析支付参数
				// optString also yields an empty string when result is absent, which leads to the
				// branch that posts success with a null object.
				if (!TextUtils.isEmpty(jsonObject.optString("result"))) {
					Type type = new TypeToken<ResponseBean<PayOrderBean>>() {}.getType();
					ResponseBean<PayOrderBean> responseBean = (ResponseBean<PayOrderBean>) JsonUtils.jsonToObject(response, type);
					if (null != responseBean) {
						mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_ORDER_SUCCESS, responseBean.result));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_ORDER_FAIL, errMsg));
					}
				} else {
					// Receivers of REQUEST_PAY_ORDER_SUCCESS must accept a null obj, which is what
					// they get for status "1" with no result.
					mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_ORDER_SUCCESS, null));
				}
				return;
			}
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_ORDER_FAIL, errMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
