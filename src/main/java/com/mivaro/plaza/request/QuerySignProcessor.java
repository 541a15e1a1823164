/*
 * Queries sign-in info for a plaza and reports it to a Handler. sendRequest issues a GET, unlike
 * the other processors in this package, which all POST. onParseOver first passes the text to
 * BaseProcessor.checkFailed. It then deserializes the whole text into a SignInfoResult and posts
 * either REQUEST_SIGN_SUCCESS with that object or REQUEST_SIGN_FAIL with a message.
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
import com.mivaro.plaza.response.SignInfoResult;

/**
 * 查询签到返回接口
 */
public class QuerySignProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener{
	private HttpListenerAdapter mListener;
	private Handler mHandler;

	public  QuerySignProcessor(Handler handler) {
		this.mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... args) {
		QuerySignRequest request = new QuerySignRequest(mListener);
		request.setParams(args[0]);
		request.httpGet();
	}

	@Override
	public void onParseOver(String jsonParcel) {
		// checkFailed is given the handler along with the text; when it returns true, this method
		// sends nothing itself.
		if(checkFailed(jsonParcel, mHandler)){
			return;
		}
		// Uses a new Gson instance, not the inherited one, and maps the whole response text onto
		// SignInfoResult.
		Gson gson = new Gson();
		SignInfoResult result = gson.fromJson(jsonParcel, SignInfoResult.class);
		String errorCode = result.errorCode;
		String isSuccess = result.isSuccess;
		String errorMsg = result.errorMsg;
		Bundle bundle = new Bundle();

		// Success requires isSuccess to equal "1"; the whole SignInfoResult is stored under
		// "signResult".
		if ("1".equals(isSuccess)) {
			bundle.putSerializable("signResult",
					result);
			mHandler.sendMessage(mHandler.obtainMessage(
					HttpType.REQUEST_SIGN_SUCCESS,
					bundle));
		} else {
			// errorMsg starts as the server's text. Codes 0001, 3001, 3002 and 0908 get fixed
			// texts, with 3001 and 3002 sharing one; any other code keeps the server text.
			if("0001".equals(errorCode)){
				errorMsg= "参数无效";
			} else if("3001".equals(errorCode)){
				errorMsg= "暂无签到奖品，敬请期待";
			} else if("3002".equals(errorCode)){
				errorMsg= "暂无签到奖品，敬请期待";
			} else if("0908".equals(errorCode)){
				errorMsg= "增减积分异常，请稍候再试！";
			} 
			bundle.putString("errorMsg", errorMsg);
			mHandler.sendMessage(mHandler.obtainMessage(
					HttpType.REQUEST_SIGN_FAIL,
					bundle));
		}

		
	}

	@Override
	public void parserJSONError(int errorcode, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(
				HttpType.REQUEST_SIGN_FAIL,
				bundle));
	}
	
}
