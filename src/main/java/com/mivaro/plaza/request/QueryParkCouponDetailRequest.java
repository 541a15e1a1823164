/*
 * Builds the package-private request for one park coupon's details at
 * api/gw/intelliPark/getParkCouponDetail.do under Configs.serverUrlPrefix, carrying only couponId.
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

class QueryParkCouponDetailRequest extends JSONRequest implements IStrutsAction {
	public QueryParkCouponDetailRequest(IHttpListener listener) {
		super(listener);
	}

	private String couponId;

	public void setParams(String couponId) {
		this.couponId = couponId;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/intelliPark/getParkCouponDetail.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// couponId must be set through setParams first, otherwise this pair carries null.
		nameValuePairs.add(new SuningNameValuePair("couponId", couponId));
		return nameValuePairs;
	}
}
