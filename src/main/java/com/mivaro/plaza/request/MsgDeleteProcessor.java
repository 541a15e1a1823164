/*
 * Deletes messages on the server and reports the outcome to a Handler. sendRequest passes the
 * message id list to MsgDeleteRequest and keeps a second value, delPositionList, on this processor
 * so that onParseOver can hand it back on success. Because that value lives in a field, calling
 * sendRequest again on the same instance before the reply arrives replaces it.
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

public class MsgDeleteProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

	private Handler mHandler;
	private HttpListenerAdapter mListener;
	/**
	 * Not interpreted here: it is stored from params[1] and returned unchanged in the success
	 * Bundle under the same key.
	 */
	private String delPositionList;
	
	public MsgDeleteProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	/**
	 * params[0] is the id list sent to the server and params[1] is the positions value kept
	 * locally; both must be present.
	 */
	@Override
	public void sendRequest(String... params) {
		MsgDeleteRequest request=new MsgDeleteRequest(mListener);
		request.setParams(params[0]);
		delPositionList = params[1];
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
		
		Bundle data=new Bundle();
		if("1".equals(isSuccess)){
			data.putString("delPositionList", delPositionList);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.MSG_DELETE_SUCCESS, data));
		}else{
			// 对错误码进行分类
			if("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode)
					|| "0004".equals(errorCode) || "0005".equals(errorCode) || "0006".equals(errorCode)
					|| "0007".equals(errorCode) || "0008".equals(errorCode) || "0009".equals(errorCode)){
				errorMsg = "系统繁忙，请稍候再试！";
			}
			
			// Only codes 0001 through 0009 are replaced with the busy text; every other code keeps
			// the server's message.
			data.putString("errorMsg", errorMsg);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.MSG_DELETE_FAIL, data));
		}
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		Bundle data=new Bundle();
		data.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.MSG_DELETE_FAIL,data));
	}

}
