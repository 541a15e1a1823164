/*
 * Builds the paged order-list POST from the shared server prefix, a fixed action path and three
 * form parameters set through setParams. The values are sent as the strings given, and no paging
 * range is checked here.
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
 * 查询购物记录
 */
public class QueryShoppingRecordRequest extends JSONRequest  implements IStrutsAction{

	public QueryShoppingRecordRequest(IHttpListener listener){
		super(listener);
	}

	private String plazaCode;
	/**
	 * Page number and page size are kept as strings, exactly as the processor passed them, and
	 * sent unchanged.
	 */
	private String pageNo;
	private String pageSize;

	public void setParams(String plazaCode, String pageNo, String pageSize){
		this.plazaCode = plazaCode;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/myOrder/orderList.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The three parameters go out in a fixed order; any value not set is sent as null.
		nvps.add(new SuningNameValuePair("plazaCode", plazaCode));
		nvps.add(new SuningNameValuePair("pageNo", pageNo));
		nvps.add(new SuningNameValuePair("pageSize", pageSize));
		return nvps;
	}	

}
