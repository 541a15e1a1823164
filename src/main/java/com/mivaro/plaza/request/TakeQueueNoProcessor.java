/*
 * Sends a take-a-queue-number request and turns the JSON reply into a Handler message. sendRequest
 * builds a TakeQueueNoRequest from five strings and posts it through a listener made from this
 * processor. The reply comes back in onParseOver, or in parserJSONError when it can't be parsed. A
 * success message carries the result bean in a Bundle under "takeNoBean". Each failure message
 * built here carries a text under "errorMsg". The Handler given to the constructor receives all of
 * them.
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

/** 电子排队取号结果解析 */
public class TakeQueueNoProcessor extends BaseProcessor implements IJSONSetParameterListener, IJSONParseOverListener{
	
	/**
	 * Receives every success and failure message this processor posts, so it must be non-null
	 * before any reply arrives.
	 */
	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public TakeQueueNoProcessor(Handler handler) {
		super();
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void onParseOver(String jsonParcel) {
		// The reply is read here only when checkFailed returns false; otherwise this method sends
		// nothing itself.
		boolean result = checkFailed(jsonParcel, mHandler);
		if (!result){
			Bundle bundle = new Bundle();
			String errorCode = "";
			String isSuccess = "";
			String errorMsg = "系统繁忙，请稍候再试！";
			// The two fields are read in order. If a reply has isSuccess "1" but no errorCode, the
			// second getString throws, isSuccess stays "1", and the success branch is still taken.
			// An unparsable reply leaves both values empty and falls to the failure branch with
			// the default text.
			try {
				JSONObject jsonObject = new JSONObject(jsonParcel);
				isSuccess = jsonObject.getString("isSuccess");
				errorCode = jsonObject.getString("errorCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if("1".equals(isSuccess)){
				Gson gson = new Gson();
				TakeNoResult takeNoResult = gson.fromJson(jsonParcel, TakeNoResult.class);
				TakeNoBean takeNoBean = takeNoResult.getResult();
				bundle.putSerializable("takeNoBean", takeNoBean);
				mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_TAKE_NO_SUCCESS, bundle));
			}else{
				// Codes are matched one by one. For example, "6023" picks the already-taken
				// message, while a code not listed, such as "9999", keeps the default busy text
				// set above.
				if("0001".equals(errorCode) ||"0002".equals(errorCode) ||
						"0003".equals(errorCode) ||"0004".equals(errorCode) ||
						"0005".equals(errorCode) ||"0006".equals(errorCode) ||
						"0007".equals(errorCode) ||"0008".equals(errorCode) ||
						"0009".equals(errorCode)){
					errorMsg = "系统繁忙，请稍候再试！";
				}else if("6011".equals(errorCode)){
					errorMsg = "系统繁忙，请稍候再试！";
				}else if("6012".equals(errorCode)){
					errorMsg = "系统繁忙，请稍候再试！";
				}else if("6013".equals(errorCode)){
					errorMsg = "系统繁忙，请稍候再试！";
				}else if("6014".equals(errorCode)){
					errorMsg = "系统繁忙，请稍候再试！";
				}else if("6017".equals(errorCode)){
					errorMsg = "系统繁忙，请稍候再试！";
				}else if("6018".equals(errorCode)){
					errorMsg = "系统繁忙，请稍候再试！";
				}else if("6019".equals(errorCode)){
					errorMsg = "您输入的人数太大，请重新输入";
				}else if("6020".equals(errorCode)){
					errorMsg = "该商家尚未开启排队服务";
				}else if("6021".equals(errorCode)){
					errorMsg = "该商家暂不支持手机排队！";
				}else if("6022".equals(errorCode)){
					errorMsg = "该商家当前无需排队取号，谢谢！";
				}else if("6023".equals(errorCode)){
					errorMsg = "亲，您已经取过号咯";
				}else if("6024".equals(errorCode)){
					errorMsg = "商家离线无法手机取号或未到营业时间！";
				}else if("6025".equals(errorCode)){
					errorMsg = "二维码不识别";
				}else if("6026".equals(errorCode)){
					errorMsg = "二维码不能已被其他用户绑定";
				}else if("6027".equals(errorCode)){
					errorMsg = "广场未开放排队取号业务";
				}else if("6030".equals(errorCode)){
					errorMsg = "抱歉，您本月过号次数过多，不能取号";
				}
				bundle.putString("errorMsg", errorMsg);
				mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_TAKE_NO_FAIL, bundle));
			}
		}
	}

	@Override
	public void sendRequest(String... parameters) {
		TakeQueueNoRequest request = new TakeQueueNoRequest(mListener);
		// Parameters must arrive in the order shopId, personNum, mobile, plazaCode, shopName.
		// Fewer than five throw ArrayIndexOutOfBoundsException before any request is made.
		request.setParams(parameters[0], parameters[1], parameters[2], parameters[3], parameters[4]);
		request.httpPost();
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_TAKE_NO_FAIL, bundle));
	}

}
