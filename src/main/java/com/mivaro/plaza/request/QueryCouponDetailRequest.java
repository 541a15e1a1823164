package com.mivaro.plaza.request;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class QueryCouponDetailRequest extends JSONRequest implements IStrutsAction
{
    private String couponId;//优惠券的ID

    public QueryCouponDetailRequest(IHttpListener listener)
    {
        super(listener);
    }

    /**
     * 
     * @param couponId 优惠劵的ID
     */
    public void setParams(String couponId)
    {
        this.couponId = couponId;
    }

    @Override
    public String getPrefix()
    {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction()
    {
        return "api/gw/coupon/queryCouponsDetail.do";
    }

    @Override
    public List<NameValuePair> getPostParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("couponId", couponId));
        return nvps;
    }

}
