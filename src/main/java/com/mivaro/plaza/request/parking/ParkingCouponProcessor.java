/*
 * Fetches the usable parking coupons for a park and reports the outcome to an Android Handler.
 * sendRequest sends a ParkingCouponRequest through a DefaultJSONListener that is given this
 * processor as the target of its parse callbacks. onParseOver turns a successful body into a list
 * of coupon beans, and parserJSONError covers parse failures. Each outcome is one message:
 * REQUEST_PARK_COUPON_SUCCESS with the list, or REQUEST_PARK_COUPON_FAIL with a text.
 */
package com.mivaro.plaza.request.parking;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.parking.ParkingCouponBean;
import com.mivaro.plaza.request.BaseProcessor;
import com.mivaro.plaza.response.ResponseBean;
import com.mivaro.plaza.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 停车券
 */
public class ParkingCouponProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public ParkingCouponProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... params) {
		ParkingCouponRequest request = new ParkingCouponRequest(mListener);
		// Only params[0], the park id, is read; an empty array throws
		// ArrayIndexOutOfBoundsException.
		request.setParams(params[0]);
		request.httpPost();
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		String failMsg = "服务器繁忙，请稍后再试";
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARK_COUPON_FAIL, failMsg));
		
	}

	@Override
	public void onParseOver(String response) {
		if (checkFailed(response, mHandler)) {
			return;
		}
		LogUtil.e(TAG, "可用停车券：" + response);
		String errMsg = "系统繁忙，请稍候再试！";
		// The anonymous TypeToken subclass keeps the full generic list type, which Gson needs to
		// build ParkingCouponBean elements rather than plain maps.
		Type type = new TypeToken<ResponseBean<List<ParkingCouponBean>>>() {}.getType();
		ResponseBean<List<ParkingCouponBean>> responseBean = (ResponseBean<List<ParkingCouponBean>>) JsonUtils.jsonToObject(response, type);
		if (responseBean != null) {
			String status = responseBean.isSuccess;
            errMsg = responseBean.errorMsg;
			// Success needs isSuccess to equal the string "1" and result to be non-null; an empty
			// list still counts as success.
			if ("1".equals(status) && responseBean.result != null) {
				mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARK_COUPON_SUCCESS, responseBean.result));
				return;
			} 
		}
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARK_COUPON_FAIL, errMsg));

	}

}
