/*
 * Submits a registration (mobile number, password, verification code, plaza id and channel) and
 * reports the result through a Handler. sendRequest builds a RegisteAccountRequest whose
 * DefaultJSONListener calls back into onParseOver or parserJSONError. On success the message
 * carries the customer number from the reply. On failure it carries a message chosen from the
 * error code. Parse errors and server-side failures share one failure message type, so the
 * receiver cannot tell them apart by the what value.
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
import com.mivaro.plaza.response.RegisteResult;

/**
 * @ClassName RegisteAccountProcessor
 * @Description 注册账号验证手机和验证码处理类
 */
public class RegisteAccountProcessor extends BaseProcessor implements
        IJSONParseOverListener, IJSONSetParameterListener {

    private Handler mHandler;
    private HttpListenerAdapter mListener;

    public RegisteAccountProcessor(Handler handler) {
        this.mHandler = handler;
        this.mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params) {
        RegisteAccountRequest request = new RegisteAccountRequest(mListener);
        // The five params map in order to mobile number, password, verification code, plaza id and
        // channel. Fewer than five throws ArrayIndexOutOfBoundsException.
        request.setParams(params[0], params[1], params[2],params[3],params[4]);
        request.httpPost();
    }

    @Override
    public void onParseOver(String jsonParcel) {
        Gson gson = new Gson();
        RegisteResult result = gson.fromJson(jsonParcel, RegisteResult.class);
        String isSuccess = result.isSuccess;
        String errorCode = result.errorCode;
        String errorMsg = result.errorMsg;
        Bundle bundle = new Bundle();
        if ("1".equals(isSuccess)) {
            // On success, the reply's result field holds the customer number, which is passed on
            // under the key custNum.
            String custNum = result.result;
            bundle.putString("custNum", custNum);
            mHandler.sendMessage(mHandler.obtainMessage(
                    HttpType.REQUEST_REGISTE_ONLINE_AND_OFFLINE_ACCOUNT_SUCCESS, bundle));
        } else {
            // Codes 0001 to 0009, 0109, 0991 and 0999 all map to the same generic busy message.
            // Separate texts cover a bad phone format (0101), an existing online or offline user
            // (1101, 1102), a blocked phone (1199), a bad password format (0102), a member account
            // problem (0103) and a wrong verification code (1103). Any other code keeps the
            // server's own errorMsg.
            if ("0001".equals(errorCode) || "0002".equals(errorCode)
                    || "0003".equals(errorCode) || "0004".equals(errorCode)
                    || "0005".equals(errorCode) || "0006".equals(errorCode)
                    || "0007".equals(errorCode) || "0008".equals(errorCode)
                    || "0009".equals(errorCode)) {
                errorMsg = "系统繁忙，请稍候再试！";
            } else if ("0101".equals(errorCode)) {
                errorMsg = "请输入以1开头的11位数字的手机号";
            } else if ("0109".equals(errorCode)) {
                errorMsg = "系统繁忙，请稍候再试！";
            } else if ("1101".equals(errorCode)) {
                errorMsg = "已存在线上用户";
            } else if ("1102".equals(errorCode)) {
                errorMsg = "已存在线下用户";
            } else if ("1199".equals(errorCode)) {
                errorMsg = "您的手机账号出现异常，暂不允许注册，请联系4000-123-456处理";
            } else if ("0991".equals(errorCode)) {
                errorMsg = "系统繁忙，请稍候再试！";
            } else if ("0999".equals(errorCode)) {
                errorMsg = "系统繁忙，请稍候再试！";
            } else if ("0102".equals(errorCode)) {
                errorMsg = "密码为6-20位数字加字母或符号的组合，请重新输入";
            } else if ("0103".equals(errorCode)) {
                errorMsg = "您的会员账号出现异常，请联系4000-123-456处理";
            } else if ("1103".equals(errorCode)) {
                errorMsg="验证码错误";
            }
            // A failure message always has an errorMsg key. Its value may be null when the code is
            // unmapped and the server sent no text.
            bundle.putString("errorMsg", errorMsg);
            mHandler.sendMessage(mHandler.obtainMessage(
                    HttpType.REQUEST_REGISTE_ONLINE_AND_OFFLINE_ACCOUNT_FAIL, bundle));
        }
    }

    @Override
    public void parserJSONError(int errorCode, String why) {
        Bundle bundle = new Bundle();
        // errorCode and why are ignored, so every parse error produces the same fixed busy text
        // under the failure type.
        bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
        mHandler.sendMessage(mHandler.obtainMessage(
                HttpType.REQUEST_REGISTE_ONLINE_AND_OFFLINE_ACCOUNT_FAIL, bundle));
    }

}
