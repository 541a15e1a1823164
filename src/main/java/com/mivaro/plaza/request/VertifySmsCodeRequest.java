/*
 * Carries the four values for an SMS code check to the JSONRequest base class. It also supplies
 * the endpoint, app/valcode.do under Configs.registeOnlinePrefix. setParams fills the fields that
 * getPostParams reads, and until it is called each field is null.
 */
package com.mivaro.plaza.request;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class VertifySmsCodeRequest extends JSONRequest implements IStrutsAction {

	private String mobileNum;
	
	private String code;
	
	private String scene;
	
	private String sign;

	public VertifySmsCodeRequest(IHttpListener callback) {
		super(callback);
	}

	/**
	 * Argument order matches params[0] to params[3] in VertifySmsCodeProcessor.sendRequest.
	 */
	public void setParams(String mobileNum, String code, String scene,String sign) {
		this.mobileNum = mobileNum;
		this.code = code;
		this.scene = scene;
		this.sign = sign;
	}

	public String getPrefix() {
		return Configs.registeOnlinePrefix;
	}

	public String getAction() {
		return "app/valcode.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// Returns four pairs in fixed order, named mobileNum, code, scene and sign, each holding
		// the value stored by setParams.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new SuningNameValuePair("mobileNum", mobileNum));
		params.add(new SuningNameValuePair("code", code));
		params.add(new SuningNameValuePair("scene", scene));
		params.add(new SuningNameValuePair("sign", sign));
		return params;
	}
}
