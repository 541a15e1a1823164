/*
 * Fetches a page of plaza messages and reports it to a Handler. The reply from QryMsgListRequest
 * reaches onParseOver, which relies on the inherited getResponse to return either a PlazaMessage
 * holding data or a BaseResult describing a server error. On success the PlazaMessage goes into a
 * Bundle under msgListResult. Each failure this class reports sends a Bundle with an errorMsg
 * text.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.PlazaMessage;
import com.mivaro.plaza.response.BaseResult;

/**
 * 查询消息列表
 * 
 */
@Deprecated
public class QryMsgListProcessor extends BaseProcessor implements
		IJSONParseOverListener, IJSONSetParameterListener {
	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public QryMsgListProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... param) {
		QryMsgListRequest request = new QryMsgListRequest(mListener);
		// Expects the plaza id, the page size and the page number as strings, in that order.
		request.setParams(param[0], param[1], param[2]);

		request.httpGet();
	}

	@Override
	public void onParseOver(String jsonParcel) {

		if (checkFailed(jsonParcel, mHandler)) {
			return;
		}

		// This default is kept when getResponse returns null or an object of neither type, so
		// those cases fail with the generic busy text.
		String errorMsg = "系统繁忙，请稍候再试！";
		Bundle bundle = new Bundle();
		Object resp = getResponse(jsonParcel, PlazaMessage.class);

		if (null != resp) {
			if (resp instanceof PlazaMessage) {
				PlazaMessage plazaMessage = (PlazaMessage) resp;
				bundle.putSerializable("msgListResult", plazaMessage);
				mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_UNREAD_MSG_LIST_SUCCESS, bundle));
				return;

			} else if (resp instanceof BaseResult) {
				BaseResult baseResult = (BaseResult) resp;
				String errorCode = baseResult.errorCode;
				errorMsg = baseResult.errorMsg;

				if ("0001".equals(errorCode) || "0002".equals(errorCode)
						|| "0003".equals(errorCode) || "0004".equals(errorCode)
						|| "0005".equals(errorCode) || "0006".equals(errorCode)
						|| "0007".equals(errorCode) || "0008".equals(errorCode)
						|| "0009".equals(errorCode) || "0999".equals(errorCode)) {
					// Listed codes get the generic text; any other code, say 1200, keeps the
					// server's errorMsg.
					errorMsg = "系统繁忙，请稍候再试！";
				}
			}
		}

		bundle.putString("errorMsg", errorMsg);
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_UNREAD_MSG_LIST_FAIL, bundle));

	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_UNREAD_MSG_LIST_FAIL, bundle));
	}

}
