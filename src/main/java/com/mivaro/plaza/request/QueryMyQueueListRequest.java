/*
 * Builds the HTTP request for the user's queue list at api/gw/takeNumber/myQueueList.do under
 * Configs.serverUrlPrefix, posting mobile and plazaCode.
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

public class QueryMyQueueListRequest extends JSONRequest implements
		IStrutsAction {
	public QueryMyQueueListRequest(IHttpListener listener) {
		super(listener);
	}

	private String mobile;
	private String plazaCode;

	/**
	 * Must run before getPostParams, or both pairs carry null values; the order is mobile, then
	 * plaza code, matching how QueryMyQueueListProcessor passes values[0] and values[1].
	 */
	public void setParams(String mobile, String plazaCode) {
		this.mobile = mobile;
		this.plazaCode = plazaCode;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/takeNumber/myQueueList.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new SuningNameValuePair("mobile", mobile));
		nameValuePairs.add(new SuningNameValuePair("plazaCode", plazaCode));
		return nameValuePairs;
	}

}
