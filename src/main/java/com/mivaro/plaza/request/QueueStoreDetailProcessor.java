/*
 * Fetches a queue shop's details and reports the outcome to the UI through the Handler given at
 * construction. sendRequest builds a QueueStoreDetailRequest wired to a DefaultJSONListener that
 * calls back into this object, then posts it. The reply text arrives in onParseOver, which sends
 * REQUEST_STORE_DETAIL_SUCCESS with the parsed detail or REQUEST_STORE_DETAIL_FAIL with a message
 * for the user. parserJSONError also sends the failure type. In each case the Bundle travels as
 * the Message's obj.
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
import com.mivaro.plaza.entity.StoreDetailInfo;
import com.mivaro.plaza.response.StoreDetailInfoResult;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueStoreDetailProcessor extends BaseProcessor implements
        IJSONParseOverListener, IJSONSetParameterListener{
	
	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public QueueStoreDetailProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	/**
	 * Expects at least two values, shop id then mobile. With fewer, an
	 * ArrayIndexOutOfBoundsException is thrown before any request is made.
	 */
	@Override
	public void sendRequest(String... params) {
//		params[0]: shopId; params[1]: mobile;
		QueueStoreDetailRequest request = new QueueStoreDetailRequest(mListener);
		request.setParams(params[0],params[1]);
		request.httpPost();
	}

	@Override
	public void onParseOver(String jsonParcel) {
		// Goes on only when the inherited checkFailed returns false for this reply; otherwise this
		// method sends nothing.
		if (!checkFailed(jsonParcel, mHandler)) {
			Bundle bundle = new Bundle();
			String isSuccess ="";
            String errorCode="";
            String errorMsg = "系统繁忙，请稍候再试！";
			// If the text is not JSON or lacks isSuccess, the exception is swallowed and isSuccess
			// stays empty, so the reply becomes a failure with the default message. If only
			// errorCode is missing, isSuccess has already been read, and a value of 1 still
			// succeeds.
			try {
				JSONObject jsonObject = new JSONObject(jsonParcel);
                isSuccess = jsonObject.getString("isSuccess");
                errorCode = jsonObject.getString("errorCode");
			} catch (JSONException e) {
                e.printStackTrace();
            }
            if ("1".equals(isSuccess)) {

                Gson gson = new Gson();
                // Parses the whole reply a second time, with Gson, to get the typed result. The
                // detail is stored under the key storeDetailInfo, which the receiver must use to
                // read it back.
                StoreDetailInfoResult storeQueue = gson.fromJson(jsonParcel,
                        StoreDetailInfoResult.class);
                StoreDetailInfo storeDetailInfo = storeQueue.getResult();
                bundle.putSerializable("storeDetailInfo", storeDetailInfo);
                mHandler.sendMessage(mHandler.obtainMessage(
                        HttpType.REQUEST_STORE_DETAIL_SUCCESS, bundle));

            } else {
                // Codes 0001–0009, 6011–6014 and 6017–6019 keep the default busy message, as does
                // any code not listed; only 6020–6027 have their own text. For example, errorCode
                // 6023 gives the already-took-a-number message, sent under errorMsg with
                // REQUEST_STORE_DETAIL_FAIL.
                if ("0001".equals(errorCode) ||
                        "0002".equals(errorCode) ||
                        "0003".equals(errorCode) ||
                        "0004".equals(errorCode) ||
                        "0005".equals(errorCode) ||
                        "0006".equals(errorCode) ||
                        "0007".equals(errorCode) ||
                        "0008".equals(errorCode) ||
                        "0009".equals(errorCode)) {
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
                        HttpType.REQUEST_STORE_DETAIL_FAIL, bundle));
			}
		}

	}



	@Override
	public void parserJSONError(int errorCode, String why) {
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_STORE_DETAIL_FAIL, bundle));
	}

}
