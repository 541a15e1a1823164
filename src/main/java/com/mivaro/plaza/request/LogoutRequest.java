/*
 * Describes a logout call: the request posts to the "/ids/logout" action under the login passport
 * prefix, with a single jsonViewType field set to "true".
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

public class LogoutRequest extends JSONRequest implements IStrutsAction{

	public LogoutRequest(IHttpListener listener) {
		super(listener);
	}

	/**
	 * Empty, because logout takes no caller-supplied values.
	 */
	public void setParams(){
		
	}
			
	@Override
	public String getPrefix() {
		return Configs.loginPassportPrefix;
	}

	@Override
	public String getAction() {
		return "/ids/logout";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// A new list is built on each call, so repeated posts never share entries.
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		
		nvps.add(new SuningNameValuePair("jsonViewType", "true"));
		
		return nvps;
	}
}
