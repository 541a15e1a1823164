/*
 * Describes one POST call to the queryBalance parking action, carrying a single parkId field. A
 * caller must set the park id through setParams before the body is built, because getPostParams
 * reads the stored field at that time.
 */
package com.mivaro.plaza.request.parking;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * <p/>
 * 停车场积分接口
 */
class MemberIntegralRequest extends JSONRequest implements IStrutsAction {

	private String mParkId;

	MemberIntegralRequest(IHttpListener httpListener) {
		super(httpListener);
	}
	
	public void setParams(String parkId) {
		mParkId = parkId;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/intelliPark/queryBalance.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// A park id that was never set goes into the pair as null.
		nameValuePairs.add(new SuningNameValuePair("parkId", mParkId));
		return nameValuePairs;
	}
}
