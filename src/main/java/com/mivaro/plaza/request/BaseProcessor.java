/*
 * Shared base for request processors: it holds one Gson instance and helpers that read the common
 * isSuccess and errorCode envelope of server replies. Processors call checkFailed first to catch
 * an expired login, then parse the reply themselves. getResponse unwraps the result node on
 * success and falls back to a BaseResult otherwise.
 */
package com.mivaro.plaza.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.mivaro.framework.application.App;
import com.mivaro.plaza.activity.LoginActivity;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.response.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseProcessor {

	protected final String TAG = getClass().getSimpleName();
	
	public Gson gson;
	
	public  BaseProcessor(){
		if(gson == null)
			gson = new Gson();
	}
	
	/**
	 * 验证是否成功
	 * @param jsonParcel
	 * @param mHandler
	 * @return 用户是否未登录
	 */
	protected boolean checkFailed(String jsonParcel, Handler mHandler){
		boolean isNeedLogin = false;
		String isSuccess = "";
		String errorCode = "";

		// Read before parsing; the forced logout runs only while this flag is true, so repeated
		// 1003 replies after logout do not open the login page again.
		boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
		try {
			JSONObject mResponseObject = new JSONObject(jsonParcel);
			isSuccess = mResponseObject.optString("isSuccess");
			errorCode = mResponseObject.optString("errorCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A success reply never triggers logout, whatever errorCode holds.
		if("1".equals(isSuccess)){
			isNeedLogin = false;
		}else if("1003".equals(errorCode) && isLogin) {//只有在登录状态下才清除登录
			App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_LOGIN, false);
			isNeedLogin = true;
			//跳登录页
			Context mContext = SquareAppController.getInstance().getContext();
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
		// True only when the 1003 branch ran; callers then skip their own handling.
		return isNeedLogin;
	}


	/**
	 * 获取响应对象，如果请求失败，则返回通用失败响应BaseResult
	 * @param jsonParcel 响应整体内容
	 * @param clazz result节点中JSON字符串对应的反序列化类
	 * @return
	 */
	protected <T> Object getResponse(String jsonParcel, Class<T> clazz) {
		Object response = null;
		try {
			JSONObject mResponseObject = new JSONObject(jsonParcel);
			// getString throws when isSuccess is missing, which lands in the catch and makes the
			// method return null.
			String isSuccess = mResponseObject.getString("isSuccess");
			if ("1".equals(isSuccess)) {
				// Only the result node is deserialized into clazz; getString renders a nested
				// object as JSON text, which Gson then parses.
				response = getObject(mResponseObject.getString("result"), clazz);
			} else {
				// Failure replies are parsed whole as BaseResult, so the return is either a clazz
				// instance or a BaseResult, hence the Object type.
				response = getObject(jsonParcel, BaseResult.class);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	protected <T> T getObject(String jsonParcel, Class<T> clazz) {
		return gson.fromJson(jsonParcel, clazz);
	}


}
