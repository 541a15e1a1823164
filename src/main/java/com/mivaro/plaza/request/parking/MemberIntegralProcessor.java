/*
 * Looks up a member's points and reports the result through a Handler. sendRequest passes
 * params[0] to a MemberIntegralRequest and posts it. onParseOver lets checkFailed screen the
 * reply, then parses it as ResponseBean<String>. A non-empty result with isSuccess "1" sends
 * REQUEST_MEMBER_INTEGRAL_SUCCESS; all other outcomes send REQUEST_MEMBER_INTEGRAL_FAIL.
 */
package com.mivaro.plaza.request.parking;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.request.BaseProcessor;
import com.mivaro.plaza.response.ResponseBean;
import com.mivaro.plaza.utils.JsonUtils;

import java.lang.reflect.Type;

/**
 * 会员积分
 *
 */
public class MemberIntegralProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener
{

    private Handler mHandler;

    private HttpListenerAdapter mListener;

    public MemberIntegralProcessor(Handler mHandler)
    {
        super();
        this.mHandler = mHandler;
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params)
    {
        MemberIntegralRequest mRequest = new MemberIntegralRequest(mListener);
        // Only the first value is passed on; an empty array throws before anything is posted.
        mRequest.setParams(params[0]);
        mRequest.httpPost();
    }

    @Override
    public void onParseOver(String response)
    {
        if(checkFailed(response, mHandler))
        {
            return;
        }
        LogUtil.e(TAG, "会员积分：" + response);
        String errorMsg = "系统繁忙，请稍候再试！";
        // The result is read as a plain String, not as a bean.
        Type type = new TypeToken<ResponseBean<String>>(){}.getType();
        ResponseBean<String> responseBean  = (ResponseBean<String>) JsonUtils.jsonToObject(response, type);
        if(responseBean != null)
        {
            String isSuccess = responseBean.isSuccess;
            // The server's errorMsg replaces the default whenever parsing yields a bean, even if
            // it is null.
            errorMsg = responseBean.errorMsg;
            // TextUtils.isEmpty rejects both null and "". For example, isSuccess "1" with result
            // "" still ends in the failure message.
            if("1".equals(isSuccess) && !TextUtils.isEmpty(responseBean.result))
            {
                // Both success and failure messages carry a String obj, so the handler must tell
                // them apart by the what value alone.
                mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_MEMBER_INTEGRAL_SUCCESS, responseBean.result));
                return;
            }
        }
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_MEMBER_INTEGRAL_FAIL, errorMsg));
    }

    @Override
    public void parserJSONError(int code, String info)
    {
        // The arguments are not used; the failure message carries a fixed server-busy text.
        String errorMsg = "服务器繁忙，请稍后再试";
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_MEMBER_INTEGRAL_FAIL, errorMsg));
    }

}
