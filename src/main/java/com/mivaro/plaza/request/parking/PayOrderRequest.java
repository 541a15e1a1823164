/*
 * Builds the POST body for the parking payment call. A caller fills seven string values through
 * setParams, then the JSONRequest base reads getPrefix and getAction for the URL and getPostParams
 * for the body. setParams must run before getPostParams, because the fields start null and are
 * read exactly as stored. The pay type is the only optional value.
 */
package com.mivaro.plaza.request.parking;

import android.text.TextUtils;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

class PayOrderRequest extends JSONRequest implements IStrutsAction {
	private String mOrderId;
	private String mCouponIds;
	private String mCouponAmount;
	private String mIntegral;
	private String mIntegralAmount;
	private String mPayAmount;
	private String mPayType;

	PayOrderRequest(IHttpListener listener) {
		super(listener);
	}

	/**
	 * @param mOrderId
	 *            订单ID
	 * @param mCouponIds
	 *            优惠券ID
	 * @param mCouponAmount
	 *            优惠券金额
	 * @param mIntegral
	 *            使用的积分
	 * @param mIntegralAmount
	 *            积分抵扣费用
	 * @param mPayAmount
	 *            支付费用
	 * @param mPayType
	 *            支付方式，为空时不传
	 */
	public void setParams(String mOrderId, String mCouponIds, String mCouponAmount, String mIntegral, String mIntegralAmount,
			String mPayAmount, String mPayType) {
		this.mOrderId = mOrderId;
		this.mCouponIds = mCouponIds;
		this.mCouponAmount = mCouponAmount;
		this.mIntegral = mIntegral;
		this.mIntegralAmount = mIntegralAmount;
		this.mPayAmount = mPayAmount;
		this.mPayType = mPayType;
	}

	// 以下是强制实现接口
	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/intelliPark/pay.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new SuningNameValuePair("orderId", mOrderId));
		// The coupon ID string is sent under the key couponUserId, not couponIds, so the field
		// name and the wire key differ.
		params.add(new SuningNameValuePair("couponUserId", mCouponIds));
		params.add(new SuningNameValuePair("couponAmount", mCouponAmount));
		params.add(new SuningNameValuePair("useJf", mIntegral));
		params.add(new SuningNameValuePair("useJfAmount", mIntegralAmount));
		params.add(new SuningNameValuePair("payAmount", mPayAmount));
		// TextUtils.isEmpty is true for both null and "", so an unset pay type drops the key
		// entirely. The other six keys are added unconditionally, even when their values are null.
		if (!TextUtils.isEmpty(mPayType)) {
			params.add(new SuningNameValuePair("payType", mPayType));
		}
		return params;
	}

}
