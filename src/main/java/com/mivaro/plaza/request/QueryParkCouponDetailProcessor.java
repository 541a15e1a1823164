/*
 * Fetches one park coupon's details by coupon id and reports the result to a Handler. sendRequest
 * issues a GET through QueryParkCouponDetailRequest. onParseOver passes the reply to getResponse
 * and branches on whether it returns a ParkCoupon or a BaseResult. The outcome becomes a
 * REQUEST_PARK_COUPON_DETAIL_SUCCESS or REQUEST_PARK_COUPON_DETAIL_FAIL message.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.ParkCoupon;
import com.mivaro.plaza.response.BaseResult;

public class QueryParkCouponDetailProcessor extends BaseProcessor implements
		IJSONParseOverListener, IJSONSetParameterListener {
	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public QueryParkCouponDetailProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... values) {
		QueryParkCouponDetailRequest jsonRequest = new QueryParkCouponDetailRequest(
				mListener);
		// values[0] is the coupon id; this request is sent with httpGet, not httpPost.
		jsonRequest.setParams(values[0]);
		jsonRequest.httpGet();
	}

	public void onParseOver(String data) {
		if (checkFailed(data, mHandler)) {
			return;
		}
		Bundle bundle = new Bundle();
		String errorMessage = "系统繁忙，请稍候再试！";

		// A null result, or one of any other type, falls through to the fail message with the
		// default busy text.
		Object responseGet = getResponse(data, ParkCoupon.class);
		if (responseGet != null) {
			if (responseGet instanceof ParkCoupon) {
				ParkCoupon result = (ParkCoupon) responseGet;
				bundle.putSerializable("parkCouponResult", result);
				mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARK_COUPON_DETAIL_SUCCESS, bundle));
				return;
			} else if (responseGet instanceof BaseResult) {
				BaseResult baseResult = (BaseResult) responseGet;
				String errorCode = baseResult.errorCode;
				// The server's own errorMsg is shown unless the code is 0001 to 0009, which swaps
				// in the generic busy text; for example errorCode 0005 shows the busy text, while
				// errorCode 6020 shows whatever errorMsg the server sent.
				errorMessage = baseResult.errorMsg;
				if ("0001".equals(errorCode) || "0002".equals(errorCode)
						|| "0003".equals(errorCode)
						|| "0004".equals(errorCode)
						|| "0005".equals(errorCode)
						|| "0006".equals(errorCode)
						|| "0007".equals(errorCode)
						|| "0008".equals(errorCode)
						|| "0009".equals(errorCode)) {
					// 系统繁忙，请稍候再试！
					errorMessage = "系统繁忙，请稍候再试！";
				}
			}
		}
		bundle.putString("errorMsg", errorMessage);
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARK_COUPON_DETAIL_FAIL, bundle));
	}

	@Override
	public void parserJSONError(int what, String url) {
		Bundle bundle = new Bundle();
		String errorMessage = "服务器繁忙，请稍后再试";
		bundle.putString("errorMsg", errorMessage);
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARK_COUPON_DETAIL_FAIL, bundle));
	}
}
