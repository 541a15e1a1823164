/*
 * Describes a GET call to the checkshow action under the picture-code prefix; the call has no post
 * body.
 */
package com.mivaro.plaza.request;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.List;

import org.apache.http.NameValuePair;

public class NeedPicCodeRequest extends JSONRequest implements IStrutsAction{

	public NeedPicCodeRequest(IHttpListener listener) {
		super(listener);
	}

	@Override
	public String getPrefix() {
		return Configs.needPicCodePrefix;
	}

	@Override
	public String getAction() {
		return "app/checkshow.do";
	}

	/**
	 * Returns null; the processor sends this request with httpGet, so no body is built.
	 */
	@Override
	public List<NameValuePair> getPostParams() {
		// 不存在Post提交
		return null;
	}
}
