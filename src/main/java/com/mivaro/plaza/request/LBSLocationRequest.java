/*
 * Holds the longitude, latitude and city name for the location lookup and supplies them as
 * name-value pairs for the location endpoint under the configured server prefix.
 * LBSLocationProcessor sets them through setParams before posting.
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

public class LBSLocationRequest extends JSONRequest implements IStrutsAction {

    private String lng;
    private String lat;
    private String cityName;

    public LBSLocationRequest(IHttpListener listener) {
        super(listener);
    }

    /**
     * @description:设置参数
     * @param:cityName城市名称，lng经度，lat：纬度
     */
    public void setParams(String lng, String lat, String cityName) {
        // Longitude comes first and latitude second, the order LBSLocationProcessor uses for its
        // params.
        this.lng = lng;
        this.lat = lat;
        this.cityName = cityName;

    }

    @Override
    public String getPrefix() {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction() {
        return "api/pt/index/location.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // Values are sent as stored, so a field never set goes out as null.
        List<NameValuePair> nvps=new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("lng", lng));
        nvps.add(new SuningNameValuePair("lat", lat));
        nvps.add(new SuningNameValuePair("cityName", cityName));
        return nvps;
    }

}
