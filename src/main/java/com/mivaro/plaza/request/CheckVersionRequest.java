/*
 * Builds a GET URL for the version check by joining all eight settings into the path rather than
 * sending them as query or form fields. setParams must run before the request, because getAction
 * reads the fields when the URL is built.
 */
package com.mivaro.plaza.request;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.List;

import org.apache.http.NameValuePair;

public class CheckVersionRequest extends JSONRequest implements IStrutsAction {

    private String appid;
    private String packnversion;
    private String ostype;
    private String plugapp;
    private String iostype;
    private String packversion;
    private String rversion;
    private String osversion;

    public CheckVersionRequest(IHttpListener listener) {
        super(listener);
    }

    public void setParams(String appid, String packnversion, String ostype, String plugapp,
                          String iostype,
                          String packversion, String rversion, String osversion) {
        this.appid = appid;
        this.packnversion = packnversion;
        this.ostype = ostype;
        this.plugapp = plugapp;
        this.iostype = iostype;
        this.packversion = packversion;
        this.rversion = rversion;
        this.osversion = osversion;
    }

    @Override
    public String getPrefix() {
        return Configs.checkVersionPrefix;
    }

    @Override
    public String getAction() {
        // Each value gets a leading underscore in setParams order; with values a to h the action
        // becomes mts-web/channelpack/queryClientPackNewB_a_b_c_d_e_f_g_h.html. An unset value
        // appears as the text null, and nothing is URL-encoded here.
        String paramsStr = "_" + appid + "_" + packnversion + "_" + ostype + "_" + plugapp + "_"
                + iostype + "_" + packversion + "_" + rversion + "_" + osversion;
        LogUtil.e(CheckVersionRequest.class.getSimpleName(),
                "url=" + String.format("mts-web/channelpack/queryClientPackNewB%1$s.html", paramsStr));
        return String
                .format("mts-web/channelpack/queryClientPackNewB%1$s.html", paramsStr);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // No body parameters; everything travels in the path.
        return null;
    }

}
