/*
 * Uploads a car's parking position and reports the outcome to a Handler. sendRequest passes seven
 * strings in order to UpLoadParkingLocationRequest and posts it. The reply arrives in onParseOver,
 * or in parserJSONError on failure, and each path ends in one UPLOAD_PARKING_LOCATION_SUCCESS or
 * UPLOAD_PARKING_LOCATION_FAIL message with a text.
 */
package com.mivaro.plaza.request.parking;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.request.BaseProcessor;

/**
 * 上传停车定点信息
 * 
 */
public class UpLoadParkingLocationProcessor extends BaseProcessor implements IJSONParseOverListener,
		IJSONSetParameterListener {

	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public UpLoadParkingLocationProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... params) {
		UpLoadParkingLocationRequest request = new UpLoadParkingLocationRequest(mListener);
		// Needs at least seven params, in this order: park ID, car number, building ID, floor, X,
		// Y, POI name. Fewer throw ArrayIndexOutOfBoundsException.
		request.setParams(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
		request.httpPost();

	}

	@Override
	public void onParseOver(String jsonParcel) {
		boolean failed = super.checkFailed(jsonParcel, mHandler);
		if (!failed) {
			// 解析json串
			com.alibaba.fastjson.JSONObject object = JSON.parseObject(jsonParcel);
			String errorMsg = "系统繁忙，请稍候再试！";
			// Only a string value "1" counts as success. A JSON number 1 parses to an Integer,
			// which does not equal the string.
			Object isSucess = object.get("isSuccess");
			int what = HttpType.UPLOAD_PARKING_LOCATION_FAIL;
			if ("1".equals(isSucess)) {
				errorMsg = "停车定点信息上传成功!";
				what = HttpType.UPLOAD_PARKING_LOCATION_SUCCESS;
			}
			// The message text is fixed by this code; the server's errorMsg is never read here.
			mHandler.sendMessage(mHandler.obtainMessage(what, errorMsg));
		}
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		String errorMsg = "服务器繁忙，请稍候再试！";
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.UPLOAD_PARKING_LOCATION_FAIL, errorMsg));
	}
}
