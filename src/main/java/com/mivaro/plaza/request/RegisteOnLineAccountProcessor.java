/*
 * Sends the online account registration call and turns its JSON reply into a message for the
 * caller's Handler. sendRequest builds a fresh RegisteOnLineAccountRequest and posts it. The
 * DefaultJSONListener created in the constructor routes the parsed reply back into onParseOver, or
 * into parserJSONError when parsing fails. onParseOver posts
 * REQUEST_REGISTE_ONLINE_ACCOUNT_SUCCESS with the customer number, or
 * REQUEST_REGISTE_ONLINE_ACCOUNT_FAIL with a display message, each time as a Bundle in the
 * message's obj field. The Handler passed in is the only receiver, so whoever owns it gets every
 * outcome.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.response.VerifyNumResult;

public class RegisteOnLineAccountProcessor extends BaseProcessor implements IJSONParseOverListener,
        IJSONSetParameterListener
{
    /**
     * Receiver of every result message; both callbacks call obtainMessage and sendMessage on it,
     * so it must not be null.
     */
    private Handler mHandler;

    private HttpListenerAdapter mListener;

    public RegisteOnLineAccountProcessor(Handler mHandler)
    {
        this.mHandler = mHandler;
        // Passing this ties the framework listener to this object's parse callbacks, so replies
        // from every request built in sendRequest come back here.
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params)
    {
        RegisteOnLineAccountRequest registeOnLineAccountRequest = new RegisteOnLineAccountRequest(mListener);
        // Expects at least eight values in this order: mobile number, scene, code, password,
        // channel, uuid, image code, sign. A shorter array throws ArrayIndexOutOfBoundsException
        // before any request goes out, and extra values are ignored.
        registeOnLineAccountRequest.setParams(params[0], params[1], params[2], params[3], 
                params[4], params[5], params[6], params[7]);
        // A new request object is built for each call, so repeated calls send independent posts
        // that all report through the same mListener.
        registeOnLineAccountRequest.httpPost();
    }

    @Override
    public void onParseOver(String jsonParcel)
    {
        Gson gson = new Gson();
        // If the JSON carries no ret object, the next line throws a NullPointerException; the data
        // object is read only on the success path.
        VerifyNumResult verifyNumResult = gson.fromJson(jsonParcel, VerifyNumResult.class);
        String errorCode =  verifyNumResult.ret.code;
        String errorMsg = verifyNumResult.ret.msg;
        Bundle bundle = new Bundle();
        // Comparing from the constant side means a null code raises no exception: it simply falls
        // to the failure branch with the server's message.
        if ("COMPLETE".equals(errorCode))
        {
            String custNum = verifyNumResult.data.custNum;
            bundle.putString("custNum", custNum);
            // obtainMessage(what, obj) places the Bundle in Message.obj rather than in the message
            // data, so receivers must read it by casting obj.
            Message message = mHandler.obtainMessage(HttpType.REQUEST_REGISTE_ONLINE_ACCOUNT_SUCCESS, bundle);
            mHandler.sendMessage(message);
        }
        else
        {
            // Listed codes replace the server text with a fixed local message, and many codes
            // share the same busy message. srsapp1006 and any code not listed keep ret.msg as
            // sent. For example, code 1101 yields the local re-enter-code text, while an unlisted
            // code passes the server's msg through unchanged, even if it is null.
            if ("E4700A26".equals(errorCode))
            {
                errorMsg = "您的手机号码不正确，请重新输入";
            }
            else if ("E4700000".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
            else if ("cmf_offline".equals(errorCode))
            {
                errorMsg = "当前手机号已在门店会卡存在，继续注册即可完成账号绑定";
            }
            else if ("cmf_online".equals(errorCode))
            {
                errorMsg = "当前手机号已存在，您可以直接登录";
            }
            else if ("EI9999".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
            else if ("srsapp1001".equals(errorCode))
            {
                errorMsg = "您的手机号码不正确，请重新输入";
            }
            else if ("srsapp1002".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
            else if ("srsapp1003".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
            else if ("srsapp1004".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
            else if ("srsapp1005".equals(errorCode))
            {
                errorMsg = "您的验证码不正确，请重新输入";
            }
            else if ("srsapp1006".equals(errorCode))
            {
                // keeps the message sent by the server
            }
            else if ("srsapp1007".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
            else if ("R0001".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
            else if ("R0099".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
            else if ("05001".equals(errorCode))
            {
                errorMsg = "您当日累计获取验证码已达到3次，请您次日再试";
            }
            else if ("05002".equals(errorCode))
            {
                errorMsg = "操作过于频繁，请稍候再试！";
            }
            else if ("05003".equals(errorCode))
            {
                errorMsg = "您的操作过于频繁，请稍后再试！";
            }
            else if ("06001".equals(errorCode))
            {
                errorMsg = "您当日累计获取验证码已达到3次，请您次日再试";
            }
            else if ("06002".equals(errorCode))
            {
                errorMsg = "操作过于频繁，请稍候再试！";
            }
            else if ("06003".equals(errorCode))
            {
                errorMsg = "您的操作过于频繁，请稍后再试！";
            }
            else if ("1101".equals(errorCode))
            {
                errorMsg = "验证码错误，请重新输入";
            }
            else if ("1103".equals(errorCode))
            {
                errorMsg = "验证码已失效，请重新获取";
            }
            else if ("1105".equals(errorCode))
            {
                errorMsg = "验证码发送失败，请稍后再试";
            }
            else if ("1106".equals(errorCode))
            {
                errorMsg = "验证码发送失败，请稍后再试";
            }
            else if ("1107".equals(errorCode))
            {
                errorMsg = "验证码校验失败，请重新获取再次验证！";
            }
            else if ("1109".equals(errorCode))
            {
                errorMsg = "验证码发送失败，请稍后再试！";
            }
            else if ("1110".equals(errorCode))
            {
                errorMsg = "验证码校验失败，请重新获取再次验证！";
            }
            else if ("1112".equals(errorCode))
            {
                errorMsg = "请输入您的手机号码";
            }
            else if ("1113".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍候再试！";
            }
            else if ("1114".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍候再试！";
            }
            else if ("E4700456".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍候再试！";
            }
            else if ("E4700451".equals(errorCode))
            {
                errorMsg = "会员卡已无效，请至门店会员卡办卡处办理会员卡更换！";
            }
            else if ("E4700443".equals(errorCode))
            {
                errorMsg = "您的会员卡已被锁定，请联系4000-000-000进行解锁";
            }
            else if ("E4700A05".equals(errorCode))
            {
                errorMsg = "当前手机号已存在，您可以直接登录";
            }
            else if ("E4700464".equals(errorCode))
            {
                errorMsg = "您的会员账号出现异常，请联系4000-000-000处理";
            }
            else if ("E4700452".equals(errorCode))
            {
                errorMsg = "查询无记录";
            }
            else if ("E4700N07".equals(errorCode))
            {
                errorMsg = "该手机号存在于多张会员卡中，无法通过该手机号进行注册";
            }
            else if ("E4700N08".equals(errorCode))
            {
                errorMsg = "证件号码存在多个会员卡";
            }
            else if ("E4700461".equals(errorCode))
            {
                errorMsg = "查询条件不可全为空";
            }
            else if ("E4700740".equals(errorCode))
            {
                errorMsg = "查询条件必需三选一";
            }
            else if ("E4700487".equals(errorCode))
            {
                errorMsg = "该手机号存在于非个人会员卡中，无法通过该手机号进行注册";
            }
            else if ("E4700051".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
            else if ("E006_cardNoNull".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
            else if ("E007_aliasNotNull".equals(errorCode))
            {
                errorMsg = "当前手机号已存在，您可以直接登录";
            }
            else if ("E001001".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
            else if ("E001002".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
            else if ("E001_commerceExit".equals(errorCode))
            {
                errorMsg = "您的会员账号出现异常，请联系4000-000-000处理";
            }
            else if ("E001_AlaisNull".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍后再试！";
            }
                    
            // Every failure path, mapped or not, ends here, so the FAIL message always carries an
            // errorMsg key, even when its value is null.
            bundle.putString("errorMsg", errorMsg);
            Message message = mHandler.obtainMessage(HttpType.REQUEST_REGISTE_ONLINE_ACCOUNT_FAIL, bundle);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void parserJSONError(int errorCode, String why)
    {
        // Neither errorCode nor why is used: every parse failure reports the same fixed busy text
        // under the same FAIL what value that server error codes use.
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
        Message message = mHandler.obtainMessage(HttpType.REQUEST_REGISTE_ONLINE_ACCOUNT_FAIL, bundle);
        mHandler.sendMessage(message);
    }

}
