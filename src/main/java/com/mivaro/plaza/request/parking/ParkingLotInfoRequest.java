/*
 * Describes the POST to the getParkAndMerchant action, keyed by a plaza code. The code must be set
 * through setParams before getPostParams builds the one-field body.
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
 * 停车场信息请求接口
 */
class ParkingLotInfoRequest extends JSONRequest implements IStrutsAction {

    /**
     * Sent under the name plazaCode; stays null until setParams runs.
     */
    private String mPlazaCode;

    ParkingLotInfoRequest(IHttpListener httpListener) {
        super(httpListener);
    }

    /**
     * ParkingLotInfoProcessor calls this with its first argument.
     */
    public void setParams(String plazaCode) {
        mPlazaCode = plazaCode;
    }

    @Override
    public String getPrefix() {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction() {
        return "api/gw/intelliPark/getParkAndMerchant.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new SuningNameValuePair("plazaCode", mPlazaCode));
        return nameValuePairs;
    }
}
