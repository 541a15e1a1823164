/*
 * Stores a plaza id and a position flag for the ad-list action and hands them to the request base
 * class as two name-value pairs.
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
 * 查询广告
 * 
 */
public class QueryAdListRequest extends JSONRequest implements IStrutsAction {

	private String plazaId;
	/**
	 * Paired with the name posFlag; the caller chooses its value.
	 */
	private String posFlag;

	/**
	 * 构造
	 * 
	 * @param listener
	 *            回调监听器
	 */
	public QueryAdListRequest(IHttpListener listener) {
		super(listener);
	}

	/**
	 * 设置参数
	 * 
	 * @param plazaId
	 * @param posFlag
	 */
	public void setParams(String plazaId, String posFlag) {
		this.plazaId = plazaId;
		this.posFlag = posFlag;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/pt/index/queryAdList.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// Order is plazaId, then posFlag; an unset field is paired with null.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new SuningNameValuePair("plazaId", plazaId));
		nvps.add(new SuningNameValuePair("posFlag", posFlag));

		return nvps;
	}

}
