/*
 * Checks for a newer app package: sendRequest issues a GET built by CheckVersionRequest, and the
 * reply delivered to onParseOver is parsed into VersionCheckResult. It does not extend
 * BaseProcessor, so no login check runs. Only a non-null data node produces a success message.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.response.Version;
import com.mivaro.plaza.response.VersionCheckResult;

public class CheckVersionProcessor implements IJSONParseOverListener, IJSONSetParameterListener{
	
	private HttpListenerAdapter mListener; // http请求监听
	private Handler mHandler;

	public CheckVersionProcessor(Handler handler) {
		mListener = new DefaultJSONListener(this);
		mHandler = handler;
	}

	@Override
	public void sendRequest(String... parameters) {
		CheckVersionRequest request = new CheckVersionRequest(mListener);
		// Exactly eight arguments are expected, in setParams order; fewer throw
		// ArrayIndexOutOfBoundsException.
		request.setParams(parameters[0],parameters[1],parameters[2],parameters[3],parameters[4],parameters[5],parameters[6],parameters[7]);
		request.httpGet();
	}

	@Override
	public void onParseOver(String jsonParcel) {
		LogUtil.e(CheckVersionProcessor.class.getSimpleName(), "版本更新：" + jsonParcel);
		Gson gson = new Gson();
		VersionCheckResult result = gson.fromJson(jsonParcel, VersionCheckResult.class);
		// The version sits under the data node, not under result as in the other replies.
		Version version = result.data;
		Bundle bundle = new Bundle();
		// With no data node neither success nor fail is sent, so the handler hears nothing.
		if (version != null) {
			bundle.putSerializable("result", version);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERSION_CHECK_SUCCESS,bundle));
		}
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		// This fail message uses the key message rather than errorMsg as the other processors do.
		Bundle data = new Bundle();
		data.putString("message", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERSION_CHECK_FAIL, data));
	}
}
