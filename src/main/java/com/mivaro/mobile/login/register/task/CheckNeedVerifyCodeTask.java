/*
 * Asks the registration endpoint, with an empty POST body, whether registration needs a
 * verification code, and reduces the answer to a boolean: only a ret.code equal to COMPLETE in any
 * letter case gives true.
 */
package com.mivaro.mobile.login.register.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 检查注册是否需要验证码的task
 * 
 */
public class CheckNeedVerifyCodeTask extends SuningJsonTask{

	public CheckNeedVerifyCodeTask() {
	}

	@Override
	public int getMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REG_SUNING_COM + "app/checkshow.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		// The endpoint takes no parameters, so an empty list is sent.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		return nvps;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		JSONObject json = jsonObject.optJSONObject("ret");
		if (json == null) {
			return new BasicNetResult(false);
		}
		String returnCode = json.optString("code");
		// A missing ret, an empty code and any other code all give false, so false does not tell a
		// server error from a negative answer.
		if (!TextUtils.isEmpty(returnCode)) {
			if ("COMPLETE".equalsIgnoreCase(returnCode)) {
				return new BasicNetResult(true);
			} else {
				return new BasicNetResult(false);
			}
		} else {
			return new BasicNetResult(false);
		}
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// Network errors return a result built from the error message rather than a false flag.
		return new BasicNetResult(error.getMessage());
	}

}
