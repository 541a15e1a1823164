/*
 * Sends a phone-number verification-code request and turns the server's JSON reply into Handler
 * messages. sendRequest builds a VertifyNumSendCodeRequest around the shared listener and fires
 * it. The listener is built with this processor, so the reply comes back to onParseOver or, on a
 * parse failure, to parserJSONError. Every outcome reaches the caller only as a message on the
 * Handler given to the constructor. Success is a message with no payload; failure is a message
 * whose obj is a Bundle holding errorMsg and, for server replies, errorCode.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.response.VerifyNumResult;

public class VertifyNumSendCodeProcessor extends BaseProcessor implements
		IJSONParseOverListener, IJSONSetParameterListener
{
	/**
	 * Receives every result message; no method checks it for null, so the constructor must be
	 * given a real Handler.
	 */
	private Handler mHandler;

	private HttpListenerAdapter mListener;

	public VertifyNumSendCodeProcessor(Handler handler)
	{
		mHandler = handler;
		// Built once and wrapped around this processor, so each request sent from here reports
		// back through onParseOver or parserJSONError.
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... params)
	{
		// A new request object is made per call, while the listener is shared across calls.
		VertifyNumSendCodeRequest vertifyRequest = new VertifyNumSendCodeRequest(mListener);
		// Expects at least five values in the order phone number, scene, uuid, image code, sign;
		// fewer throws ArrayIndexOutOfBoundsException before anything is sent.
		vertifyRequest.setParams(params[0], params[1], params[2], params[3], params[4]);
		vertifyRequest.httpGet();
	}

	@Override
	public void onParseOver(String jsonParcel)
	{
		Gson gson = new Gson();
		VerifyNumResult result = gson.fromJson(jsonParcel, VerifyNumResult.class);
		// code and msg come from the nested ret object; msg is the fallback text for any failure
		// code not matched below.
		String code = result.ret.code;
		String mark = result.ret.msg;
		// Only the exact string COMPLETE counts as success, and that message carries no data.
		if ("COMPLETE".equals(code))
		{
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_NUM_SEND_CODE_SUCCESS));
		}
		else
		{
			// Known codes replace the server text with a fixed local message, and several codes
			// share the same one. For example, code 1103 sends its local text with errorCode 1103.
			// An unlisted code such as 9999 keeps ret.msg unchanged, and so does a null code,
			// since every equals check against null is false.
			if ("E4700A26".equals(code))
			{
				mark = "您的手机号码不正确，请重新输入";
			}
			else if ("E4700000".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("cmf_offline".equals(code))
			{
				mark = "当前手机号已在门店会卡存在，继续注册即可完成账号绑定";
			}
			else if ("cmf_online".equals(code))
			{
				mark = "当前手机号已存在，您可以直接登录";
			}
			else if ("cmf_cangrap".equals(code))
			{
				mark = "当前手机号已存在，您可以直接登录";
			}
			else if ("EI9999".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("E4700456".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("E4700451".equals(code))
			{
				mark = "会员卡已无效，请至门店会员卡办卡处办理会员卡更换！";
			}
			else if ("E4700443".equals(code))
			{
				mark = "您的会员卡已被锁定，请联系4000-123-456进行解锁";
			}
			else if ("E4700A05".equals(code))
			{
				mark = "当前手机号已存在，您可以直接登录";
			}
			else if ("E4700464".equals(code))
			{
				mark = "您的会员账号出现异常，请联系4000-123-456处理";
			}
			else if ("E4700452".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("E4700N07".equals(code))
			{
				mark = "该手机号存在于多张会员卡中，无法通过该手机号进行注册";
			}
			else if ("E4700N08".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("E4700461".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("E4700740".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("E4700487".equals(code))
			{
				mark = "该手机号存在于非个人会员卡中，无法通过该手机号进行注册";
			}
			else if ("E4700051".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("E006_cardNoNull".equals(code))
			{
				mark = "说好的网络呢？";
			}
			else if ("E007_aliasNotNull".equals(code))
			{
				mark = "当前手机号已存在，您可以直接登录";
			}
			else if ("E001001".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("E001002".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("E001_commerceExit".equals(code))
			{
				mark = "您的会员账号出现异常，请联系4000-123-456处理";
			}
			else if ("E001_AlaisNull".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("R0000".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("R0001".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("R0099".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("1003".equals(code))
			{
				mark = "系统繁忙，请稍后再试!";
			}
			else if ("1101".equals(code))
			{
				mark = "验证码错误，请重新输入";
			}
			else if ("1102".equals(code))
			{
				mark = "验证码错误，请重新输入";
			}
			else if ("1103".equals(code))
			{
				mark = "验证码已失效，请重新获取";
			}
			else if ("1104".equals(code))
			{
				mark = "验证码发送失败，请稍后再试";
			}
			else if ("1105".equals(code))
			{
				mark = "验证码发送失败，请稍后再试";
			}
			else if ("1106".equals(code))
			{
				mark = "验证码发送失败，请稍后再试";
			}
			else if ("1107".equals(code))
			{
				mark = "验证码校验失败，请重新获取再次验证！";
			}
			else if ("1108".equals(code))
			{
				mark = "验证码错误，请重新输入";
			}
			else if ("1109".equals(code))
			{
				mark = "验证码发送失败，请稍后再试！";
			}
			else if ("1110".equals(code))
			{
				mark = "验证码校验失败，请重新获取再次验证！";
			}
			else if ("1111".equals(code))
			{
				mark = "验证码错误，请重新输入";
			}
			else if ("1112".equals(code))
			{
				mark = "请输入您的手机号码";
			}
			else if ("1113".equals(code))
			{
				mark = "系统繁忙，请稍候再试！";
			}
			else if ("1114".equals(code))
			{
				mark = "系统繁忙，请稍候再试！";
			}
			else if ("1115".equals(code))
			{
				mark = "系统繁忙，请稍候再试！";
			}
			else if ("05001".equals(code))
			{
				mark = "您当日累计获取验证码已达到3次，请您次日再试";
			}
			else if ("05002".equals(code))
			{
				mark = "操作过于频繁，请稍候再试！";
			}
			else if ("05003".equals(code))
			{
				mark = "您的操作过于频繁，请稍后再试！";
			}
			else if ("06001".equals(code))
			{
				mark = "您当日累计获取验证码已达到3次，请您次日再试";
			}
			else if ("06002".equals(code))
			{
				mark = "操作过于频繁，请稍候再试！";
			}
			else if ("06003".equals(code))
			{
				mark = "您的操作过于频繁，请稍后再试！";
			}

			// The Bundle travels as Message.obj rather than through setData, so the receiver must
			// read msg.obj to get errorMsg and errorCode.
			Bundle bundle = new Bundle();
			bundle.putString("errorMsg", mark);
			bundle.putString("errorCode", code);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_NUM_SEND_CODE_FAIL, bundle));
		}
	}

	@Override
	public void parserJSONError(int failType, String failReason)
	{
		// Parse failures send the same failure message type, but with a fixed text and no
		// errorCode key, so getString("errorCode") on the receiving side returns null.
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_NUM_SEND_CODE_FAIL, bundle));
	}
}
