/*
 * Describes one paged request for the queue store list. setParams stores the plaza code, page,
 * page size and two coordinates. getPrefix and getAction give the server prefix and the listShop
 * path, and getPostParams turns the stored values into named form parameters.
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
 * 查询门店排队列表
 */
public class QueryStoreQueueListRequest extends JSONRequest implements IStrutsAction {

    private String plazaCode; //广场编码
    private String page; //分页的页码
    private String rows; //每页分几条数据
    private String lat; //	地理位置的纬度
    private String lag; //	地理位置的经度

    public QueryStoreQueueListRequest(IHttpListener listener) {
        super(listener);
    }

    /**
     * Copies the values as given, with no checks. plazaId is sent under the name plazaCode, and
     * any field never set here stays null.
     */
    public void setParams(String plazaId,String pageNo,String pageSize,String lat,String lag) {
        this.plazaCode = plazaId;
        this.page = pageNo;
        this.rows = pageSize;
        this.lat = lat;
        this.lag = lag;

    }

    @Override
    public String getPrefix() {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction() {
        return "api/gw/takeNumber/listShop.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // A new list is built on every call, so values from a later setParams call show up the
        // next time the parameters are read.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // json参数
        nvps.add(new SuningNameValuePair("plazaCode", plazaCode));
        nvps.add(new SuningNameValuePair("page", page));
        nvps.add(new SuningNameValuePair("rows", rows));
        nvps.add(new SuningNameValuePair("lat", lat));
        nvps.add(new SuningNameValuePair("lag", lag));

        return nvps;
    }
}
