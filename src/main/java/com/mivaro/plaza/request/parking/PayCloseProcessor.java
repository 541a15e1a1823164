/*
 * Asks the server to close a parking order and reports the outcome to a Handler. sendRequest posts
 * a PayCloseRequest for the given order id. The listener created in the constructor routes the
 * reply to onParseOver, which expects a string result, or to parserJSONError. Outcomes arrive as
 * REQUEST_PAY_CLOSE_SUCCESS with the result string, or as REQUEST_PAY_CLOSE_FAIL with a message.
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
import com.mivaro.plaza.request.BaseProcessor;
import com.mivaro.plaza.response.ResponseBean;
import com.mivaro.plaza.utils.JsonUtils;

import java.lang.reflect.Type;

/**
 * 关闭订单（支付成功取消）
 */
public class PayCloseProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public PayCloseProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... params) {
		PayCloseRequest redRequest = new PayCloseRequest(mListener);
		// params[0] must hold the order id; any extra arguments are ignored.
		redRequest.setParams(params[0]);
		redRequest.httpPost();
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		String failMsg = "服务器繁忙，请稍后再试";
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_CLOSE_FAIL, failMsg));
	}

	@Override
	public void onParseOver(String response) {
		if (checkFailed(response, mHandler)) {
			return;
		}
		LogUtil.e(TAG, "关闭订单：" + response);
		String errMsg = "系统繁忙，请稍候再试！";
		Type type = new TypeToken<ResponseBean<String>>() {}.getType();
		ResponseBean<String> responseBean = (ResponseBean<String>) JsonUtils.jsonToObject(response, type);
		if (null != responseBean) {
			String status = responseBean.isSuccess;
			errMsg = responseBean.errorMsg;
			// An isSuccess of "1" alone is not enough: a missing result also ends in
			// REQUEST_PAY_CLOSE_FAIL, carrying the server's errorMsg.
			if ("1".equals(status) && responseBean.result != null) {
				mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_CLOSE_SUCCESS, responseBean.result));
				return;
			}
		}
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_CLOSE_FAIL, errMsg));
	}

}
