/*
 * Describes the join-queue call as a POST made of the base URL prefix from Configs, a fixed action
 * path, and five form fields filled by setParams.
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

/** 电子排队取号 */
public class TakeQueueNoRequest extends JSONRequest implements IStrutsAction{

	//商家Id
	private String shopId;
	//人数
	private String personNum;
	//手机号
	private String mobile;
	//广场编码
	private String plazaCode;
	//商家名称
	private String shopName;

	public TakeQueueNoRequest(IHttpListener listener) {
		super(listener);
	}
	
	/**
	 * Must run before the request is sent, since getPostParams reads these fields as they stand at
	 * send time.
	 */
	public void setParams(String shopId, String personNum, String mobile, String plazaCode, String shopName){
		this.shopId=shopId;
		this.personNum=personNum;
		this.mobile=mobile;
		this.plazaCode=plazaCode;
		this.shopName=shopName;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/takeNumber/joinQueue.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// A new list is built on each call, so values set by setParams just before sending are the
		// ones that go out, in the same order as the setParams arguments.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new SuningNameValuePair("shopId", shopId));
		nvps.add(new SuningNameValuePair("personNum", personNum));
		nvps.add(new SuningNameValuePair("mobile", mobile));
		nvps.add(new SuningNameValuePair("plazaCode", plazaCode));
		nvps.add(new SuningNameValuePair("shopName", shopName));
		return nvps;
	}


}
