/*
 * Loads the member's profile with a GET and publishes it both to the shared CacheData and to a
 * Handler. getResponse decides the reply's shape. A PersonalInfo is cached and sent under
 * "personal", and a BaseResult has its error code turned into a message. Null or any other object
 * falls through to the generic busy text. ModifyPersonalInfoRequest compares nicknames against the
 * cached copy, so this fetch must complete before a profile edit is posted.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.PersonalInfo;
import com.mivaro.plaza.response.BaseResult;

public class PersonalInfoProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

	private Handler mHandler;
	
	private HttpListenerAdapter mListener;
	
	public PersonalInfoProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	/**
	 * params[0] is the only value passed to the request.
	 */
	@Override
	public void sendRequest(String... params) {
		PersonalInfoRequest request=new PersonalInfoRequest(mListener);
		request.setParams(params[0]);
		request.httpGet();
	}

	@Override
	public void onParseOver(String jsonParcel) {
		if(checkFailed(jsonParcel, mHandler)){
			return;
		}
		
		Bundle data=new Bundle();
		// This default text is sent when getResponse returns null or an object of an unexpected
		// type.
		String errorMsg = "系统繁忙，请稍候再试！";
		Object resp = getResponse(jsonParcel, PersonalInfo.class);
		if(resp != null){
			if(resp instanceof PersonalInfo){
				PersonalInfo bean = (PersonalInfo)resp;
				// The cache is updated before the Handler is notified, so a receiver that reads
				// CacheData sees the new profile.
				CacheData.setPersonalInfo(bean);
				data.putSerializable("personal", bean);					
				mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PERSONAL_INFO_SUCCESS, data));
				// Returning here keeps the success path from also sending the fail message below.
				return;
			}else if(resp instanceof BaseResult){
				BaseResult baseResult = (BaseResult) resp;
				String errorCode=baseResult.errorCode;
				errorMsg=baseResult.errorMsg;
				// 对错误码进行分类
				if("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode)
						|| "0004".equals(errorCode) || "0005".equals(errorCode) || "0006".equals(errorCode)
						|| "0007".equals(errorCode) || "0008".equals(errorCode) || "0009".equals(errorCode)){
					errorMsg = "系统繁忙，请稍候再试！";
				}else if("0901".equals(errorCode)){
					errorMsg = "查询社交信息异常，请稍候再试！";
				}else if("0902".equals(errorCode)){
					errorMsg = "查询会员卡级别异常，请稍候再试！";
				}else if("0903".equals(errorCode)){
					errorMsg = "查询注册时间异常，请稍候再试！";
				}else if("0904".equals(errorCode)){
					errorMsg = "查询积分余额异常，请稍候再试！";
				}else if("0999".equals(errorCode)){
					errorMsg = "系统繁忙，请稍候再试！";
				}
			}
		}
		// For example, code 0903 sends the registration-time query text, while an unlisted code
		// keeps the server's own errorMsg.
		data.putString("errorMsg", errorMsg);
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PERSONAL_INFO_FAIL, data));
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		Bundle data=new Bundle();
		data.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PERSONAL_INFO_FAIL,data));
	}

}
