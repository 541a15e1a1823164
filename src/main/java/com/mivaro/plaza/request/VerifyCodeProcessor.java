/*
 * Asks the login server whether a username needs a verification code and passes the answer to a
 * Handler. Unlike the other processors, it skips checkFailed, so any reply Gson can map becomes a
 * VerifyResult in the Bundle.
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
import com.mivaro.plaza.response.VerifyResult;

public class VerifyCodeProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {
    boolean needVerifyCode = false;
    private Handler mHandler;
    private HttpListenerAdapter mListener;

    public VerifyCodeProcessor(Handler handler) {
        mHandler = handler;
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... parameters) {
        VerifyCodeRequest request = new VerifyCodeRequest(mListener);
        // Only the first parameter, the username, is used; any extra parameters are ignored.
        request.setParams( parameters[0]);
        request.httpGet();
    }

    @Override
    public void onParseOver(String jsonParcel) {
        Gson gson = new Gson();
        VerifyResult verifyResult = gson.fromJson(jsonParcel, VerifyResult.class);
        Bundle data = new Bundle();
        // Gson returns null for an empty reply, and the Bundle then carries "errorMsg" instead.
        // Both cases use the same what value, so the receiver must check which key is present.
        if (verifyResult != null) {
            data.putSerializable("verifyResult", verifyResult);
        } else {
            data.putString("errorMsg", "服务器繁忙，请稍后再试");
        }
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_VERTIFY_CODE_SUCCESS, data));
    }


    @Override
    public void parserJSONError(int errorCode, String why) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
        mHandler.sendMessage(mHandler.obtainMessage(840, bundle));
    }

}
