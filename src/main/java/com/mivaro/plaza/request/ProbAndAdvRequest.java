/*
 * Carries the feedback text, plaza id and image content for the feedback action and lists them as
 * three name-value pairs for the request base class.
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
 * 提交问题和建议
 * 
 */
public class ProbAndAdvRequest extends JSONRequest implements IStrutsAction {

	private String message;

	private String plazaId;

	/**
	 * Filled from the fileString argument of setParams and stored exactly as the caller gives it.
	 */
	private String imgFileContent;

	/**
	 * 构造
	 * 
	 * @param listener
	 *            回调监听器
	 */
	public ProbAndAdvRequest(IHttpListener listener) {
		super(listener);
	}

	/**
	 * @param message
	 * @param plazaId
	 * @param fileString
	 */
	public void setParams(String message, String plazaId, String fileString) {
		this.message = message;
		this.plazaId = plazaId;
		imgFileContent = fileString;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/member/feedback.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {

		// Pairs follow the order message, plazaId, imgFileContent; an unset field is paired with
		// null.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new SuningNameValuePair("message", message));
		nvps.add(new SuningNameValuePair("plazaId", plazaId));
		nvps.add(new SuningNameValuePair("imgFileContent", imgFileContent));

		return nvps;
	}

}
