/*
 * Describes the POST that cancels a queue ticket: the base class builds the call from the server
 * prefix, the relative action path and one serialId form field.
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
 * @ClassName: CancleTakeQueueNoRequest
 * @Description: 取消排队取号
 */
public class CancleTakeQueueNoRequest extends JSONRequest implements IStrutsAction {

	/**
	 * Set through setParams before httpPost; otherwise null is passed into the form pair.
	 */
	private String serialId;

	public CancleTakeQueueNoRequest(IHttpListener listener) {
		super(listener);
	}

	public void setParams(String serialId) {
		this.serialId = serialId;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/takeNumber/cancelQueue.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		final List<NameValuePair> nvps = new ArrayList<>();
		// The only body field; the server matches the ticket to cancel by this id alone.
		nvps.add(new SuningNameValuePair("serialId", serialId));
		return nvps;
	}
}
