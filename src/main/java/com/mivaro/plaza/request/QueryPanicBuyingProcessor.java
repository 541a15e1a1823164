/*
 * Requests the panic-buying order list for a plaza and customer and reports the outcome to a
 * Handler. sendRequest posts a QueryPanicBuyingRequest whose DefaultJSONListener calls back into
 * onParseOver or parserJSONError here. A reply with isSuccess "1" yields
 * REQUEST_PANIC_BUYING_SUCCESS, carrying a parsed PanicBuyingList under panicBuyingList; anything
 * else yields REQUEST_PANIC_BUYING_FAIL with an errorMsg text.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.PanicBuyingList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类功能描述：查询列表
 *
 */
public class QueryPanicBuyingProcessor extends BaseProcessor implements
		IJSONParseOverListener, IJSONSetParameterListener {
	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public QueryPanicBuyingProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... values) {
		QueryPanicBuyingRequest jsonRequest = new QueryPanicBuyingRequest(
				mListener);
		// values[0] is the plaza code and values[1] the customer number; fewer than two values
		// throws before any request is made.
		jsonRequest.setParams(values[0], values[1]);
		jsonRequest.httpPost();
	}

	public void onParseOver(String data) {
		// Unlike the other processors here, this method makes no checkFailed call and goes
		// straight to parsing.
		Bundle bundle = new Bundle();

		String isSuccess = "";
		String result = "";
		String errorCodeStr = "";
		String errorMessage = "系统繁忙，请稍候再试！";
		try {
			JSONObject dataJson = new JSONObject(data);
			isSuccess = dataJson.getString("isSuccess");
			// The result field is read as text and then parsed again by gson into a
			// PanicBuyingList through a TypeToken.
			result = dataJson.getString("result");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if ("1".equals(isSuccess)) {
			if (result != null) {
				PanicBuyingList panicBuyingList = gson.fromJson(result,
						new TypeToken<PanicBuyingList>() {
						}.getType());
				bundle.putSerializable("panicBuyingList", panicBuyingList);
			}
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PANIC_BUYING_SUCCESS, bundle));
		} else {
			if ("0001".equals(errorCodeStr) || "0002".equals(errorCodeStr)
					|| "0003".equals(errorCodeStr)
					|| "0004".equals(errorCodeStr)
					|| "0005".equals(errorCodeStr)
					|| "0006".equals(errorCodeStr)
					|| "0007".equals(errorCodeStr)
					|| "0008".equals(errorCodeStr)
					|| "0009".equals(errorCodeStr)) {
				// 系统繁忙，请稍候再试！
				errorMessage = "系统繁忙，请稍候再试！";
			} else if ("0999".equals(errorCodeStr)) {
				// 系统繁忙，请稍候再试！
				errorMessage = "系统繁忙，请稍候再试！";
			}
			bundle.putString("errorMsg", errorMessage);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PANIC_BUYING_FAIL, bundle));
		}
	}

	@Override
	public void parserJSONError(int what, String url) {
		Bundle bundle = new Bundle();
		// Uses the same fail message type as the failure branch of onParseOver, only with a
		// server-busy text, so the receiver handles both cases alike.
		String errorMessage = "服务器繁忙，请稍后再试";
		bundle.putString("errorMsg", errorMessage);
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PANIC_BUYING_FAIL, bundle));
	}
}
