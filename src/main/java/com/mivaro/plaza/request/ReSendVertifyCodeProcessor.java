/*
 * Asks the registration server to send a verification code and reports the result through the
 * Handler given at construction. sendRequest fills a ReSendVertifyCodeRequest from four positional
 * values and issues it with httpGet; the reply comes back through a DefaultJSONListener into
 * onParseOver. A ret.code of COMPLETE posts REQUEST_VERTIFY_NUM_SEND_CODE_SUCCESS with no data.
 * Any other code posts REQUEST_RESEND_VERTIFY_CODE_FAIL with a Bundle whose errorMsg is either a
 * local text chosen by code or the server's own message. parserJSONError posts the same failure
 * type with a fixed busy message.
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

public class ReSendVertifyCodeProcessor extends BaseProcessor
        implements IJSONParseOverListener, IJSONSetParameterListener {

    private Handler mHandler;
    private HttpListenerAdapter mListener;

    public ReSendVertifyCodeProcessor(Handler h) {
        mHandler = h;
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params) {
        ReSendVertifyCodeRequest request = new ReSendVertifyCodeRequest(mListener);
//      mobileNum,send,scene,sign
        request.setParams(params[0], params[1], params[2], params[3]);
        request.httpGet();
    }

    @Override
    public void onParseOver(String jsonParcel) {
        // Unlike the shop detail processor, there is no checkFailed step here. The reply is mapped
        // straight to VerifyNumResult, and ret must be present for its code and msg to be read.
        Gson gson = new Gson();
        VerifyNumResult info = gson.fromJson(jsonParcel, VerifyNumResult.class);

        String errorCode = info.ret.code;
        // The server's msg is the default text; the chain below replaces it only for codes that
        // have an assignment.
        String errorMsg = info.ret.msg;
        // The constant is on the left, so a null code fails the match and takes the failure path.
        if ("COMPLETE".equals(errorCode)) {
            mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_NUM_SEND_CODE_SUCCESS));

        } else {
            // Codes with an empty branch (E001_AlaisNull, R0000, 1003, 1112–1114) and any code not
            // listed keep the server's msg, which is null if the reply carries none. Several codes
            // share one text; for example, E4700A05 and E007_aliasNotNull both become the
            // already-registered message. For code 05001, the message is replaced with the notice
            // about the daily limit of three codes before it is sent.
            if ("E4700A26".equals(errorCode)) {
                errorMsg = "绑定手机不存在";
            } else if ("E4700000".equals(errorCode)) {
                errorMsg = "您的网络不给力哦，请再试一次！";
            } else if ("cmf_offline".equals(errorCode)) {
                errorMsg = "当前手机号已在门店会卡存在，继续注册即可完成账号绑定";
            } else if ("cmf_online".equals(errorCode)) {
                errorMsg = "当前手机号已存在，您可以直接登录";
            } else if ("EI9999".equals(errorCode)) {
                errorMsg = "您的网络不给力哦，请稍后再试！";
            } else if ("E4700456".equals(errorCode)) {
                errorMsg = "卡不存在";
            } else if ("E4700451".equals(errorCode)) {
                errorMsg = "会员卡已无效，请至门店会员卡办卡处办理会员卡更换！";
            } else if ("E4700443".equals(errorCode)) {
                errorMsg = "您的会员卡已被锁定，请联系4008-365-365进行解锁";
            } else if ("E4700A05".equals(errorCode)) {
                errorMsg = "当前手机号已存在，您可以直接登录";
            } else if ("E4700464".equals(errorCode)) {
                errorMsg = "您的会员账号出现异常，请联系4008-365-365处理";
            } else if ("E4700452".equals(errorCode)) {
                errorMsg = "查询无记录";
            } else if ("E4700N07".equals(errorCode)) {
                errorMsg = "该手机号存在于多张会员卡中，无法通过该手机号进行注册";
            } else if ("E4700N08".equals(errorCode)) {
                errorMsg = "证件号码存在多个会员卡";
            } else if ("E4700461".equals(errorCode)) {
                errorMsg = "查询条件不可全为空";
            } else if ("E4700740".equals(errorCode)) {
                errorMsg = "查询条件必需三选一";
            } else if ("E4700487".equals(errorCode)) {
                errorMsg = "该手机号存在于非个人会员卡中，无法通过该手机号进行注册";
            } else if ("E4700051".equals(errorCode)) {
                errorMsg = "您的网络不给力哦，请稍后再试！";
            } else if ("E006_cardNoNull".equals(errorCode)) {
                errorMsg = "您的网络不给力哦，请稍后再试！";
            } else if ("E007_aliasNotNull".equals(errorCode)) {
                errorMsg = "当前手机号已存在，您可以直接登录";
            } else if ("E001001".equals(errorCode)) {
                errorMsg = "您的网络不给力哦，请稍后再试！";
            } else if ("E001002".equals(errorCode)) {
                errorMsg = "您的网络不给力哦，请稍后再试！";
            } else if ("E001_commerceExit".equals(errorCode)) {
                errorMsg = "您的会员账号出现异常，请联系4008-365-365处理";
            } else if ("E001_AlaisNull".equals(errorCode) || "R0000".equals(errorCode)) {
                // keep the server's message
            } else if ("R0001".equals(errorCode)) {
                errorMsg = "参数不正确";
            } else if ("R0099".equals(errorCode)) {
                errorMsg = "您的网络不给力哦，请稍后再试！";
            } else if ("1003".equals(errorCode)) {
                // keep the server's message
            } else if ("1101".equals(errorCode)) {
                errorMsg = "验证码错误，请重新输入";
            } else if ("1102".equals(errorCode)) {
                errorMsg = "验证码错误，请重新输入";
            } else if ("1103".equals(errorCode)) {
                errorMsg = "验证码已失效，请重新获取";
            } else if ("1104".equals(errorCode)) {
                errorMsg = "验证码发送失败，请稍后再试";
            } else if ("1105".equals(errorCode)) {
                errorMsg = "验证码发送失败，请稍后再试";
            } else if ("1106".equals(errorCode)) {
                errorMsg = "验证码发送失败，请稍后再试";
            } else if ("1107".equals(errorCode)) {
                errorMsg = "验证码校验失败，请重新获取再次验证！";
            } else if ("1108".equals(errorCode)) {
                errorMsg = "验证码错误，请重新输入";
            } else if ("1109".equals(errorCode)) {
                errorMsg = "验证码发送失败，请稍后再试！";
            } else if ("1110".equals(errorCode)) {
                errorMsg = "验证码校验失败，请重新获取再次验证！";
            } else if ("1111".equals(errorCode)) {
                errorMsg = "验证码错误，请重新输入";
            } else if ("1112".equals(errorCode) || "1113".equals(errorCode) || "1114".equals(errorCode)) {
                // keep the server's message
            } else if ("1115".equals(errorCode)) {
                errorMsg = "发送邮件验证码失败";
            } else if ("05001".equals(errorCode)) {
                errorMsg = "您当日累计获取验证码已达到3次，请您次日再试";
            } else if ("05002".equals(errorCode)) {
                errorMsg = "操作过于频繁，请稍候再试！";
            } else if ("05003".equals(errorCode)) {
                errorMsg = "您的操作过于频繁，请稍后再试！";
            } else if ("06001".equals(errorCode)) {
                errorMsg = "您当日累计获取验证码已达到3次，请您次日再试";
            } else if ("06002".equals(errorCode)) {
                errorMsg = "操作过于频繁，请稍候再试！";
            } else if ("06003".equals(errorCode)) {
                errorMsg = "您的操作过于频繁，请稍后再试！";
            }
            // The Bundle is passed as the Message's obj, so the receiver reads errorMsg from it.
            Bundle b = new Bundle();
            b.putString("errorMsg", errorMsg);
            mHandler.sendMessage(mHandler.obtainMessage(
                    HttpType.REQUEST_RESEND_VERTIFY_CODE_FAIL, b));
        }
    }

    @Override
    public void parserJSONError(int errorCode, String why) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
        mHandler.sendMessage(mHandler.obtainMessage(
                HttpType.REQUEST_RESEND_VERTIFY_CODE_FAIL, bundle));
    }

}
