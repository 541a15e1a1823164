/*
 * Checks an SMS verification code with the server and reports the outcome as a Handler message
 * instead of a return value. sendRequest builds a new VertifySmsCodeRequest on each call and sends
 * it with httpGet through the one listener created in the constructor. The reply reaches
 * onParseOver as a JSON string, and Gson reads ret.code and ret.msg from it. "COMPLETE" posts
 * REQUEST_VERTIFY_SMS_CODE_SUCCESS with no payload. Every other code posts
 * REQUEST_VERTIFY_SMS_CODE_FAIL with a Bundle whose "errorMsg" holds either a fixed text chosen by
 * code or the server's own msg. parserJSONError sends the same failure shape, so callers handle a
 * single failure format.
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

/**
 * Implements both JSON listener interfaces so the constructor can pass this object to
 * DefaultJSONListener.
 */
public class VertifySmsCodeProcessor extends BaseProcessor implements
		IJSONParseOverListener, IJSONSetParameterListener {
	
    /**
     * Target for every success and failure message; sendRequest returns nothing, so results reach
     * the caller only through this handler.
     */
    private Handler mHandler;
	/**
	 * Created once per processor and shared by every request that sendRequest builds.
	 */
	private HttpListenerAdapter mListener;
	
	public VertifySmsCodeProcessor(Handler mHandler) {
		this.mHandler = mHandler;
		mListener = new DefaultJSONListener(this);
	}

	
	/**
	 * Expects at least four values in the order mobile number, code, scene, sign. With fewer, an
	 * ArrayIndexOutOfBoundsException is thrown before anything is sent, and any extra values are
	 * ignored.
	 */
	public void sendRequest(String... params) {
		VertifySmsCodeRequest request = new VertifySmsCodeRequest(mListener);
		request.setParams(params[0], params[1], params[2],params[3]);
		// The result does not come back from this call; it arrives later through the listener in
		// mListener.
		request.httpGet();
	}

	public void onParseOver(String jsonParcel) {
		Gson gson = new Gson();
		VerifyNumResult resultBean = gson.fromJson(jsonParcel, VerifyNumResult.class);
		
		// The constant sits on the left of each equals, so a null code matches no branch and falls
		// through to the final else instead of throwing.
		String code = resultBean.ret.code;
		// Default text for the branches that pass the server's msg through (R0000, 1003 and
		// unrecognized codes); every other branch overwrites it.
		String msg = resultBean.ret.msg;
		
		// A success message carries no obj, so the handler learns only the what value.
		if("COMPLETE".equals(code)){
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_SUCCESS));
		}else if("srsapp1001".equals(code)){
			// Each failure branch puts a new Bundle into Message.obj through obtainMessage(what,
			// obj), not into setData, so the handler must cast msg.obj to Bundle. For example,
			// code "srsapp1001" sends errorMsg 您的手机号码不正确，请重新输入.
			msg = "您的手机号码不正确，请重新输入";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("srsapp1002".equals(code)){
			// srsapp1002, 1003, 1004 and 1007, R0001 and R0099 all map to the same generic busy
			// text, so the user cannot tell these codes apart.
			msg = "系统繁忙，请稍后再试!";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("srsapp1003".equals(code)){
			msg = "系统繁忙，请稍后再试!";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("srsapp1004".equals(code)){
			msg = "系统繁忙，请稍后再试!";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("srsapp1005".equals(code)){
			// srsapp1005, 1101, 1102, 1108 and 1111 all tell the user the entered code is wrong
			// and should be typed again.
			msg = "您的验证码不正确，请重新输入";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("srsapp1007".equals(code)){
			msg = "系统繁忙，请稍后再试!";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("R0000".equals(code)){
			// the server's own message is shown unchanged
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("R0001".equals(code)){
			msg = "系统繁忙，请稍后再试!";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("R0099".equals(code)){
			msg = "系统繁忙，请稍后再试!";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1003".equals(code)){
			// the server's own message is shown unchanged
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1101".equals(code)){
			msg = "验证码错误，请重新输入";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1102".equals(code)){
			msg = "验证码错误，请重新输入";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1103".equals(code)){
			// 1103 is the only code that says the code has expired and a new one must be
			// requested.
			msg = "验证码已失效，请重新获取";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1104".equals(code)){
			// 1104, 1105, 1106 and 1109 share a sending-failed text, but 1109 adds a full-width
			// exclamation mark, so exact comparisons on errorMsg must allow for both spellings.
			msg = "验证码发送失败，请稍后再试";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1105".equals(code)){
			msg = "验证码发送失败，请稍后再试";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1106".equals(code)){
			msg = "验证码发送失败，请稍后再试";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1107".equals(code)){
			// 1107 and 1110 share a text asking the user to get a new code and verify again.
			msg = "验证码校验失败，请重新获取再次验证！";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1108".equals(code)){
			msg= "验证码错误，请重新输入";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1109".equals(code)){
			msg = "验证码发送失败，请稍后再试！";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1110".equals(code)){
			msg = "验证码校验失败，请重新获取再次验证！";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1111".equals(code)){
			msg = "验证码错误，请重新输入";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1112".equals(code)){
			// 1112 asks the user to enter a phone number.
			msg = "请输入您的手机号码";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1113".equals(code)){
			// 1113 and 1114 spell the busy text with 稍候 and end in a full-width exclamation mark,
			// so their string differs from the 稍后 busy text used by the srsapp and R codes.
			msg = "系统繁忙，请稍候再试！";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1114".equals(code)){
			msg = "系统繁忙，请稍候再试！";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("1115".equals(code)){
			msg = "发送邮件验证码失败";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("05001".equals(code)){
			// The 05 and 06 families give identical results: 001 reports that the daily limit of
			// three codes has been reached, while 002 and 003 report operations that are too
			// frequent, in slightly different wording.
			msg = "您当日累计获取验证码已达到3次，请您次日再试";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("05002".equals(code)){
			msg = "操作过于频繁，请稍候再试！";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("05003".equals(code)){
			msg = "您的操作过于频繁，请稍后再试！";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("06001".equals(code)){
			msg = "您当日累计获取验证码已达到3次，请您次日再试";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("06002".equals(code)){
			msg = "操作过于频繁，请稍候再试！";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else if("06003".equals(code)){
			msg = "您的操作过于频繁，请稍后再试！";
			Bundle bundle = new Bundle();
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}else{
			// unknown codes: the server's own message is shown unchanged
			Bundle bundle = new Bundle();
	        // Falls back to the server's msg. If the reply had none, the Bundle stores null under
	        // "errorMsg".
	        bundle.putString("errorMsg", msg);
	        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
		}
	}

	/**
	 * Both arguments are ignored. The caller receives a fixed server-busy text in the same
	 * Bundle-in-obj form that onParseOver uses, so a single handler branch covers both failure
	 * paths.
	 */
	public void parserJSONError(int code, String info) {
		String msg = "服务器繁忙，请稍后再试";
		Bundle bundle = new Bundle();
        bundle.putString("errorMsg", msg);
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL, bundle));
	}
}
