/*
 * Submits a problem or suggestion, optionally with image content, and turns the reply into Handler
 * messages. sendRequest posts a ProbAndAdvRequest, and the reply reaches onParseOver, where Gson
 * maps it to BaseResult, or reaches parserJSONError. Failures carry a Bundle whose errorMsg key
 * holds the text to show, while success sends a message with no payload.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.response.BaseResult;

/**
 * 提交问题和建议
 * 
 */
public class ProbAndAdvProcessor extends BaseProcessor implements
		IJSONParseOverListener, IJSONSetParameterListener {
	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public ProbAndAdvProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... param) {
		ProbAndAdvRequest request = new ProbAndAdvRequest(mListener);
		// Expects the message, the plaza id and the file content, in that order.
		request.setParams(param[0], param[1], param[2]);

		request.httpPost();
	}

	@Override
	public void onParseOver(String jsonParcel) {

		if (checkFailed(jsonParcel, mHandler)) {
			return;
		}

		Gson gson = new Gson();
		BaseResult result = gson.fromJson(jsonParcel, BaseResult.class);
		String isSuccess = result.isSuccess;
		String errorCode = result.errorCode;
		String errorMsg = result.errorMsg;

		if ("1".equals(isSuccess)) {// 成功
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PROBLEM_AND_ADVICE_SUCCESS));
		} else {
			// 系统繁忙，请稍候再试！ 0001, 0002, 0003, 0004, 0005, 0006, 0007, 0008, 0009, 0999
			if ("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode) || "0004".equals(errorCode)
					|| "0005".equals(errorCode) || "0006".equals(errorCode) || "0007".equals(errorCode) || "0008".equals(errorCode)
					|| "0009".equals(errorCode) || "0999".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("1120".equals(errorCode)) {// 今天提意见的次数已超出
				errorMsg = "亲，您今天提意见的次数已经超出3次啦，明天再约";
			}

			// A code outside both groups keeps the server's own errorMsg. For example, 0005
			// becomes the generic busy text, 1120 becomes the daily-limit text, and an unlisted
			// code such as 2001 passes its server text through unchanged.
			Bundle bundle = new Bundle();
			bundle.putString("errorMsg", errorMsg);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PROBLEM_AND_ADVICE_FAIL, bundle));
		}
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		Bundle bundle = new Bundle();
		// Parse errors always use this fixed text and ignore errorCode and why.
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PROBLEM_AND_ADVICE_FAIL, bundle));
	}

}
