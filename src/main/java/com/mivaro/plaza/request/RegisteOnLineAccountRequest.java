/*
 * Carries the eight registration fields and hands them to the JSONRequest framework as POST pairs,
 * sent to the app/registernew.do action on the registeOnlinePrefix base. setParams must run before
 * the request is sent, because getPostParams reads the fields as they stand and would otherwise
 * send null values.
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

public class RegisteOnLineAccountRequest extends JSONRequest implements IStrutsAction
{
    private String mobileNum;
    private String scene;
    private String code;
    private String password;
    private String channel;
    private String uuid;
    private String imgCode;
    private String sign;
    
    public RegisteOnLineAccountRequest(IHttpListener httpListener)
    {
        super(httpListener);
    }
    
    public void setParams(String mobileNum, String scene, String code, 
            String password, String channel, String uuid, String imgCode, String sign)
    {
        this.mobileNum = mobileNum;
        this.scene = scene;
        this.code = code;
        this.password = password;
        this.channel = channel;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.sign = sign;
    }

    @Override
    public String getPrefix()
    {
        // Registration uses its own base, while the other requests here use serverUrlPrefix.
        return Configs.registeOnlinePrefix;
    }

    @Override
    public String getAction()
    {
        return "app/registernew.do";
    }

    @Override
    public List<NameValuePair> getPostParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The mobile number goes out under the key aliasName rather than a key matching the field.
        // The remaining keys match their fields and keep the order of setParams.
        nvps.add(new SuningNameValuePair("aliasName", mobileNum));
        nvps.add(new SuningNameValuePair("scene", scene));
        nvps.add(new SuningNameValuePair("code", code));
        nvps.add(new SuningNameValuePair("password", password));
        nvps.add(new SuningNameValuePair("channel", channel));
        nvps.add(new SuningNameValuePair("uuid", uuid));
        nvps.add(new SuningNameValuePair("imgCode", imgCode));
        nvps.add(new SuningNameValuePair("sign", sign));
        return nvps;
    }
}
