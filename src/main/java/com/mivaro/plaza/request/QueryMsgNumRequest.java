package com.mivaro.plaza.request;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class QueryMsgNumRequest extends JSONRequest implements IStrutsAction
{

    private String mPlazaId;

    private String mCustNo;

    public QueryMsgNumRequest(IHttpListener listener)
    {
        super(listener);
    }

    public void setParams(String plazaId, String custNo)
    {
        mPlazaId = plazaId;
        mCustNo = custNo;
    }

    @Override
    public String getPrefix()
    {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction()
    {
        return "api/gw/message/queryUnReadMessageNum.do";
    }

    @Override
    public List<NameValuePair> getPostParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("plazaId", mPlazaId));
        nvps.add(new SuningNameValuePair("custNo", mCustNo));
        return nvps;
    }

}
