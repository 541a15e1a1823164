/*
 * Builds the post body for the profile-change endpoint under the main server prefix. setParams
 * must run before getPostParams. getPostParams compares the nickname with the cached PersonalInfo,
 * always adds birthday, and maps the gender text to a code.
 */
package com.mivaro.plaza.request;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;
import com.mivaro.plaza.entity.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ModifyPersonalInfoRequest extends JSONRequest implements IStrutsAction{

	private String nickName;
	private String birthday;
	private String gender;
	
	public ModifyPersonalInfoRequest(IHttpListener listener) {
		super(listener);
	}

	public void setParams(String nickName, String birthday, String gender) {
		this.nickName=nickName;
		this.birthday=birthday;
		this.gender=gender;
	}
			
	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/member/modifyInfo.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		
		//未修改昵称就不传参
		PersonalInfo p = CacheData.getPersonalInfo();
		// The nickname is sent only when it differs from the cached one, so nickName must be
		// non-null and CacheData must already hold a PersonalInfo for this line to run.
		if(!nickName.equals(p.nickName)){
			nvps.add(new SuningNameValuePair("nickName", nickName));
		}
		nvps.add(new SuningNameValuePair("birthday", birthday));
		// 男 maps to "1", 女 to "0", and anything else, including null, to "1"; the mapped code is
		// stored back into the gender field.
		if("男".equals(gender)){
			gender = "1";
		}else if("女".equals(gender)){
			gender = "0";
		}else{
			gender = "1";
		}
		nvps.add(new SuningNameValuePair("gender", gender));

		return nvps;
	}
}
