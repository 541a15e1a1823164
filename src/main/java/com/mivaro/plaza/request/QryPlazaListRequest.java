/*
 * Describes the all-plaza query, which takes no parameters: setParams does nothing and
 * getPostParams returns null instead of a list.
 */
package com.mivaro.plaza.request;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 查询广场列表
 * 
 */
public class QryPlazaListRequest extends JSONRequest implements
		IStrutsAction {

	/**
	 * 构造
	 * 
	 * @param listener
	 *            回调监听器
	 */
	public QryPlazaListRequest(IHttpListener listener) {
		super(listener);
	}

	/**
	 * 设置参数（本接口无参数）
	 */
	public void setParams() {
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/pt/index/queryAllPlaza.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {

		// Null, not an empty list, stands for "no parameters" here.
		return null;
	}

}
