/*
 * Posts a message id list to the push updateMsgRead action under the main server prefix. The ids
 * from setParams are sent as a single msgIdList field.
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

class MsgUpdateRequest extends JSONRequest implements IStrutsAction{

	private String msgIds;
	
	MsgUpdateRequest(IHttpListener listener) {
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
		return "api/gw/push/updateMsgRead.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// This uses the same field name as the delete request; only the action path differs.
		params.add(new SuningNameValuePair("msgIdList", msgIds));
		
		return params;
	}

}
