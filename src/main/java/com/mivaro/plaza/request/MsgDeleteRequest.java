/*
 * Posts a message id list to the push deleteMsg action under the main server prefix. The ids set
 * through setParams go out unchanged as one msgIdList field.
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

class MsgDeleteRequest extends JSONRequest implements IStrutsAction{

	private String msgIds;
	
	MsgDeleteRequest(IHttpListener listener) {
		super(listener);
	}

	public void setParams(String msgIds) {
		this.msgIds=msgIds;
	}
	
	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/push/deleteMsg.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// msgIds is sent exactly as given, so joining several ids into one string is up to the
		// caller.
		params.add(new SuningNameValuePair("msgIdList", msgIds));
		
		return params;
	}

}
