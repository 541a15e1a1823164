/*
 * Describes the POST to the searchCarPay action, which carries a park id and a car plate number.
 * Both values are set together by setParams and read back by getPostParams when the body is built.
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
 * 停车信息详情请求接口
 */
class ParkingInfoRequest extends JSONRequest implements IStrutsAction {

    private String mCarNum;
    private String mParkingId;

    ParkingInfoRequest(IHttpListener httpListener) {
        super(httpListener);
    }

    /**
     * The park id comes first and the plate number second, matching how ParkingInfoProcessor
     * passes params[0] and params[1].
     */
    public void setParams(String parkingId, String carNum) {
        mParkingId = parkingId;
        mCarNum = carNum;
    }

    @Override
    public String getPrefix() {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction() {
        return "api/gw/intelliPark/searchCarPay.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // The fields are sent in this order: parkId, then carNum.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new SuningNameValuePair("parkId", mParkingId));
        nameValuePairs.add(new SuningNameValuePair("carNum", mCarNum));
        return nameValuePairs;
    }
}
