/*
 * Stores the plaza id and paging values for the message-list action and exposes them to the
 * request base class as three name-value pairs.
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
 * 查询消息列表
 * 
 */
@Deprecated
public class QryMsgListRequest extends JSONRequest implements IStrutsAction {

	private String plazaId;
	/**
	 * Paging values are kept as strings and put into the pairs without being parsed.
	 */
	private String pageSize;
	private String pageNo;

	/**
	 * 构造
	 * 
	 * @param listener
	 *            回调监听器
	 */
	public QryMsgListRequest(IHttpListener listener) {
		super(listener);
	}

	/**
	 * 设置参数
	 * 
	 * @param plazaId
	 * @param pageSize
	 * @param pageNo
	 */
	public void setParams(String plazaId, String pageSize, String pageNo) {
		this.plazaId = plazaId;
		this.pageSize = pageSize;
		this.pageNo = pageNo;
	}

	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/message/queryMessageList.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {

		// Order is plazaId, pageSize, pageNo. No range check is made, so values such as 0 or a
		// negative number reach the pairs exactly as written.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new SuningNameValuePair("plazaId", plazaId));
		nvps.add(new SuningNameValuePair("pageSize", pageSize));
		nvps.add(new SuningNameValuePair("pageNo", pageNo));

		return nvps;
	}

}
