package com.mivaro.plaza.request;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class QueryBroadcastMessagesRequest extends JSONRequest implements IStrutsAction{

    private String plazaId;

    public QueryBroadcastMessagesRequest(IHttpListener listener)
    {
        super(listener);
    }

    /**
     * 获取商圈的消息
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
        return "api/gw/message/queryBroadcastMessage.do";
    }

    @Override
    public List<NameValuePair> getPostParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("plazaId", plazaId));
        return nvps;
    }

}
