/*
 * Fetches advertisements for a plaza and position and passes at most two of them to a Handler.
 * Gson maps the reply to QueryADResult. On success a new QueryADResult holding only the chosen ads
 * goes into a Bundle under the result key. Otherwise the server's errorMsg is sent unchanged, with
 * no error-code mapping. onParseOver does not call checkFailed.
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
import com.mivaro.plaza.entity.LaunchADBean;
import com.mivaro.plaza.response.QueryADResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询广告
 * 
 */
public class QueryAdListProcessor extends BaseProcessor implements
		IJSONParseOverListener, IJSONSetParameterListener {
	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public QueryAdListProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... param) {

		QueryAdListRequest request = new QueryAdListRequest(mListener);
		// Expects the plaza id, then the position flag.
		request.setParams(param[0], param[1]);

		request.httpGet();
	}

	@Override
	public void parserJSONError(int errorCode, String why) {
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_OPEN_SCREEN_AD_FAIL, bundle));
	}

	@Override
	public void onParseOver(String jsonParcel) {

		Gson gson = new Gson();
		QueryADResult resultAll = gson.fromJson(jsonParcel, QueryADResult.class);
		String isSuccess = resultAll.isSuccess;
		String errorCode = resultAll.errorCode;
		String errorMsg = resultAll.errorMsg;

		Bundle bundle = new Bundle();
		if ("1".equals(isSuccess)) {
			
			// Only the result list of this new object is set; the reply's other fields are not
			// copied into it.
			QueryADResult adResult = new QueryADResult();
			List<LaunchADBean> launchADBeanList = new ArrayList<LaunchADBean>();
			if(resultAll!=null&&resultAll.result!=null&&resultAll.result.size()>0){
				// 先取 flag 为 "1" 的，再取 flag 为 "0" 的，最多 2 条
				for (int i = 0; i < resultAll.result.size(); i++) {
					if (resultAll.result.get(i).flag.equals("1")&&launchADBeanList.size()<2) {
						launchADBeanList.add(resultAll.result.get(i));
					}
				}
				// Example: flags 0,1,0,1,1 select the entries at positions 1 and 3, both flag 1,
				// and flags 0,1,0 select position 1 and then position 0. Entries with any other
				// flag are skipped, and an empty or absent result gives an empty list.
				for (int i = 0; i < resultAll.result.size(); i++) {
					if (resultAll.result.get(i).flag.equals("0")&&launchADBeanList.size()<2) {
						launchADBeanList.add(resultAll.result.get(i));
					}
				}
			}
			adResult.result = launchADBeanList;
			bundle.putSerializable("result", adResult);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_OPEN_SCREEN_AD_SUCCESS, bundle));
		} else {
			bundle.putString("errorMsg", errorMsg);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_OPEN_SCREEN_AD_FAIL, bundle));
		}
	}

}
