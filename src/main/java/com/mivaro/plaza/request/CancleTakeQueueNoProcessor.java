/*
 * Cancels a queue ticket: sendRequest posts the serial id through CancleTakeQueueNoRequest, and
 * replies come back to onParseOver, or errors to parserJSONError, through the listener built from
 * this object. Each reply passes BaseProcessor.checkFailed first; after a forced logout nothing
 * more is sent. Otherwise the handler gets a success message with the TakeNoBean, or a fail
 * message carrying a user-facing text chosen from the error code.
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
import com.mivaro.plaza.entity.TakeNoBean;
import com.mivaro.plaza.response.TakeNoResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CancleTakeQueueNoProcessor
 * @Description: 取消排队取号
 */
public class CancleTakeQueueNoProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

	private Handler mHandler;
	/**
	 * Built around this object, so parsed replies and errors are delivered back to the two
	 * callbacks below.
	 */
	private HttpListenerAdapter mListener; // http请求监听

	public CancleTakeQueueNoProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... parameters) {
		CancleTakeQueueNoRequest request = new CancleTakeQueueNoRequest(mListener);
		// Only the first argument, the serial id, is used; calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		request.setParams(parameters[0]);
		request.httpPost();
	}

	@Override
	public void onParseOver(String jsonParcel) {
		// checkFailed returns true after sending the user to the login page, and then no handler
		// message is sent at all.
		if (!checkFailed(jsonParcel, mHandler)) {
			Bundle data = new Bundle();
			String isSuccess = "";
			String errorCode = "";
			// Default text, kept for every error code not matched below.
			String errorMsg = "系统繁忙，请稍候再试！";
			try {
				JSONObject mResponseObject = new JSONObject(jsonParcel);
				isSuccess = mResponseObject.getString("isSuccess");
				// If errorCode is absent the exception is caught after isSuccess was already read,
				// so a successful reply still takes the success branch; a missing isSuccess leads
				// to the fail branch.
				errorCode = mResponseObject.getString("errorCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if ("1".equals(isSuccess)) {
				Gson gson = new Gson();
				// Parsed again as the full TakeNoResult envelope; getResult supplies the bean
				// placed into the Bundle.
				TakeNoResult result = gson.fromJson(jsonParcel, TakeNoResult.class);
				TakeNoBean takeNoBean = result.getResult();
				data.putSerializable("takeNoBean", takeNoBean);
				// obtainMessage(what, obj) stores the Bundle in Message.obj rather than in the
				// message data, so the receiver must read it from obj.
				mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_CANCLE_TAKE_NO_SUCCESS, data));
			} else {
				// Every code up to 6019, and any code not listed, ends with the busy text; only
				// 6020 through 6027 get their own messages.
				if ("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode) || "0004".equals(errorCode) || "0005".equals(errorCode) || "0006".equals(errorCode) || "0007".equals(errorCode) || "0008".equals(errorCode) || "0009".equals(errorCode)) {
					errorMsg = "系统繁忙，请稍候再试！";
				} else if ("6011".equals(errorCode)) {//6011 商家取号系统异常 取号排队失败
					errorMsg = "系统繁忙，请稍候再试！";
				} else if ("6012".equals(errorCode)) {//加锁失败
					errorMsg = "系统繁忙，请稍候再试！";
				} else if ("6013".equals(errorCode)) {//缓存异常，redis
					errorMsg = "系统繁忙，请稍候再试！";
				} else if ("6014".equals(errorCode)) {//排队异常
					errorMsg = "系统繁忙，请稍候再试！";
				} else if ("6017".equals(errorCode)) {//取消排队异常
					errorMsg = "系统繁忙，请稍候再试！";
				} else if ("6018".equals(errorCode)) {//查询排队人数
					errorMsg = "系统繁忙，请稍候再试！";
				} else if ("6019".equals(errorCode)) {//正在排队，排队号不存在
					errorMsg = "系统繁忙，请稍候再试！";
				} else if ("6020".equals(errorCode)) {//商家排队服务没开启
					errorMsg = "该商家尚未开启排队服务";
				} else if ("6021".equals(errorCode)) {//不支持手机排队
					errorMsg = "该商家暂不支持手机排队！";
				} else if ("6022".equals(errorCode)) {//商家没有需要排队的取号
					errorMsg = "该商家当前无需排队取号，谢谢！";
				} else if ("6023".equals(errorCode)) {//用户正在排队
					errorMsg = "亲，您已经取过号咯";
				} else if ("6024".equals(errorCode)) {//商家排队系统没有开启不能手机排队或者在未到营业时间
					errorMsg = "商家离线无法手机取号或未到营业时间！";
				} else if ("6025".equals(errorCode)) {//二维码不识别
					errorMsg = "二维码不识别";
				} else if ("6026".equals(errorCode)) {//二维码不能已被其他用户绑定
					errorMsg = "二维码不能已被其他用户绑定";
				} else if ("6027".equals(errorCode)) {//广场未开放排队取号业务
					errorMsg = "广场未开放排队取号业务";
				}
				// The text always goes under errorMsg, even when no branch matched.
				data.putString("errorMsg", errorMsg);
				mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_CANCLE_TAKE_NO_FAIL, data));
			}
		}
	}

	@Override
	public void parserJSONError(int status, String jsonParcel) {
		// Transport or parse failures send the same fail code as a server rejection, with a fixed
		// text under the same key.
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_CANCLE_TAKE_NO_FAIL, bundle));
	}

}
