/*
 * Describes the verification code request for the registration server. setParams holds the mobile
 * number, send value, scene and sign, and getPostParams sends them to the sendandchecknew path
 * under registeOnlinePrefix rather than the general server prefix.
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

public class ReSendVertifyCodeRequest extends JSONRequest implements IStrutsAction {

    private String mobileNum;
    /**
     * Starts empty, but setParams overwrites it with whatever is passed, including null.
     */
    private String send = "";
    private String scene;
    private String sign;

    public ReSendVertifyCodeRequest(IHttpListener listener) {
        super(listener);
    }

    public void setParams(String mobileNum, String send, String scene, String sign) {
        this.mobileNum = mobileNum;
        this.send = send;
        this.scene = scene;
        this.sign=sign;
    }

    @Override
    public String getPrefix() {
        return Configs.registeOnlinePrefix;
    }

    @Override
    public String getAction() {
        return "app/sendandchecknew.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        //mobileNum, sendCode, scene, sign
        List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
        nvps.add(new SuningNameValuePair("mobileNum", mobileNum));
        // The send field goes out under the name sendCode. The initial capacity of 1 only sizes
        // the list at first; it grows to hold all four pairs.
        nvps.add(new SuningNameValuePair("sendCode", send));
        nvps.add(new SuningNameValuePair("scene", scene));
        nvps.add(new SuningNameValuePair("sign", sign));

        return nvps;
    }
}
