/*
 * Describes the POST to the continuePayGetOrder action, sent with the id of the order whose
 * payment resumes. setParams must be called before getPostParams builds the one-field body.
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
 * 继续支付
 */
class PayContinueRequest extends JSONRequest implements IStrutsAction {

    /**
     * Posted as orderId; stays null until setParams runs.
     */
    private String mOrderId;

    PayContinueRequest(IHttpListener httpListener) {
        super(httpListener);
    }

    public void setParams(String orderId) {
        mOrderId = orderId;
    }

    @Override
    public String getPrefix() {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction() {
        return "api/gw/intelliPark/continuePayGetOrder.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // An order id that was never set is sent as a null value.
        nameValuePairs.add(new SuningNameValuePair("orderId", mOrderId));
        return nameValuePairs;
    }
}
