/*
 * Describes the point detail query: which server prefix and action path it targets and the four
 * named parameters it sends. GetIntegralDetailProcessor fills it through setParams before issuing
 * the request, and getPostParams reads those fields back.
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
 * 积分详情
 */
public class GetIntegralDetailRequest extends JSONRequest implements IStrutsAction{

    public GetIntegralDetailRequest(IHttpListener listener) {
        super(listener);
    }

    // 页面显示条数
    private String pageSize;
    // 页码
    private String pageNo;
    // 积分类型
    private String pointType;
    // 广场页的店铺id
    private String plazaId;

    /**
     * Argument order matches the order GetIntegralDetailProcessor passes its params.
     */
    public void setParams(String pageSize, String pageNo,String pointType, String plazaId){
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.pointType = pointType;
        this.plazaId = plazaId;
    }
    @Override
    public String getPrefix() {
        return Configs.serverUrlPrefix;
    }

    @Override
    public String getAction() {
        return "api/gw/member/queryPointList.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // Fields not set through setParams are sent as null values.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new SuningNameValuePair("pageSize", pageSize));
        nvps.add(new SuningNameValuePair("pageNo", pageNo));
        nvps.add(new SuningNameValuePair("pointType", pointType));
        nvps.add(new SuningNameValuePair("plazaId", plazaId));
        return nvps;
    }

}
