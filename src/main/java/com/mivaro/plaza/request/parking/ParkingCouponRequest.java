/*
 * Describes the POST to the getUseCouponList action, sent with the park id whose usable coupons
 * are wanted. setParams must run before the body is built, since getPostParams reads the stored id
 * at that time.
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
 * 停车券
 */
class ParkingCouponRequest extends JSONRequest implements IStrutsAction {

    /**
     * Sent as the parkId field; stays null until setParams is called.
     */
    private String mParkId;

    ParkingCouponRequest(IHttpListener httpListener) {
        super(httpListener);
    }

    public void setParams(String parkId) {
        mParkId = parkId;
    }

    @Override
    public String getPrefix() {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction() {
        return "api/gw/intelliPark/getUseCouponList.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new SuningNameValuePair("parkId", mParkId));
        return nameValuePairs;
    }
}
