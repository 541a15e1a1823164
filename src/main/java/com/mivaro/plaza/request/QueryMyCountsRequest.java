package com.mivaro.plaza.request;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

class QueryMyCountsRequest extends JSONRequest implements IStrutsAction
{
    private String plazaId;

    public QueryMyCountsRequest(IHttpListener listener)
    {
        super(listener);
    }

    /**
     * 
     * @param plazaId 商圈的ID
     */
    public void setParams(String plazaId)
    {
        this.plazaId = plazaId;
    }

    @Override
    public String getPrefix()
    {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction()
    {
        return "api/gw/intelliPark/getMyCounts.do";
    }

    @Override
    public List<NameValuePair> getPostParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("plazaId", plazaId));
        return nvps;
    }

}
