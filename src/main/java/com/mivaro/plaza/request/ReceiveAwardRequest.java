/*
 * Defines the claim-reward POST call: the Configs server prefix plus a fixed action path, with the
 * plaza id and sign rule id as form fields. setParams must be called before the request is sent,
 * because getPostParams reads both fields at that moment. Fields that were never set are passed as
 * null.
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
 * @ClassName ReceiveAwardRequest
 * @Description 领取积分奖励请求类
 */
public class ReceiveAwardRequest extends JSONRequest implements IStrutsAction {

    private String plazaId;
    private String signRuleId;

    public ReceiveAwardRequest(IHttpListener listener) {
        super(listener);
    }

    public void setParams(String plazaId, String signRuleId) {
        this.plazaId = plazaId;
        this.signRuleId = signRuleId;
    }

    @Override
    public String getPrefix() {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction() {
        return "api/gw/sign/receiveAward.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // Builds a new list on each call, adding the plaza id first and the sign rule id second.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("plazaId", plazaId));// 广场编号
        nvps.add(new SuningNameValuePair("signRuleId", signRuleId)); //签到规则编号
        return nvps;
    }

}
