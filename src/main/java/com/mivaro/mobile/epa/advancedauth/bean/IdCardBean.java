/*
 * Reads an ID card's number, its validity and whether it belongs to the user from a JSON body, on
 * top of BasicBean's parsing.
 */
package com.mivaro.mobile.epa.advancedauth.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证
 * 
 */
public class IdCardBean extends BasicBean {

	public IdCardBean(JSONObject body) {
		super(body);
	}

	/**
	 * 身份证号码
	 */
	public String idnumber;
	/**
	 * 是否是本人的身份证
	 */
	public String isoneself;

	/**
	 * 身份证时效 
	 */
	public String idvalidity;

	@Override
	public void setProperties(JSONObject body) throws JSONException {
		super.setProperties(body);
		if (body.has("idnumber")) {
			idnumber = body.getString("idnumber");
		}
		if (body.has("idvalidity")) {
			idvalidity = body.getString("idvalidity");
		}
		if (body.has("isoneself")) {
			isoneself = body.getString("isoneself");
		}
	}
}
