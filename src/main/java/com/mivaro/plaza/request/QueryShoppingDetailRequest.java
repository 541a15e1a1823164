/*
 * Builds the order-detail POST from the shared server prefix, a fixed action path, and the
 * plazaCode and orderId form parameters taken from setParams. The processor must call setParams
 * before httpPost, or both values go out as null.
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
 * 查询购物详情
 */
public class QueryShoppingDetailRequest extends JSONRequest  implements IStrutsAction{

	/**
	 * The listener is handed to JSONRequest, which reports the HTTP result to it.
	 */
	public QueryShoppingDetailRequest(IHttpListener listener){
		super(listener);
	}

	private String plazaCode;
	private String orderId;

	/**
	 * Stores both values as given, with no check for null or empty.
	 */
	public void setParams(String plazaCode, String orderId){
		this.plazaCode = plazaCode;
		this.orderId = orderId;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/myOrder/orderInfo.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// Parameters are added in a fixed order, plazaCode first and then orderId.
		nvps.add(new SuningNameValuePair("plazaCode", plazaCode));
		nvps.add(new SuningNameValuePair("orderId", orderId));
		return nvps;
	}
}
