package com.mivaro.plaza.request;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class QueryCouponListRequest extends JSONRequest implements IStrutsAction
{
    private String couponStatus;//0：未使用，1：已使用 2：已过期

    private String plazaId;//商圈ID

    private String pageSize;//一页的数量

    private String pagaNo;//第几页

    public QueryCouponListRequest(IHttpListener listener)
    {
        super(listener);
    }

    /**
     * 
     * @param couponStatus 0：未使用，1：已使用，2：已过期
     * @param plazaId 商圈的ID
     * @param pageSize 一页的数量
     * @param pagaNo 第几页
     */
    public void setParams(String couponStatus, String plazaId, String pageSize, String pagaNo)
    {
        this.couponStatus = couponStatus;
        this.plazaId = plazaId;
        this.pageSize = pageSize;
        this.pagaNo = pagaNo;
    }

    @Override
    public String getPrefix()
    {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction()
    {
        return "api/gw/coupon/queryMyCoupons.do";
    }

    @Override
    public List<NameValuePair> getPostParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("couponStatus", couponStatus));
        nvps.add(new SuningNameValuePair("plazaId", plazaId));
        nvps.add(new SuningNameValuePair("pageSize", pageSize));
        nvps.add(new SuningNameValuePair("pageNo", pagaNo));
        return nvps;
    }
}
