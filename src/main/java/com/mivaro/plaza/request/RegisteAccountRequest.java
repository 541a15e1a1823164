/*
 * Defines the registration POST: the Configs server prefix plus a fixed account register path,
 * with five form fields taken from setParams. The caller must call setParams before sending, since
 * getPostParams only reads the stored fields and sends any unset one as null.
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

/**
 * @ClassName RegisteAccountRequest
 * @Description 注册账号密码和验证码
 */
public class RegisteAccountRequest extends JSONRequest implements IStrutsAction {

    private String mobileNum; // 手机号
    private String password; // 密码
    private String verifyCode; //验证码
    private String plazaId; //广场编号
    private String channel; //来源channel

    public RegisteAccountRequest(IHttpListener listener) {
        super(listener);
    }

    /**
     * Argument order matters because all five are plain Strings. Swapping two of them still
     * compiles but sends each value under the wrong field name.
     */
    public void setParams(String mobileNum,String password,String verifyCode,String plazaId,String channel) {
        this.mobileNum = mobileNum;
        this.password = password;
        this.verifyCode = verifyCode;
        this.plazaId =plazaId;
        this.channel=channel;
    }

    @Override
    public String getPrefix() {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction() {
        return "api/pt/account/register.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // Fields are added in the same order as the setParams arguments and sent as given. No
        // trimming or format check happens here. Phone and password rules come back from the
        // server as the error codes handled in RegisteAccountProcessor.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("mobileNum", mobileNum));// 手机号
        nvps.add(new SuningNameValuePair("password", password)); // 密码
        nvps.add(new SuningNameValuePair("verifyCode", verifyCode)); // 验证码
        nvps.add(new SuningNameValuePair("plazaId", plazaId));
        nvps.add(new SuningNameValuePair("channel", channel));
        return nvps;
    }

}
