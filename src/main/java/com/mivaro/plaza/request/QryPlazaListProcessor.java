/*
 * Loads the list of all plazas and reports it to a Handler. The reply from QryPlazaListRequest is
 * read with org.json. On success its result field is converted into PlazaBean objects by the gson
 * field from a supertype and wrapped in a PlazaList. onParseOver does not call checkFailed before
 * reading the reply.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.PlazaBean;
import com.mivaro.plaza.entity.PlazaList;

import java.util.List;

import org.json.JSONObject;

/**
 * 查询广场列表
 * 
 */
public class QryPlazaListProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {
	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public QryPlazaListProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... param) {
		QryPlazaListRequest request = new QryPlazaListRequest(mListener);
		// The request takes no arguments, so any values in param are ignored.
		request.setParams();

		request.httpGet();
	}

	@Override
	public void onParseOver(String jsonParcel) {

		Bundle bundle = new Bundle();
		String errorMsg = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonParcel);
			// getString throws when a key is missing. The catch below then falls through to the
			// failure message, and errorMsg is still empty unless it had already been read.
			String isSuccess = jsonObject.getString("isSuccess");
			if ("1".equals(isSuccess)) {
				String result = jsonObject.getString("result");
				// The anonymous TypeToken carries the generic List<PlazaBean> type, which a plain
				// class literal cannot express.
				List<PlazaBean> plazaBeans = gson.fromJson(result, new TypeToken<List<PlazaBean>>() {
				}.getType());
				PlazaList plazaList = new PlazaList();
				plazaList.setResult(plazaBeans);
				bundle.putSerializable("result", plazaList);
				mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PLAZA_LIST_SUCCESS, bundle));
				return;
			} else {
				String errorCode = jsonObject.getString("errorCode");
				errorMsg = jsonObject.getString("errorMsg");

				if ("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode) || "0004".equals(errorCode)
						|| "0005".equals(errorCode) || "0006".equals(errorCode) || "0007".equals(errorCode) || "0008".equals(errorCode)
						|| "0009".equals(errorCode) || "0999".equals(errorCode)) {
					errorMsg = "系统繁忙，请稍候再试！";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached after a non-success reply or after any exception, including one thrown while
		// parsing a success body, so the text sent can be empty.
		bundle.putString("errorMsg", errorMsg);
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PLAZA_LIST_FAIL, bundle));
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PLAZA_LIST_FAIL, bundle));
	}

}
