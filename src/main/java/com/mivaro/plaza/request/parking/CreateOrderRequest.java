/*
 * Request that creates a parking order. It posts parkId and carNum from setParams, plus a fixed
 * recvChannel, to api/gw/intelliPark/createOrder.do under Configs.serverUrlPrefix.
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
 * 创建订单
 *
 */
class CreateOrderRequest extends JSONRequest implements IStrutsAction
{

    private String mParkId;

    private String mCarNum;

    CreateOrderRequest(IHttpListener callback)
    {
        super(callback);
    }

    /**
     * 设置参数
     * @param parkId
     */
    public void setParams(String parkId, String carNum)
    {
        // Park id comes first and car number second, matching params[0] and params[1] in
        // CreateOrderProcessor.
        mParkId = parkId;
        mCarNum = carNum;
    }

    @Override
    public String getPrefix()
    {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction()
    {
        return "api/gw/intelliPark/createOrder.do";
    }

    @Override
    public List<NameValuePair> getPostParams()
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SuningNameValuePair("parkId", mParkId));
        params.add(new SuningNameValuePair("carNum", mCarNum));
        // recvChannel is always "1" and cannot be changed through setParams.
        params.add(new SuningNameValuePair("recvChannel", "1"));
        return params;
    }

}
