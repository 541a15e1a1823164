/*
 * Holds the customer number and plaza id for the gift call to api/gw/account/sendNewGift.do on
 * serverUrlPrefix, and returns them as name-value pairs for the framework to send.
 * SendRedBagProcessor sends it with httpGet. setParams must be called first, or both values go out
 * as null.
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

public class SendRedBagRequest extends JSONRequest implements IStrutsAction
{
    private String custNum;
    private String plazaId;
    
    public SendRedBagRequest(IHttpListener httpListener)
    {
        super(httpListener);
    }
    
    public void setParams(String custNum, String plazaId)
    {
        this.custNum = custNum;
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
        return "api/gw/account/sendNewGift.do";
    }

    @Override
    public List<NameValuePair> getPostParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("custNum", custNum));
        nvps.add(new SuningNameValuePair("plazaId", plazaId));
        return nvps;
    }

}
