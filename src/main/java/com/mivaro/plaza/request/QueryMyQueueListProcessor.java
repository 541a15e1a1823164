/*
 * Requests the user's queue list and turns the JSON reply into a message for the Handler.
 * sendRequest posts a QueryMyQueueListRequest whose DefaultJSONListener calls back into this
 * object. onParseOver then sends REQUEST_MY_QUEUE_LIST_SUCCESS carrying the queue list under
 * queueList, or REQUEST_MY_QUEUE_LIST_FAIL carrying an errorMsg text. parserJSONError sends the
 * same fail message with a server-busy text.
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
import com.mivaro.plaza.entity.MyQueue;
import com.mivaro.plaza.entity.MyQueueBean;
import com.mivaro.plaza.response.MyQueueResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryMyQueueListProcessor extends BaseProcessor implements
		IJSONParseOverListener, IJSONSetParameterListener {
	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public QueryMyQueueListProcessor(Handler handler) {
		mHandler = handler;
		// The listener is created once and reused by every request this processor sends, so each
		// reply comes back to this instance's onParseOver or parserJSONError.
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... values) {
		QueryMyQueueListRequest jsonRequest = new QueryMyQueueListRequest(
				mListener);
		// values[0] is the mobile and values[1] the plaza code; passing fewer than two values
		// throws ArrayIndexOutOfBoundsException before any request is made.
		jsonRequest.setParams(values[0], values[1]);
		jsonRequest.httpPost();
	}

	@Override
	public void onParseOver(String data) {
		// When checkFailed(data, mHandler) is true the method returns here, so neither message
		// below is sent.
		if (checkFailed(data, mHandler)) {
			return;
		}
		Bundle bundle = new Bundle();

		String isSuccess = "";
		String errorCodeStr = "";
		String errorMessage = "系统繁忙，请稍候再试！";
		try {
			JSONObject dataJson = new JSONObject(data);
			// getString throws if isSuccess is absent, which also skips the errorCode read; both
			// then stay empty, the reply takes the failure branch and the default busy message is
			// used.
			isSuccess = dataJson.getString("isSuccess");
			errorCodeStr = dataJson.optString("errorCode");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if ("1".equals(isSuccess)) {
			Gson gson = new Gson();
			// The whole reply is parsed a second time, now by Gson into MyQueueResult, and the
			// queue list is read from its result object.
			MyQueueResult myQueueResult = gson.fromJson(data, MyQueueResult.class);
			MyQueueBean myQueueBean = myQueueResult.getResult();
			ArrayList<MyQueue> myQueues = (ArrayList<MyQueue>) myQueueBean
					.getQueues();
			bundle.putSerializable("queueList", myQueues);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_MY_QUEUE_LIST_SUCCESS, bundle));
		} else {
			// Codes 0001 to 0009, 6011 to 6014 and 6017 to 6019 keep the generic busy text, 6020
			// to 6027 each pick a specific text, and any other code leaves the default; for
			// example errorCode 6023 yields the text saying a number was already taken.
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
			} else if ("6011".equals(errorCodeStr)) {
				// 系统繁忙，请稍候再试！
				errorMessage = "系统繁忙，请稍候再试！";
			} else if ("6012".equals(errorCodeStr)) {
				// 系统繁忙，请稍候再试！
				errorMessage = "系统繁忙，请稍候再试！";
			} else if ("6013".equals(errorCodeStr)) {
				// 系统繁忙，请稍候再试！
				errorMessage = "系统繁忙，请稍候再试！";
			} else if ("6014".equals(errorCodeStr)) {
				// 系统繁忙，请稍候再试！
				errorMessage = "系统繁忙，请稍候再试！";
			} else if ("6017".equals(errorCodeStr)) {
				// 系统繁忙，请稍候再试！
				errorMessage = "系统繁忙，请稍候再试！";
			} else if ("6018".equals(errorCodeStr)) {
				// 系统繁忙，请稍候再试！
				errorMessage = "系统繁忙，请稍候再试！";
			} else if ("6019".equals(errorCodeStr)) {
				// 系统繁忙，请稍候再试！
				errorMessage = "系统繁忙，请稍候再试！";
			} else if ("6020".equals(errorCodeStr)) {
				// 该商家尚未开启排队服务
				errorMessage = "该商家尚未开启排队服务";
			} else if ("6021".equals(errorCodeStr)) {
				// 该商家暂不支持手机排队！
				errorMessage = "该商家暂不支持手机排队！";
			} else if ("6022".equals(errorCodeStr)) {
				// 该商家当前无需排队取号，谢谢！
				errorMessage = "该商家当前无需排队取号，谢谢！";
			} else if ("6023".equals(errorCodeStr)) {
				// 亲，您已经取过号咯
				errorMessage = "亲，您已经取过号咯";
			} else if ("6024".equals(errorCodeStr)) {
				// 商家离线无法手机取号或未到营业时间！
				errorMessage = "商家离线无法手机取号或未到营业时间！";
			} else if ("6025".equals(errorCodeStr)) {
				// 二维码不识别
				errorMessage = "二维码不识别";
			} else if ("6026".equals(errorCodeStr)) {
				// 二维码不能已被其他用户绑定
				errorMessage = "二维码不能已被其他用户绑定";
			} else if ("6027".equals(errorCodeStr)) {
				// 广场未开放排队取号业务
				errorMessage = "广场未开放排队取号业务";
			}
			bundle.putString("errorMsg", errorMessage);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_MY_QUEUE_LIST_FAIL, bundle));
		}
	}

	@Override
	public void parserJSONError(int what, String url) {
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_MY_QUEUE_LIST_FAIL, bundle));
	}
}
