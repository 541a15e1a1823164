/*
 * Gives a coupon from one member to another and reports the outcome to a Handler. sendRequest
 * builds a PresentCouponRequest around the listener made in the constructor, and that listener is
 * given this processor, which implements the onParseOver and parserJSONError callbacks. Unless
 * checkFailed returns true and ends onParseOver early, each reply leads to one success or failure
 * message whose obj is a plain text.
 */
package com.mivaro.plaza.request;

import android.os.Handler;

import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送优惠券
 * 
 */
public class PresentCouponProcessor extends BaseProcessor implements
		IJSONParseOverListener, IJSONSetParameterListener {
	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public PresentCouponProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... param) {
		PresentCouponRequest request = new PresentCouponRequest(mListener);
		// Needs at least three values, in the order coupon id, giving member, receiving member;
		// fewer throw ArrayIndexOutOfBoundsException.
		request.setParams(param[0], param[1], param[2]);

		request.httpGet();
	}

	@Override
	public void onParseOver(String jsonParcel) {

		if (checkFailed(jsonParcel, mHandler)) {
			return;
		}

		String isSuccess = "";
		String errorMsg = "系统繁忙，请稍候再试！";
		try {
			JSONObject jsonObject = new JSONObject(jsonParcel);

			isSuccess = jsonObject.optString("isSuccess");
			// optString returns an empty string for a missing key, so the busy default survives
			// only when the JSON itself fails to parse; isSuccess then stays empty and the reply
			// counts as a failure.
			errorMsg = jsonObject.optString("errorMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if ("1".equals(isSuccess)) {// 成功
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PRESENT_COUPON_SUCCESS, errorMsg));
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PRESENT_COUPON_FAIL, errorMsg));
		}
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		String errorMsg = "服务器繁忙，请稍后再试！";
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PRESENT_COUPON_FAIL, errorMsg));

	}

}
