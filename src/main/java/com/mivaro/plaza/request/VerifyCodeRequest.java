/*
 * Builds the query that tells whether a login needs a verification code. It is aimed at the login
 * passport prefix instead of the general server prefix used by the other requests.
 */
package com.mivaro.plaza.request;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.ISuningHttpConnection;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 查询登录是否需要验证码
 */
public class VerifyCodeRequest extends JSONRequest implements IStrutsAction {

    private String username;

    public VerifyCodeRequest(IHttpListener listener) {
        super(listener);
    }

    public void setParams(String username) {
        this.username = username;
    }

    @Override
    public String getPrefix() {
        return Configs.loginPassportPrefix;
    }

    @Override
    public String getAction() {
        return "/ids/needVerifyCode";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("username", username));
        // loginTheme is sent as the same fixed value on every query; only username varies.
        nvps.add(new SuningNameValuePair("loginTheme", "b2c"));
        return nvps;
    }

    @Override
    public void setConnectionProperty(ISuningHttpConnection conn) {
        // The base properties are set first and the X-Requested-With header is added after them,
        // so this override extends the inherited connection setup rather than replacing it.
        super.setConnectionProperty(conn);
        try {
            conn.setConnectionProperty("X-Requested-With", "XMLHttpRequest");
        } catch (IOException e) {
        }
    }
}
