/*
 * Holds the three values for the device-token upload and lays them out as form fields under the
 * server's key names.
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

/** 上传推送设备标识 */
public class UpDeviceTokenRequest extends JSONRequest implements IStrutsAction {
	
	//手机号
	private String phoneNum;
	//广场编码
	private String plazaCode;
	//设备标示码
	private String deviceToken;

	public UpDeviceTokenRequest(IHttpListener listener) {
		super(listener);
	}
	
	/**
	 * getPostParams reads these fields later, so this must run before the request is sent.
	 */
	public void setParams(String phoneNum, String plazaCode, String deviceToken){
		this.phoneNum=phoneNum;
		this.plazaCode=plazaCode;
		this.deviceToken=deviceToken;
	}

	/** 
	 *加载接口域名
	 */
	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	/** 
	 *加载接口参数
	 */
	@Override
	public String getAction() {
		return "api/gw/push/uploadDevInfo.do";
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The key names differ from the field names: phoneNum goes out as "phoneNo" and
		// deviceToken as "token".
		nvps.add(new SuningNameValuePair("phoneNo", phoneNum));
		nvps.add(new SuningNameValuePair("plazaCode", plazaCode));
		nvps.add(new SuningNameValuePair("token", deviceToken));
		// The type field is the same fixed literal on every upload rather than a parameter.
		nvps.add(new SuningNameValuePair("type", "2"));
		return nvps;
	}

}
