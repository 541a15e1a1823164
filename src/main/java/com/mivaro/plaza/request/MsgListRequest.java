/*
 * Posts a paged message query to the push getMessageList action under the main server prefix.
 * setParams stores four strings, and getPostParams sends them in a fixed order as plazaCode,
 * pageSize, pageNo and queryType, so setParams must run before the post body is built.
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

class MsgListRequest extends JSONRequest implements IStrutsAction{

	private String plazaCode;
	private String pageSize;
	private String pageNo;
	private String queryType;
	
	MsgListRequest(IHttpListener listener) {
		super(listener);
	}

	public void setParams(String plazaCode, String pageSize, String pageNo, String queryType) {
		this.plazaCode=plazaCode;
		this.pageSize=pageSize;
		this.pageNo=pageNo;
		this.queryType = queryType;
	}
	
	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/push/getMessageList.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Paging values are sent as strings exactly as the caller formatted them, for example
		// pageSize "10" with pageNo "1".
		params.add(new SuningNameValuePair("plazaCode", plazaCode));
		params.add(new SuningNameValuePair("pageSize", pageSize));
		params.add(new SuningNameValuePair("pageNo", pageNo));
		params.add(new SuningNameValuePair("queryType", queryType));
		
		return params;
	}

}
