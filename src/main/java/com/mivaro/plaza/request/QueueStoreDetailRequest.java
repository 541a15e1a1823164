/*
 * Describes the shop detail request used by QueueStoreDetailProcessor. setParams holds a shop id
 * and a mobile number, and getPostParams sends them as shopId and mobile to the shopDetail path
 * under the server prefix.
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

public class QueueStoreDetailRequest extends JSONRequest implements IStrutsAction {

	private String shopId; //商家Id
	private String mobile; //手机号

	public QueueStoreDetailRequest(IHttpListener listener) {
		super(listener);
	}

	public void setParams(String shopId, String mobile) {
		this.shopId = shopId;
		this.mobile = mobile;
	}
 
	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/takeNumber/shopDetail.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// Both values go out as given; a field never set by setParams stays null.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// json参数
		nvps.add(new SuningNameValuePair("shopId", shopId));
		nvps.add(new SuningNameValuePair("mobile", mobile));
		return nvps;
	}
}
