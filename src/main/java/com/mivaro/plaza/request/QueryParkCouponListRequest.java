/*
 * Builds the request for a page of the user's park coupons at api/gw/intelliPark/myParkCoupons.do
 * under Configs.serverUrlPrefix, sending status, plaza id, page size and page number.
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

class QueryParkCouponListRequest extends JSONRequest implements IStrutsAction {
	public QueryParkCouponListRequest(IHttpListener listener) {
		super(listener);
	}

	private String couponStatus;
	private String plazaId;
	private String pageSize;
	private String pagaNo;

	/**
	 * Arguments must follow this order, which is the order QueryParkCouponListProcessor passes its
	 * four values; any field never set goes out as a null value.
	 */
	public void setParams(String couponStatus, String plazaId, String pageSize,
			String pagaNo) {
		this.couponStatus = couponStatus;
		this.plazaId = plazaId;
		this.pageSize = pageSize;
		this.pagaNo = pagaNo;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/intelliPark/myParkCoupons.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new SuningNameValuePair("couponStatus", couponStatus));
		nameValuePairs.add(new SuningNameValuePair("plazaId", plazaId));
		nameValuePairs.add(new SuningNameValuePair("pageSize", pageSize));
		// The field pagaNo is sent under the key pageNo.
		nameValuePairs.add(new SuningNameValuePair("pageNo", pagaNo));

		return nameValuePairs;
	}
}
