/*
 * Describes the member-info query call: a caller stores the plaza id with setParams, and the
 * request base class reads the server prefix, the action path and the single plazaId pair from the
 * overrides below.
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
 * 查询用户信息
 * 
 */
public class PersonalInfoRequest extends JSONRequest implements IStrutsAction {

  /**
   * Used as the plazaId value, and stays null if setParams has not been called before the pairs
   * are built.
   */
  private String plazaId;

  /**
   * 构造
   * 
   * @param listener 回调监听器
   */
  public PersonalInfoRequest(IHttpListener listener) {
    super(listener);
  }

  /**
   * 设置参数
   * 
   * @param plazaId
   */
  public void setParams(String plazaId) {
    this.plazaId = plazaId;
  }

  @Override
  public String getPrefix() {
    return Configs.serverUrlPrefix;
  }

  @Override
  public String getAction() {
    return "api/gw/member/queryInfo.do";
  }

  @Override
  public List<NameValuePair> getPostParams() {

    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    nvps.add(new SuningNameValuePair("plazaId", plazaId));

    return nvps;
  }

}
