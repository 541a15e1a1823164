/*
 * Holds the five values of a verification-code request and gives them to the JSONRequest base as
 * name/value pairs, together with the configured registration prefix and a fixed action path.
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

public class VertifyNumSendCodeRequest extends JSONRequest implements IStrutsAction
{
	private String mobileNum;

	private String scene;

	private String uuid;

	private String imgCode;

	private String sign;

	public VertifyNumSendCodeRequest(IHttpListener httpListener)
	{
		super(httpListener);
	}

	/**
	 * Must be called before the request is sent; until then every field is null and getPostParams
	 * returns pairs with null values.
	 */
	public void setParams(String phonenum, String scene, String uuid, String imgCode, String sign)
	{
		this.mobileNum = phonenum;
		this.scene = scene;
		this.uuid = uuid;
		this.imgCode = imgCode;
		this.sign = sign;
	}

	@Override
	public String getPrefix()
	{
		return Configs.registeOnlinePrefix;
	}

	@Override
	public String getAction()
	{
		return "app/sendandchecknew.do";
	}

	@Override
	public List<NameValuePair> getPostParams()
	{
		// Builds a fresh list on each call in the same key order as the setParams arguments, so a
		// caller may change it without affecting this request.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new SuningNameValuePair("mobileNum", mobileNum));
		nameValuePairs.add(new SuningNameValuePair("scene", scene));
		nameValuePairs.add(new SuningNameValuePair("uuid", uuid));
		nameValuePairs.add(new SuningNameValuePair("imgCode", imgCode));
		nameValuePairs.add(new SuningNameValuePair("sign", sign));
		return nameValuePairs;
	}
}
