/*
 * Describes the POST that queries one plaza: the shared server prefix, a fixed action path, the
 * plaza id and a fixed version "3" as form parameters. The owning processor sets the id through
 * setParams before it calls httpPost.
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
 * 查询广场信息
 */
public class QueryPlazaDataRequest extends JSONRequest  implements IStrutsAction{
	private String plazaId;

	/**
	 * Package-private, so only classes in this package can create it.
	 */
	QueryPlazaDataRequest(IHttpListener listener){
		super(listener);
	}

	public void setParams(String plazaId){
		this.plazaId = plazaId;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/pt/index/queryAll.do";
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// Sends whatever setParams stored; if setParams was never called, the value is null.
		nvps.add(new SuningNameValuePair("plazaId", plazaId));
		nvps.add(new SuningNameValuePair("version", "3"));
		return nvps;
	}	
}
