/*
 * Posts a phone number to the registration endpoint and returns the SMS identification for it in a
 * Bundle under identification. When the top-level success flag is false, the Bundle holds the
 * server's resultMsg instead.
 */
package com.mivaro.mobile.login.register.task;

import android.os.Bundle;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  获取手机号对应的短信标识
 */
public class GetSmsIdentificationTask extends SuningJsonTask {

	/*手机号*/
	private String phoneNum;
	
	public GetSmsIdentificationTask(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	@Override
	public int getMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REG_SUNING_COM + "app/getSmsIdentification.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("phoneNum", phoneNum));
		return nvps;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
		JSONObject jsonObj;
		JSONArray array;
		boolean success = response.optBoolean("success");
		Bundle data = new Bundle();
		if (success) {
			array = response.optJSONArray("data");
			if(array != null && array.length() > 0){
				// Every non-null entry writes the same key, so only the last one's identification
				// is kept; an entry lacking the field stores an empty string.
				for (int i = 0; i < array.length(); i++) {
					jsonObj = array.optJSONObject(i);
					if (jsonObj != null) {
						data.putString("identification", jsonObj.optString("identification"));
					}
				}	
			}
			// An absent or empty data array still returns success, with no identification key in
			// the Bundle.
			return new BasicNetResult(true,data);
		}
		// On failure the Bundle carries only resultMsg, which is empty if the server sent none.
		data.putString("resultMsg", response.optString("resultMsg"));
		return new BasicNetResult(false,data);
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// Transport failures return false without a Bundle.
		return new BasicNetResult(false);
	}

}
