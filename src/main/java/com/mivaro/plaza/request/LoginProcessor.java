/*
 * Sends a login POST built from seven positional string parameters and turns the JSON reply into
 * messages for the owning Handler. sendRequest keeps the account id because onParseOver later uses
 * it to choose the lockout text. On success the code copies cookies into the caller singleton,
 * deserializes "result" with Gson into a PersonalInfo, messages the owning handler, broadcasts to
 * all handlers registered with HandleManager, then stores the login flag and cached profile. On
 * failure it maps errorCode to a fixed user-facing message and posts LOGIN_FAIL, or
 * REQUEST_VERTIFY_CODE_SUCCESS for the two verify-code codes. parserJSONError posts a generic
 * LOGIN_FAIL.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.framework.application.App;
import com.mivaro.framework.config.Configs;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.framework.notify.HandleManager;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.PersonalInfo;
import com.mivaro.plaza.response.VerifyResult;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

	private final String TAG = LoginProcessor.class.getSimpleName();

	/**
	 * Account id from the most recent sendRequest call; read only by the lockedBySystem branch, so
	 * a reused processor judges the lockout text by the last account sent.
	 */
	private String userNo;
	/**
	 * Target of every result message; both obtainMessage and sendMessage go through this same
	 * handler.
	 */
	private Handler mHandler;
	private HttpListenerAdapter mListener;

	public LoginProcessor(Handler handler) {
		mHandler = handler;
		// The listener wraps this processor, which is how parsed replies come back to onParseOver
		// and parserJSONError.
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... parameter) {
		LoginRequest loginRequest = new LoginRequest(mListener);
		userNo = parameter[0];//保存用户账号，用于账号锁定时的提示判断
		// Needs at least seven parameters, in order account, password, uuid, verify code, slide
		// verify code, plazaId and device token; fewer throws ArrayIndexOutOfBoundsException
		// before any request is sent.
		loginRequest.setParams(parameter[0], parameter[1], parameter[2], parameter[3], parameter[4], parameter[5], parameter[6]);

		loginRequest.httpPost();

	}


	@Override
	public void onParseOver(String jsonParcel) {
		// These defaults survive a JSON parse failure: isSuccess stays empty, so the reply is
		// treated as a failure, and the empty errorCode falls through to the final generic
		// message.
		String isSuccess = "";
		String errorCode = "";
		String errorMsg = "";
		String snapshotId = "";
		int remainTimes = 0;
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonParcel);
			isSuccess = jsonObject.optString("isSuccess");
			errorCode = jsonObject.optString("errorCode");
			errorMsg = jsonObject.optString("errorMsg");
			// optInt yields 0 when remainTimes is absent, which the badPassword branch then
			// reports as zero chances left.
			remainTimes = jsonObject.optInt("remainTimes");
			result = jsonObject.optString("result");
			snapshotId = jsonObject.optString("snapshotId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ("1".equals(isSuccess)) {// 登录成功
			// 将cookieStore中的cookie同步到SuningCaller
			final CookieStore cookieStore = Configs.getCookieStore();
			// Every cookie currently in the shared store is copied by name and value, not only
			// those set by this reply.
			final List<Cookie> cookiesList = cookieStore.getCookies();
			for (Cookie cookie : cookiesList) {
				SuningCaller.getInstance().addPublicCookie(cookie.getName(), cookie.getValue());
			}
			// 解析个人信息
			Gson gson = new Gson();
			// Gson returns null for an empty result string, in which case a null PersonalInfo is
			// both sent and cached.
			PersonalInfo personalInfo = gson.fromJson(result, PersonalInfo.class);
			Bundle data = new Bundle();
			data.putSerializable("personalInfo", personalInfo);
			// The Bundle travels as msg.obj, not through setData, so receivers must read and cast
			// obj; the key is "personalInfo".
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.LOGIN_SUCCESS, data));

			// 登录成功更新UI
			Message m1 = Message.obtain();
			// This broadcast carries no data; receivers that need the profile must read it from
			// the cache or the direct message.
			m1.what = HttpType.REQUEST_PLAZA_LOGIN_SUCCESS;
			HandleManager.getInstance().notifyAllHandler(m1);

			// 用户登录成功标识
			App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_LOGIN, true);
			// 将用户信息存到cache
			CacheData.setPersonalInfo(personalInfo);
		} else {
			Bundle data = new Bundle();
			// Default outcome; only the isUseSlideVerifycode and needVerifyCode branches replace
			// it.
			int what = HttpType.LOGIN_FAIL;
			// Always attached to the failure bundle; both flags stay false except in the two
			// verify-code branches.
			VerifyResult verifyCodeResult = new VerifyResult();
			// 根据错误码生成提示信息
			if ("0001".equals(errorCode) || "0002".equals(errorCode)
					|| "0003".equals(errorCode) || "0004".equals(errorCode)
					|| "0005".equals(errorCode) || "0006".equals(errorCode)
					|| "0007".equals(errorCode) || "0008".equals(errorCode)
					|| "0009".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("0901".equals(errorCode)) {
				errorMsg = "查询社交信息异常，请稍候再试！";
			} else if ("0902".equals(errorCode)) {
				errorMsg = "查询会员卡级别异常，请稍候再试！";
			} else if ("0903".equals(errorCode)) {
				errorMsg = "查询注册时间异常，请稍候再试！";
			} else if ("0904".equals(errorCode)) {
				errorMsg = "查询积分余额异常，请稍候再试！";
			} else if ("0999".equals(errorCode)) {
				errorMsg = "系统繁忙，请稍候再试！";
			} else if ("E4700A40".equals(errorCode)) {
				errorMsg = "您的会员账号出现异常，请联系4000-000-000！。";
			} else if ("highRiskAccount".equals(errorCode)) {
				errorMsg = "您的账号属于高危账号，需验证！";
			} else if ("E4700440".equals(errorCode) || "E4700A37".equals(errorCode) || "E4700456".equals(errorCode)) {
				errorMsg = "您输入的账号不存在，请重新输入！";
			} else if ("E4700464".equals(errorCode)) {
				errorMsg = "您的会员账号出现异常，请联系4000-000-000";
			} else if ("E4700000".equals(errorCode) || "E4700013".equals(errorCode) || "unsupportedCredentials".equals(errorCode)
					|| "uncategorized".equals(errorCode) || "serviceNotAvailable".equals(errorCode)) {
				errorMsg = "不好意思，系统繁忙，请稍后再试";
			} else if ("E4700B02".equals(errorCode)) {
				errorMsg = "输入的用户名或密码不正确，请重新输入";
			} else if ("isUseSlideVerifycode".equals(errorCode)) {
				verifyCodeResult.isUseSlideVerifycode = true;
				what = HttpType.REQUEST_VERTIFY_CODE_SUCCESS;
				errorMsg = "请输入验证码！";
			} else if ("needVerifyCode".equals(errorCode)) {
				verifyCodeResult.needVerifyCode = true;
				what = HttpType.REQUEST_VERTIFY_CODE_SUCCESS;
				errorMsg = "请输入验证码！";
			} else if ("badVerifyCode".equals(errorCode)) {
				errorMsg = "输入的验证码错误，请重新输入！";
			} else if ("lockedByManual".equals(errorCode)) {
				errorMsg = "账号已被锁定，请联系客服4000-000-001解锁";
			} else if ("lockedBySystem".equals(errorCode)) {
				// matches() needs the whole id to be exactly twelve digits: "123456789012" gets
				// the contact-service message, while an 11-digit id, letters or an empty or null
				// userNo get the retry-in-an-hour message.
				String currentTypedUserId = userNo;
				// 12位数字账号
				String mobileReg = "\\b\\d{12}\\b";
				if (!TextUtils.isEmpty(currentTypedUserId) && currentTypedUserId.matches(mobileReg)) {
					errorMsg = "账号已被锁定，请联系客服4000-000-001解锁";
				} else {
					errorMsg = "密码错误10次，您可以找回密码，或1小时后再试";
				}
			} else if ("badPassword.msg1".equals(errorCode)
					|| "badPassword.msg2".equals(errorCode)) {
				// Example: remainTimes 5 gives the generic wrong-credentials text, 2 gives "you
				// have 2 chances", and a missing field gives 0 chances.
				if (remainTimes > 3) {
					errorMsg = "输入的用户名或密码不正确，请重新输入！";
				} else
					errorMsg = "密码不正确，您还有" + remainTimes + "次机会，机会用完后，账号将被锁定";
			} else if ("E4700202".equals(errorCode)) {
				errorMsg = "会员不存在";
			} else if ("E4700451".equals(errorCode)) {
				errorMsg = "会员卡异常，请至门店更换会员卡";
			} else if ("E4700480".equals(errorCode)) {
				errorMsg = "非个人卡会员暂不提供线上验证功能！";
			} else if ("E4700481".equals(errorCode)) {
				errorMsg = "该手机号码已绑定为企业会员卡，请使用其他手机号码注册登陆！";
			} else if ("E4700450".equals(errorCode)) {
				errorMsg = "您的会员卡资料不完整，为保证您的账户安全，请携带会员卡及有效证件到就近门店补全资料！";
			} else if ("E4700443".equals(errorCode)) {
				errorMsg = "您的会员卡已被锁定，请联系4000-000-000进行解锁。";
			} else if ("E4700B03".equals(errorCode)) {
				errorMsg = "会员卡首次登陆，请联系4000-000-000";
			} else if ("E4700N07".equals(errorCode)) {
				errorMsg = "您的手机存在于多张会员卡中，建议您使用会员卡号登录。";
			} else if ("E4700N11".equals(errorCode) || "E4700487".equals(errorCode)) {
				errorMsg = "非个人会员卡暂不提供线上登录验证。";
			} else if ("E0000001".equals(errorCode)) {
				errorMsg = "不好意思，系统繁忙，请稍后再试！";
			} else if ("unknownUsername".equals(errorCode)) {
				errorMsg = "该账户不存在，请确认之后重新输入。";
			} else if ("notOnlineMember".equals(errorCode)) {
				errorMsg = "会员卡首次登录请点击门店会员卡首次登录进行操作";
			} else if ("ECARD_UNBIND".equals(errorCode)) {
				errorMsg = "非个人会员卡暂不支持登录验证，您可以进行验证注册或更换其他账号登录。";
			} else if ("imperfectMemberCard".equals(errorCode)) {
				errorMsg = "您的会员卡资料不完整，为保证您的账户安全，请携带会员卡及有效证件到就近门店补全资料！";
			} else if ("CARD_PASSWORD_VERIFY_SUCCESS".equals(errorCode)
					|| "CARD_PASSWORD_VERIFY_FAILED".equals(errorCode)
					|| "CARD_PASSWORD_INITIAL".equals(errorCode)) {
				errorMsg = "线下账号，请先注册再登录，或联系4000-000-000！";
			} else if ("badCredentials".equals(errorCode)) {
				errorMsg = "账号数据异常,请更换账号再试。";
			} else if ("suspectedHighRiskAccount".equals(errorCode)) {
				errorMsg = "您的账号属于疑是高危账号，需验证！";
			} else if ("sopSuspectedHighRiskAccount".equals(errorCode)
					|| "sopSuspiciousLogin".equals(errorCode)
					|| "suspiciousLogin".equals(errorCode)) {
				errorMsg = "您的会员账号出现异常，请联系4000-000-000！";
			} else if ("maliciousRegister".equals(errorCode)) {
				errorMsg = "您的账号属于恶意注册账号，需验证！";
			} else if ("noAliasName".equals(errorCode)) {
				errorMsg = "您的资料完善度较低，账号存在安全风险。请立即人工审核";
			} else if ("lockedBySelf".equals(errorCode)) {
				errorMsg = "您的账号已申请锁定，暂时无法登陆，您可以到示例商城上解锁账号";
			} else {
				// Reached by any unlisted code and by an empty errorCode, which includes replies
				// that failed to parse.
				errorMsg = "服务器繁忙，请稍后重试…";
			}
			// Receivers read errorCode, errorMsg, verifyResult and snapshotId; snapshotId is
			// passed through as received, or empty if absent.
			data.putString("errorCode", errorCode);
			data.putString("errorMsg", errorMsg);
			data.putSerializable("verifyResult", verifyCodeResult);
			data.putString("snapshotId", snapshotId);
			// what is LOGIN_FAIL or, for the verify-code codes, REQUEST_VERTIFY_CODE_SUCCESS, so
			// the screen asks for a code instead of showing an error.
			mHandler.sendMessage(mHandler.obtainMessage(what, data));
		}
	}

	@Override
	public void parserJSONError(int statusCode, String description) {
		// statusCode and description are ignored; the bundle holds only errorMsg, so receivers
		// reading errorCode, verifyResult or snapshotId get null here.
		Bundle data = new Bundle();
		data.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.LOGIN_FAIL,
				data));
	}

}
