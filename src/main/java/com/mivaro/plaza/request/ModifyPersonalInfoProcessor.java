/*
 * Sends a profile change (nickname, birthday, gender) and turns the server reply into a Handler
 * message. sendRequest builds a ModifyPersonalInfoRequest around a listener made from this
 * processor. The reply comes back through onParseOver, or through parserJSONError when parsing
 * fails. Success and failure are reported as HttpType messages on mHandler, and failures carry an
 * errorMsg string in the Bundle.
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

public class ModifyPersonalInfoProcessor extends BaseProcessor implements IJSONSetParameterListener, IJSONParseOverListener{

	private Handler mHandler;
	
	private HttpListenerAdapter mListener;
	
	public ModifyPersonalInfoProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	/**
	 * params must hold at least three values, in the order nickname, birthday, gender; with fewer,
	 * an ArrayIndexOutOfBoundsException is thrown before any request is sent.
	 */
	@Override
	public void sendRequest(String... params) {
		ModifyPersonalInfoRequest request=new ModifyPersonalInfoRequest(mListener);
		request.setParams(params[0],params[1],params[2]);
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
		// Only the exact string "1" counts as success; null or any other value goes to the error
		// branch.
		if("1".equals(isSuccess)){
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_MODIFY_PERSONAL_INFO_SUCCESS));
		}else{
			// 对错误码进行分类
			if("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode)
					|| "0004".equals(errorCode) || "0005".equals(errorCode) || "0006".equals(errorCode)
					|| "0007".equals(errorCode) || "0008".equals(errorCode) || "0009".equals(errorCode)){
				errorMsg = "系统繁忙，请稍候再试！";
			}else if("1003".equals(errorCode)){
				errorMsg = "未登录";
			}else if("0905".equals(errorCode)){
				errorMsg = "修改昵称异常，请稍候再试！";
			}else if("0906".equals(errorCode)){
				errorMsg = "修改个人信息异常，请稍候再试！";
			}else if("0999".equals(errorCode)){
				errorMsg = "系统繁忙，请稍候再试！";
			}else if("0910".equals(errorCode)){
				errorMsg = "您的昵称格式不正确，换个昵称吧";
			}else if("0911".equals(errorCode)){
				errorMsg = "您的昵称包含敏感词，换个昵称吧";
			}else if("0912".equals(errorCode)){
				errorMsg = "该昵称已存在，换个昵称吧";
			}
			// Unlisted codes keep the server's errorMsg unchanged. For example, 0912 becomes the
			// duplicate-nickname text, while 1234 passes through as sent.
			data.putString("errorMsg", errorMsg);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_MODIFY_PERSONAL_INFO_FAIL,data));
		}
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		// Parse failures report a fixed server-busy text whatever errorCode and why hold.
		Bundle data=new Bundle();
		data.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_MODIFY_PERSONAL_INFO_FAIL,data));

	}

}
