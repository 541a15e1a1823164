/*
 * Holds the three coupon-transfer values and exposes them to the request base class as the
 * parameters of the modifyCouponInfo action.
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
 * 赠送优惠券
 * 
 */
public class PresentCouponRequest extends JSONRequest implements IStrutsAction {

	private String couponId;
	/**
	 * Member giving the coupon, paired with the name memberId.
	 */
	private String presentCustNum;
	/**
	 * Member receiving the coupon, paired with the name receiverId.
	 */
	private String pickupCustNum;

	/**
	 * 构造
	 * 
	 * @param listener
	 *            回调监听器
	 */
	public PresentCouponRequest(IHttpListener listener) {
		super(listener);
	}

	/**
	 * Arguments are stored as given, with no check for null or empty values.
	 */
	public void setParams(String couponId, String presentCustNum, String pickupCustNum) {
		this.couponId = couponId;
		this.presentCustNum = presentCustNum;
		this.pickupCustNum = pickupCustNum;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/coupon/modifyCouponInfo.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {

		// Order is coupon id, giver, receiver; any field left unset is paired with null.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new SuningNameValuePair("couponId", couponId));
		nvps.add(new SuningNameValuePair("memberId", presentCustNum));
		nvps.add(new SuningNameValuePair("receiverId", pickupCustNum));

		return nvps;
	}

}
