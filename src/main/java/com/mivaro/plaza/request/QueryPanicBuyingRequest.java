/*
 * Builds the HTTP request for a plaza's order list at api/gw/plaza/orderList.do under
 * Configs.serverUrlPrefix, posting plazaCode and custNum.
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

public class QueryPanicBuyingRequest extends JSONRequest implements IStrutsAction {
	public QueryPanicBuyingRequest(IHttpListener listener) {
		super(listener);
	}

	private String plazaCode;
	private String custNum;

	/**
	 * Both fields must be set here before getPostParams runs, or their pairs carry null values;
	 * the order is plaza code first, then customer number.
	 */
	public void setParams(String plazaCode, String custNum) {
		  this.plazaCode = plazaCode;
          this.custNum = custNum;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/plaza/orderList.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new SuningNameValuePair("plazaCode", plazaCode));
		nameValuePairs.add(new SuningNameValuePair("custNum", custNum));

		return nameValuePairs;
	}
}
