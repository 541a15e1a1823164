/*
 * Builds one HTTP request for a member's point total. Configs.serverUrlPrefix and the path
 * api/gw/member/queryPointTotal.do name the endpoint, and getPostParams sends the single plazaId
 * stored earlier through setParams.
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

public class QueryMyIntegralRequest extends JSONRequest implements
		IStrutsAction {
	public QueryMyIntegralRequest(IHttpListener listener) {
		super(listener);
	}

	private String plazaId;

	public void setParams(String plazaId) {
		this.plazaId = plazaId;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/member/queryPointTotal.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// plazaId is null here unless setParams ran first; the list holds exactly this one pair.
		nameValuePairs.add(new SuningNameValuePair("plazaId", plazaId));
		return nameValuePairs;
	}

}
