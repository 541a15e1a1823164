/*
 * Carries the plaza id for the plaza lookup at api/pt/plaza/queryPlazaById.do on serverUrlPrefix,
 * and returns it as a single plazaId pair for the framework to send. setParams must run before
 * sending; SquareInfoProcessor calls it with params[0] and then calls httpGet.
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

public class SquareInfoRequest extends JSONRequest implements IStrutsAction
{
    private String plazaId;
    
    public SquareInfoRequest(IHttpListener httpListener)
    {
        super(httpListener);
    }
    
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
        return "api/pt/plaza/queryPlazaById.do";
    }

    @Override
    public List<NameValuePair> getPostParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("plazaId", plazaId));
        return nvps;
    }

}
