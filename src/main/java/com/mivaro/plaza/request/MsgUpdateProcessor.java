/*
 * Marks messages as read on the server and reports the result to a Handler. sendRequest posts the
 * id list from params[0] through MsgUpdateRequest. onParseOver maps the reply with Gson into
 * BaseResult, then sends either a success message with no data or a fail message whose Bundle
 * holds errorMsg. parserJSONError sends the same fail message with a fixed busy text.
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

public class MsgUpdateProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

	private Handler mHandler;
	private HttpListenerAdapter mListener;
	
	public MsgUpdateProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... params) {
		MsgUpdateRequest request=new MsgUpdateRequest(mListener);
		request.setParams(params[0]);
		request.httpPost();
	}

	@Override
	public void onParseOver(String jsonParcel) {
		if(checkFailed(jsonParcel, mHandler)){
			return;
		}
		
		Gson gson=new Gson();
		BaseResult baseResult=gson.fromJson(jsonParcel, BaseResult.class);
		String isSuccess=baseResult.isSuccess;
		String errorCode=baseResult.errorCode;
		String errorMsg=baseResult.errorMsg;
				
		// Success carries no Bundle, so the receiver must already know which messages it asked to
		// mark.
		if("1".equals(isSuccess)){
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.MSG_UPDATE_STATUS_SUCCESS));
		}else{
			// 对错误码进行分类
			Bundle data=new Bundle();
			if("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode)
					|| "0004".equals(errorCode) || "0005".equals(errorCode) || "0006".equals(errorCode)
					|| "0007".equals(errorCode) || "0008".equals(errorCode) || "0009".equals(errorCode)){
				errorMsg = "系统繁忙，请稍候再试！";
			}
			
			// Codes 0001 through 0009 get the generic busy text; any other code keeps the server's
			// message.
			data.putString("errorMsg", errorMsg);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.MSG_UPDATE_STATUS_FAIL, data));
		}
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		Bundle data=new Bundle();
		data.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.MSG_UPDATE_STATUS_FAIL,data));
	}

}
