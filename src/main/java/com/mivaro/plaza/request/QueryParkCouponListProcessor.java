/*
 * Fetches a page of the user's park coupons, filtered by status, and reports it to a Handler.
 * sendRequest issues a GET through QueryParkCouponListRequest and remembers the status it asked
 * for. onParseOver branches on whether getResponse returns a MineParkCoupon or a BaseResult and
 * posts REQUEST_PARK_COUPON_LIST_SUCCESS or REQUEST_PARK_COUPON_LIST_FAIL.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.MineParkCoupon;
import com.mivaro.plaza.response.BaseResult;

public class QueryParkCouponListProcessor extends BaseProcessor implements
		IJSONParseOverListener, IJSONSetParameterListener {
	private Handler mHandler;
	private HttpListenerAdapter mListener;
	/**
	 * Holds the status of the latest request so the success message can tell the receiver which
	 * list it carries; it is "0" until the first request.
	 */
	private String couponStatus="0";

	public QueryParkCouponListProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... values) {
		QueryParkCouponListRequest jsonRequest = new QueryParkCouponListRequest(
				mListener);
		// The values are couponStatus, plazaId, pageSize and pageNo, in that order; fewer than
		// four values makes the indexing throw.
		jsonRequest.setParams(values[0], values[1], values[2], values[3]);
		// Every call overwrites this field, so if two requests overlap, the status echoed back is
		// that of the later call.
		couponStatus = values[0];
		jsonRequest.httpGet();
	}

	public void onParseOver(String data) {
		if (checkFailed(data, mHandler)) {
			return;
		}
		Bundle bundle = new Bundle();
		String errorMessage = "系统繁忙，请稍候再试！";

		Object responseGet = getResponse(data, MineParkCoupon.class);
		if (responseGet != null) {
			if (responseGet instanceof MineParkCoupon) {
				MineParkCoupon result = (MineParkCoupon) responseGet;
				bundle.putSerializable("parkCouponResult", result);
				bundle.putString("couponStatus", couponStatus);
				mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARK_COUPON_LIST_SUCCESS, bundle));
				return;
			} else if (responseGet instanceof BaseResult) {
				BaseResult baseResult = (BaseResult) responseGet;
				String errorCode = baseResult.errorCode;
				errorMessage = baseResult.errorMsg;
				// Codes 0001 to 0009 replace the server's errorMsg with the generic busy text; any
				// other code keeps the server's text.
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
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARK_COUPON_LIST_FAIL, bundle));
	}

	@Override
	public void parserJSONError(int what, String url) {
		Bundle bundle = new Bundle();
		String errorMessage = "服务器繁忙，请稍后再试";
		bundle.putString("errorMsg", errorMessage);
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARK_COUPON_LIST_FAIL, bundle));
	}
}
