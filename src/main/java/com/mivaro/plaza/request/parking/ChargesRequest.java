/*
 * Request for one parking lot's fee rules. It posts the parkId given to setParams to
 * api/gw/intelliPark/getFeeRuleByParkId.do under Configs.serverUrlPrefix.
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
 * 停车场收费标准
 *
 */
class ChargesRequest extends JSONRequest implements IStrutsAction
{

    private String mParkId;

    /**
     * Package-private, so only classes in this package, such as ChargesProcessor, can create it.
     */
    ChargesRequest(IHttpListener callback)
    {
        super(callback);
    }

    /**
     * 设置参数
     * @param parkId
     */
    public void setParams(String parkId)
    {
        mParkId = parkId;
    }

    @Override
    public String getPrefix()
    {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction()
    {
        return "api/gw/intelliPark/getFeeRuleByParkId.do";
    }

    @Override
    public List<NameValuePair> getPostParams()
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The only parameter sent; if setParams was never called, its value is null.
        params.add(new SuningNameValuePair("parkId", mParkId));
        return params;
    }

}
