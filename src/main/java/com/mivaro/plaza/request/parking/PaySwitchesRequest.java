/*
 * Describes the pay-switch query. The JSONRequest base takes its URL from getPrefix and getAction,
 * and getPostParams sends the single park ID stored by setParams.
 */
package com.mivaro.plaza.request.parking;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

class PaySwitchesRequest extends JSONRequest implements IStrutsAction {
    private String mParkId;
    PaySwitchesRequest(IHttpListener listener) {
        super(listener);
    }
    /**
     * Must be called before posting; otherwise mParkId is still null when getPostParams reads it.
     */
    public void setParams(String parkId) {
        mParkId = parkId;
    }

    @Override
    public String getPrefix() {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction() {
        return "api/gw/intelliPark/queryJfSwitch.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SuningNameValuePair("parkId", mParkId));
        return params;
    }
}
