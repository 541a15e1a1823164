/*
 * Describes the sign-in query: the shared server prefix, a fixed action path, and a single plazaId
 * parameter from setParams. The processor sends it with httpGet, so JSONRequest decides how these
 * parameters reach the server.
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

/**
 * 查询签到接口
 */
public class QuerySignRequest extends JSONRequest  implements IStrutsAction{
	public QuerySignRequest(IHttpListener listener){
		super(listener);
	}

	private String plazaId;
	
	public void setParams(String plazaId){
		this.plazaId = plazaId;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/sign/querySign.do";
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
		// Holds one parameter, which is null if setParams was not called first.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new SuningNameValuePair("plazaId", plazaId));
		return nvps;
	}	
}
