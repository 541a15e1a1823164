/*
 * Describes the POST to the closeOrder action, sent with the id of the order to close. setParams
 * stores the id, and getPostParams reads it into the body.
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

/**
 * <p/>
 * 关闭订单（支付成功取消）
 */
class PayCloseRequest extends JSONRequest implements IStrutsAction {

    /**
     * Posted under the name orderId; stays null until setParams is called.
     */
    private String orderId;

    PayCloseRequest(IHttpListener httpListener) {
        super(httpListener);
    }

    public void setParams(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getPrefix() {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction() {
        // Paired with Configs.serverUrlPrefix from getPrefix, like the other parking requests.
        return "api/gw/intelliPark/closeOrder.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new SuningNameValuePair("orderId", orderId));
        return nameValuePairs;
    }
}
