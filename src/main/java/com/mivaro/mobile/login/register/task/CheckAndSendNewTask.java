/*
 * Asks the registration endpoint to check a mobile number for a scene and, when requested, to send
 * a code, then turns the server's ret.code into a result. getRequestBody builds the POST form:
 * number and scene always, picture code and uuid only as a pair, sendCode only when sending, plus
 * an MD5 sign. onNetResponse maps each known code to one of the int constants declared here. Every
 * unmatched code becomes MSG_REGISTER_GET_CODE_FAIL with a user-facing message.
 */
package com.mivaro.mobile.login.register.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.register.util.Jni;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckAndSendNewTask extends SuningJsonTask{

	/**
	 * Ids carried by the results onNetResponse builds, one per outcome, so voice-code,
	 * picture-code, existing-EPP and generic failure cases stay apart.
	 */
	public static final int GET_VOICE_VERIFY_CODE_SUCCESS = 796;
	public static final int GET_VOICE_VERIFY_CODE_FAIL = 797;
	public static final int GET_VOICE_VERIFY_CODE_TIME_USED_UP = 798;
	public static final int GET_VOICE_VERIFY_CODE_NOT_IN_RIGHT_TIME = 799;
	public static final int MSG_REGISTER_GET_CODE_FAIL = 800;
	public static final int MSG_REGISTER_EPP_EXIST = 801;
	public static final int MSG_PIC_CODE_ERROR = 802;

	/**
	 * Ids for the phone-status outcomes: cmf_offline, cmf_cangrap, and cmf_online together with
	 * two further codes that map to the online id.
	 */
	public static final int REGISTER_CHECK_PHONE_EXSIT_OFFLINE = 793;
	public static final int REGISTER_CHECK_PHONE_EXSIT_ONLINE = 794;
	public static final int REGISTER_CHECK_PHONE_CAN_GRAP = 795;
	
	private String mobileNum;
	private String scene;
	private String sendCode;
    private String picCode;
    private String uuid;
    private String paramsKey;
    private String paramsTestKey;

	/**
	 * When isSend is false, sendCode stays null and no sendCode field is sent; picCode and uuid
	 * are sent only if both are non-empty.
	 */
	public CheckAndSendNewTask(String mobileNum,String scene,boolean isSend,String picCode,String uuid){
		this.mobileNum = mobileNum;
		this.scene = scene;
		if(isSend){
			this.sendCode = "SEND";
		}
        this.picCode = picCode;
        this.uuid = uuid;
	}


    /**
     * Variant without picture verification: picCode and uuid are null, so the request never
     * carries imgCode or uuid.
     */
    public CheckAndSendNewTask(String mobileNum,String scene,boolean isSend){
        this.mobileNum = mobileNum;
        this.scene = scene;
        if(isSend){
            this.sendCode = "SEND";
        }
        this.picCode = null;
        this.uuid = null;
    }
	@Override
	public int getMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REG_SUNING_COM + "app/sendandchecknew.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
        // Keys are fetched each time the body is built, so every request uses whatever Jni returns
        // at that moment.
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        paramsTestKey = jni.getTestParamsKey();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("mobileNum", mobileNum));
		nvps.add(new BasicNameValuePair("scene", scene));

        // Both values are required; a picture code without its uuid, or the reverse, sends
        // neither.
        if(!TextUtils.isEmpty(picCode) && !TextUtils.isEmpty(uuid)) {
            nvps.add(new BasicNameValuePair("imgCode", picCode));
            nvps.add(new BasicNameValuePair("uuid", uuid));
        }

		if(!TextUtils.isEmpty(sendCode)){
			nvps.add(new BasicNameValuePair("sendCode", sendCode));
		}
		// The sign covers only mobileNum, scene and the key, concatenated in that order; imgCode,
		// uuid and sendCode are not part of it. For mobileNum "m" and scene "s", the hashed text
		// is "ms" followed by the key.
		try {
			// 正式环境与测试环境使用不同的签名密钥
			if(SuningUrl.REG_SUNING_COM.contains("reg.store.example")) {
				nvps.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum+scene+paramsKey)));
			} else {
				nvps.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum+scene+paramsTestKey)));
			}
		} catch (Exception e) {
			// If hashing throws, the exception is logged and the body is returned without a sign
			// field.
			SuningLog.e(this, e);
		}
        return nvps;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		// A missing or non-object ret yields a plain failure result carrying none of the ids
		// above.
		JSONObject json = jsonObject.optJSONObject("ret");
		if (null == json) {
			return new BasicNetResult(false);
		}
		// optString gives an empty string when code is absent, so that case fails every comparison
		// and reaches the generic failure branch.
		String returnCode = json.optString("code");
		// COMPLETE matches in any letter case; R0000 matches only exactly.
		if (!TextUtils.isEmpty(returnCode)
				&& ("COMPLETE".equalsIgnoreCase(returnCode) || "R0000".equals(returnCode))) {
			return new BasicNetResult(true);
		}else if ("srsapp1018".equals(returnCode) || "srsapp1019".equals(returnCode)) {
            // 需要图片验证码：未输入验证码srsapp1018，验证码错误srsapp1019
            return new BasicNetResult(MSG_PIC_CODE_ERROR,"");
        } else if ("cmf_online".equals(returnCode)
				|| "E4700A05".equals(returnCode)
				|| "E007_aliasNotNull".equals(returnCode)) {
			return new BasicNetResult(REGISTER_CHECK_PHONE_EXSIT_ONLINE,"");
		}else if ("cmf_offline".equals(returnCode)) {
			return new BasicNetResult(REGISTER_CHECK_PHONE_EXSIT_OFFLINE,"");
		} else if ("cmf_cangrap".equals(returnCode)) {
			return new BasicNetResult(REGISTER_CHECK_PHONE_CAN_GRAP,"");
		} else if ("VOICECOMPLETE".equals(returnCode)) {
			return new BasicNetResult(GET_VOICE_VERIFY_CODE_SUCCESS,"");
		} else if ("3001".equals(returnCode) || "10001".equals(returnCode) || "03001".equals(returnCode)) {
			// 语音次数已用完
			return new BasicNetResult(GET_VOICE_VERIFY_CODE_TIME_USED_UP,"");
		} else if ("3002".equals(returnCode) || "10002".equals(returnCode) || "03002".equals(returnCode)) {
			return new BasicNetResult(GET_VOICE_VERIFY_CODE_FAIL,"");
		} else if("1118".equals(returnCode) || "srsapp1020".equals(returnCode)) {
			// 1118 不在语音提供时间内
		    return new BasicNetResult(GET_VOICE_VERIFY_CODE_NOT_IN_RIGHT_TIME,"");
        } else if("E001_EPPAlaisExit".equals(returnCode)) {
            // 手机号已注册EPP账户
            return new BasicNetResult(MSG_REGISTER_EPP_EXIST,"");
        } else {
			// Known code groups map to fixed string resources; any other code uses the server's
			// msg, falling back to act_register_error_13 when msg is empty. For example, code 1105
			// gives act_register_error_5, and an unknown code with msg "x" gives "x".
			String msg = null;
			if("1104".equals(returnCode)
					|| "1105".equals(returnCode)
					|| "1106".equals(returnCode)
					|| "1109".equals(returnCode)) {
				msg = StringUtil.getString(R.string.act_register_error_5);
			}else if("E001_commerceExit".equalsIgnoreCase(returnCode)){
				msg = StringUtil.getString(R.string.act_logon_error_5);
			}else if("05002".equals(returnCode)
					|| "05003".equals(returnCode)
					||"06002".equals(returnCode)
					|| "06003".equals(returnCode)) {
				msg = StringUtil.getString(R.string.act_register_error_8);
			}else if("05001".equals(returnCode) || "06001".equals(returnCode)) {
				msg = StringUtil.getString(R.string.act_register_error_6);
			}  else if("E4700051".equals(returnCode) 
					|| "E006_cardNoNull".equals(returnCode)
					|| "E001001".equals(returnCode)
					|| "E001002".equals(returnCode)
					|| "R0099".equals(returnCode)) {
				//alise和cardNo不允许为空
				msg = StringUtil.getString(R.string.act_register_error_25);
			} else {
				msg = json.optString("msg");
				if (TextUtils.isEmpty(msg)) {
					msg = StringUtil.getString(R.string.act_register_error_13);
				}
			}
			return new BasicNetResult(MSG_REGISTER_GET_CODE_FAIL, msg);
		}
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// Network failures carry the error's own errorType and an empty message instead of one of
		// this class's ids.
		return new BasicNetResult(error.errorType,"");
	}

}
