/*
 * Fetches the list of stores that offer queue numbers and reports it to a Handler. sendRequest
 * posts a QueryStoreQueueListRequest with five string arguments. onParseOver lets checkFailed
 * handle failed responses, then reads "isSuccess" and "errorCode" from the raw JSON. On success it
 * deserializes the whole text into a StoreListResult and posts its result list under "storeList"
 * with REQUEST_STORE_QUEUE_LIST_SUCCESS. Otherwise the error code picks a message and
 * REQUEST_STORE_QUEUE_LIST_FAIL is posted; parserJSONError posts the same fail type with a fixed
 * text.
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
import com.mivaro.plaza.entity.StoreInfo;
import com.mivaro.plaza.response.StoreListResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询店铺排队排号列表
 */
public class QueryStoreQueueListProcessor extends BaseProcessor implements
		IJSONParseOverListener, IJSONSetParameterListener {

	private HttpListenerAdapter mListener;
	private Handler mHandler;

	public QueryStoreQueueListProcessor(Handler handler) {
		this.mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... args) {
		QueryStoreQueueListRequest request = new QueryStoreQueueListRequest(
				mListener);
		// Exactly five arguments are forwarded in order, and the request's setParams fixes what
		// each one means; fewer than five throws ArrayIndexOutOfBoundsException.
		request.setParams(args[0], args[1], args[2], args[3], args[4]);
		request.httpPost();
	}

	@Override
	public void onParseOver(String jsonParcel) {
		// checkFailed receives the handler; when it returns true, nothing else is sent from here.
		if (checkFailed(jsonParcel, mHandler)) {
			return;
		}
		Bundle bundle = new Bundle();
		JSONObject jsonObject;
		String isSuccess = "";
		String errorCode = "";
		String errorMsg = "系统繁忙，请稍候再试！";
		// If "isSuccess" is missing, getString throws before "errorCode" is read, so both stay
		// empty and the failure branch sends the default busy text. A response with "isSuccess"
		// equal to "1" but no "errorCode" still takes the success path, because isSuccess was read
		// first.
		try {
			jsonObject = new JSONObject(jsonParcel);
			isSuccess = jsonObject.getString("isSuccess");
			errorCode = jsonObject.getString("errorCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ("1".equals(isSuccess)) {
			Gson gson = new Gson();
			// Parses the full text a second time, now with Gson, into a StoreListResult; the
			// org.json pass above only picks the branch.
			StoreListResult storeListResult = gson.fromJson(jsonParcel,
					StoreListResult.class);
			// The cast is unchecked, hence the suppression; the list goes into the Bundle as a
			// Serializable, which ArrayList is.
			@SuppressWarnings("unchecked")
			ArrayList<StoreInfo> result = (ArrayList<StoreInfo>) storeListResult.result;
			bundle.putSerializable("storeList", result);
			mHandler.sendMessage(mHandler.obtainMessage(
					HttpType.REQUEST_STORE_QUEUE_LIST_SUCCESS,
					bundle));
		} else {
			// Codes 0001 through 0009 and 6011 through 6019, except 6015 and 6016, keep the
			// generic busy text. Codes 6020 through 6027 each get a specific queue or QR-code
			// message. Any other code, including an empty one, keeps the default; for example
			// "6023" sends the message saying a number was already taken.
			if ("0001".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("0002".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("0003".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("0004".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("0005".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("0006".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("0007".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("0008".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("0009".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("6011".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("6012".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("6013".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("6014".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("6017".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("6018".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("6019".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("6020".equals(errorCode)) {
				errorMsg = "该商家尚未开启排队服务";
			} else if ("6021".equals(errorCode)) {
				errorMsg = "该商家暂不支持手机排队！";
			} else if ("6022".equals(errorCode)) {
				errorMsg = "该商家当前无需排队取号，谢谢！";
			} else if ("6023".equals(errorCode)) {
				errorMsg = "亲，您已经取过号咯";
			} else if ("6024".equals(errorCode)) {
				errorMsg = "商家离线无法手机取号或未到营业时间！";
			} else if ("6025".equals(errorCode)) {
				errorMsg = "二维码不识别";
			} else if ("6026".equals(errorCode)) {
				errorMsg = "二维码不能已被其他用户绑定";
			} else if ("6027".equals(errorCode)) {
				errorMsg = "广场未开放排队取号业务";
			}
			bundle.putString("errorMsg", errorMsg);
			mHandler.sendMessage(mHandler.obtainMessage(
					HttpType.REQUEST_STORE_QUEUE_LIST_FAIL,
					bundle));
		}
	}

	@Override
	public void parserJSONError(int errorcode, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_STORE_QUEUE_LIST_FAIL, bundle));
	}

}
