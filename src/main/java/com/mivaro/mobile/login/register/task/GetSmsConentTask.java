/*
 * Posts a phone number and operator tag to the registration endpoint to fetch the number an SMS
 * should go to and the SMS text, returned in a Bundle. Success is read from the top-level success
 * flag. On success the Bundle holds receiveNum and smsContent; on failure it holds the server's
 * resultMsg.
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
 *  获取短信接收号码和短信内容
 */
public class GetSmsConentTask extends SuningJsonTask {

	/*手机号*/
	private String phoneNum;
	/*运营商标记*/
	private String operatorTag;

	public GetSmsConentTask(String phoneNum, String operatorTag) {
		this.phoneNum = phoneNum;
		this.operatorTag = operatorTag;
	}

	@Override
	public int getMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REG_SUNING_COM + "app/getSmsContent.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("phoneNum", phoneNum));
		nvps.add(new BasicNameValuePair("operatorTag", operatorTag));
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
				// Each non-null entry overwrites the same two keys, so the last object wins: for
				// entries A then B, the Bundle holds B's receiveNum and smsContent.
				for (int i = 0; i < array.length(); i++) {
					jsonObj = array.optJSONObject(i);
					if (jsonObj != null) {
						data.putString("receiveNum", jsonObj.optString("receiveNum"));
						data.putString("smsContent", jsonObj.optString("smsContent"));
					}
				}	
			}
			// A missing or empty data array still counts as success, with an empty Bundle whose
			// getString returns null for both keys.
			return new BasicNetResult(true,data);
		}
		// optString gives an empty string when resultMsg is absent.
		data.putString("resultMsg", response.optString("resultMsg"));
		return new BasicNetResult(false,data);
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// Network errors give a failure with no Bundle, unlike the server-failure path.
		return new BasicNetResult(false);
	}

}
