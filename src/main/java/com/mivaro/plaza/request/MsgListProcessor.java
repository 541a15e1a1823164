/*
 * Fetches a page of push messages and posts the result to a Handler. Unlike the other processors
 * here, it first reads isSuccess and errorMsg with org.json. Only on success does it map the full
 * reply with Gson into MsgPushBean, and it sends that bean's result as a Serializable.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.MsgPushBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

	private Handler mHandler;
	private HttpListenerAdapter mListener;
	
	public MsgListProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... params) {
		MsgListRequest request=new MsgListRequest(mListener);
		// The order is plaza code, page size, page number, query type; all four must be present.
		request.setParams(params[0], params[1], params[2], params[3]);
		request.httpPost();
	}

	@Override
	public void onParseOver(String jsonParcel) {
		if(checkFailed(jsonParcel, mHandler)){
			return;
		}
		
		Bundle data = new Bundle();
		// These defaults decide the outcome when the reply isn't valid JSON: isSuccess stays
		// empty, so the fail message goes out with the busy text.
		String isSuccess = "";
		String errorMsg = "系统繁忙，请稍候再试！";
		
		try {
			JSONObject json = new JSONObject(jsonParcel);
			isSuccess = json.optString("isSuccess");
			// optString keeps the default busy text when errorMsg is absent.
			errorMsg = json.optString("errorMsg", errorMsg);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
				
		if("1".equals(isSuccess)){
			// Only the result part of the bean is forwarded, under the msgListResult key.
			MsgPushBean bean = gson.fromJson(jsonParcel, MsgPushBean.class);
			MsgPushBean.Result mResult = bean.result;
			data.putSerializable("msgListResult", mResult);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.MSG_QUERY_LIST_SUCCESS, data));
		}else{			
			data.putString("errorMsg", errorMsg);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.MSG_QUERY_LIST_FAIL,data));
		}
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		Bundle data=new Bundle();
		data.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.MSG_QUERY_LIST_FAIL,data));
	}

}
