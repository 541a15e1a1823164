/*
 * Builds the form POST for the login endpoint, formed from Configs.loginPassportPrefix and
 * "/ids/login", with a 20-second timeout. setParams must run before the post is built: it stores
 * the inputs and RSA-encrypts the password with the configured public key into password2.
 * getPostParams then assembles fixed fields, optional fields that are dropped when empty, and a
 * service URL pointing at the member info query with the plaza id appended.
 */
package com.mivaro.plaza.request;

import android.text.TextUtils;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;
import com.mivaro.snimagesearchsdk.util.RSAUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class LoginRequest extends JSONRequest implements IStrutsAction {

    /**
     * Computed per instance from serverUrlPrefix, so it follows whatever that prefix holds when
     * the request is created.
     */
    private final String SERVICE_URL = Configs.serverUrlPrefix + "auth?targetUrl="
            + Configs.serverUrlPrefix + "api/gw/member/queryInfo.do";
    private String username;
    private String password;
    private String password2;
    private String verifyCode;
    private String uuid;
    private String plazaId;
    private String slideVerifyCode;
    private String dfpToken;

    public LoginRequest(IHttpListener l) {
        super(l);
    }

    @Override
    protected int getTimeOutDuration() {
        // Milliseconds, that is 20 seconds.
        return 20000;
    }

    public void setParams(String logonId, String password, String uuid, String vrfyCde, String slideVerify, String plazaId,
                          String dfpToken) {
        this.username = logonId;
        this.password = password;
        try {
            // If encryption throws, or password is null so getBytes throws, the exception is only
            // printed and password2 stays null in the posted form.
            this.password2 = RSAUtils.encryptByPublicKey(password.getBytes(), Configs.loginPwdKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.uuid = uuid;
        this.verifyCode = vrfyCde;
        this.plazaId = plazaId;
        this.slideVerifyCode = slideVerify;
        this.dfpToken = dfpToken;
    }

    @Override
    public String getPrefix() {
        return Configs.loginPassportPrefix;
    }

    @Override
    public String getAction() {
        return "/ids/login";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // 创建参数队列
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("loginChannel", "YOUR_LOGIN_CHANNEL"));
        // Throws NullPointerException if setParams was not called or logonId was null; surrounding
        // spaces are trimmed before sending.
        nvps.add(new SuningNameValuePair("username", username.trim()));
        nvps.add(new SuningNameValuePair("password2", password2));
        nvps.add(new SuningNameValuePair("rememberMe", "true")); // 是否记住登录信息，这里默认
        nvps.add(new SuningNameValuePair("rememberMeType", "app"));
        // Optional fields with a null or empty value are left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(uuid)) {
            nvps.add(new SuningNameValuePair("uuid", uuid));
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            nvps.add(new SuningNameValuePair("verifyCode", verifyCode));
        }
        if (!TextUtils.isEmpty(slideVerifyCode)) {
            nvps.add(new SuningNameValuePair("slideVerifyCode", slideVerifyCode));
        }
        if (!TextUtils.isEmpty(dfpToken)) {
            nvps.add(new SuningNameValuePair("dfpToken", dfpToken));
        }
        nvps.add(new SuningNameValuePair("loginTheme", "b2c")); // ids跳转主题制定
        nvps.add(new SuningNameValuePair("version", "1.0"));
        nvps.add(new SuningNameValuePair("jsonViewType", "true")); // 返回json格式
        // plazaId is concatenated unencoded, and a null plazaId becomes the literal text "null".
        nvps.add(new SuningNameValuePair("service", SERVICE_URL + "?plazaId=" + plazaId)); // 登录认证成功后调用的service
        return nvps;
    }
}
