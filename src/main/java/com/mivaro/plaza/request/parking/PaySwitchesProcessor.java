/*
 * Fetches the pay-switch states for one park and reports them to a Handler. sendRequest builds a
 * PaySwitchesRequest around the listener made in the constructor and posts it. The listener wraps
 * this processor, which receives the reply text in onParseOver or an error in parserJSONError.
 * Each path ends in one Handler message: REQUEST_PAY_SWITCHES_SUCCESS carrying the parsed
 * PaySwitchesBean, or REQUEST_PAY_SWITCHES_FAIL carrying a text.
 */
package com.mivaro.plaza.request.parking;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.parking.PaySwitchesBean;
import com.mivaro.plaza.request.BaseProcessor;
import com.mivaro.plaza.response.ResponseBean;
import com.mivaro.plaza.utils.JsonUtils;

import java.lang.reflect.Type;

public class PaySwitchesProcessor extends BaseProcessor implements
        IJSONParseOverListener, IJSONSetParameterListener {

    private Handler mHandler;
    private HttpListenerAdapter mListener;

    public PaySwitchesProcessor(Handler handler) {
        mHandler = handler;
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params) {
        PaySwitchesRequest request = new PaySwitchesRequest(mListener);
        // Only params[0], the park ID, is read. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        request.setParams(params[0]);
        request.httpPost();
    }

    @Override
    public void onParseOver(String jsonParcel) {
        // Parsing and messaging run only when checkFailed returns false.
        boolean failed = super.checkFailed(jsonParcel, mHandler);
        if (!failed) {
            LogUtil.e(TAG, "各支付开关状态："+jsonParcel);
            // 解析json串
            String errorMsg = "系统繁忙，请稍候再试！";
            // The anonymous TypeToken subclass keeps the generic argument, so the JSON helper can
            // build ResponseBean<PaySwitchesBean> rather than a raw type.
            Type type = new TypeToken<ResponseBean<PaySwitchesBean>>() {}.getType();
            ResponseBean<PaySwitchesBean> bean = (ResponseBean<PaySwitchesBean>) JsonUtils.jsonToObject(
                    jsonParcel, type);
            if (bean != null) {
                String isSuccess = bean.isSuccess;
                // The server message replaces the default text, so a failure reply without
                // errorMsg passes null to the handler.
                errorMsg = bean.errorMsg;
                // Success needs isSuccess equal to the string "1" and a non-null result. Writing
                // the literal first means a null isSuccess simply falls to the fail branch.
                if ("1".equals(isSuccess) && bean.result != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_SWITCHES_SUCCESS,bean.result));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_SWITCHES_FAIL, errorMsg));
                }
            } else {
                // When parsing yields no bean, the default busy text is sent.
                mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PAY_SWITCHES_FAIL, errorMsg));
            }
        }
    }

    @Override
    public void parserJSONError(int errorCode, String why) {
        // The error code and reason are ignored; the handler always gets this fixed text.
        String data = "服务器繁忙，请稍后再试";
        mHandler.sendMessage(mHandler.obtainMessage(
                HttpType.REQUEST_PAY_SWITCHES_FAIL, data));
    }

}
