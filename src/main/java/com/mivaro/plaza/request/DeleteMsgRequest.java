/*
 * Describes the delete-message call: server prefix, the deleteMsg action path and one msgIdList
 * parameter taken from setParams.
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
 * 删除消息
 */
@Deprecated
public class DeleteMsgRequest extends JSONRequest implements IStrutsAction {

    /**
     * A single string passed through unchanged, so any list format must already be applied by the
     * caller.
     */
    private String msgIdList;

    public DeleteMsgRequest(IHttpListener listener) {
        super(listener);
    }

    public void setParams(String msgIdList) {
        this.msgIdList = msgIdList;
    }

    @Override
    public String getPrefix() {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction() {
        return "api/gw/message/deleteMsg.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        final List<NameValuePair> nvps = new ArrayList<>();
        // The only parameter sent; an unset list is passed into the pair as null.
        nvps.add(new SuningNameValuePair("msgIdList", msgIdList));
        return nvps;
    }
}
