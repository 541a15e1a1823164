/*
 * Resumes payment of an existing parking order. sendRequest posts a PayContinueRequest for an
 * order id, and the DefaultJSONListener routes the reply to onParseOver or parserJSONError. A body
 * with isSuccess "1" and a non-null result sends REQUEST_PAY_CONTINUE_SUCCESS carrying a
 * PayContinueBean to the Handler. A parse error, a failed status or a null result sends
 * REQUEST_PAY_CONTINUE_FAIL with a text.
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
import com.mivaro.plaza.entity.parking.PayContinueBean;
import com.mivaro.plaza.request.BaseProcessor;
import com.mivaro.plaza.response.ResponseBean;
import com.mivaro.plaza.utils.JsonUtils;

import java.lang.reflect.Type;

/**
 * 继续支付
 */
public class PayContinueProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public PayContinueProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... params) {
		PayContinueRequest redRequest = new PayContinueRequest(mListener);
		// Only params[0], the order id, is used.
		redRequest.setParams(params[0]);
		redRequest.httpPost();
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		String failMsg = "服务器繁忙，请稍后再试";
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_CONTINUE_FAIL, failMsg));
	}

	@Override
	public void onParseOver(String response) {
		// When checkFailed reports the response as failed, the method returns here and posts no
		// message of its own.
		if (checkFailed(response, mHandler)) {
			return;
		}
		LogUtil.e(TAG, "继续支付：" + response);
		String errMsg = "系统繁忙，请稍候再试！";
		Type type = new TypeToken<ResponseBean<PayContinueBean>>() {}.getType();
		ResponseBean<PayContinueBean> responseBean = (ResponseBean<PayContinueBean>) JsonUtils.jsonToObject(response, type);
		if (responseBean != null) {
			String status = responseBean.isSuccess;
            // From this point errMsg holds the bean's errorMsg in place of the default text, even
            // when that field is null.
            errMsg = responseBean.errorMsg;
			if ("1".equals(status) && responseBean.result != null ) {
				mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_CONTINUE_SUCCESS, responseBean.result));
				return;
			} 
		}
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_CONTINUE_FAIL, errMsg));
	}

}
