/*
 * Posts a logout request and reports the outcome to the owning Handler. A reply whose "success" is
 * true clears the login flag and sends REQUEST_LOGOUT_SUCCESS; any other reply, unparseable JSON,
 * or a parse error callback sends REQUEST_LOGOUT_FAIL with a fixed busy message as a String in
 * msg.obj.
 */
package com.mivaro.plaza.request;

import android.os.Handler;
import android.os.Message;

import com.mivaro.framework.application.App;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutProcessor extends BaseProcessor implements IJSONSetParameterListener,
        IJSONParseOverListener {

    private Handler mHandler;
    private HttpListenerAdapter mListener;

    public LogoutProcessor(Handler handler) {
        mHandler = handler;
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... parameter) {
        // Any parameters passed in are ignored; the request carries nothing from the caller.
        LogoutRequest request = new LogoutRequest(mListener);
        request.httpPost();
    }

    @Override
    public void onParseOver(String jsonParcel) {
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonParcel);
            // optBoolean accepts true or the string "true" in any case; a missing field or any
            // other value counts as failure.
            isSuccess = jsonObject.optBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isSuccess) {
            // The login flag is cleared only on success; the cached profile and copied cookies set
            // at login are not cleared here.
            App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_LOGIN, false);
            mHandler.sendEmptyMessage(HttpType.REQUEST_LOGOUT_SUCCESS);
        } else {
            Message message = mHandler.obtainMessage();
            // Unlike login failures, the message is a plain String in obj rather than a Bundle.
            message.obj = "服务器繁忙，请稍后再试！";
            message.what = HttpType.REQUEST_LOGOUT_FAIL;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void parserJSONError(int statusCode, String description) {
        // statusCode and description are ignored, so receivers cannot tell a transport error from
        // a failed reply.
        Message message = mHandler.obtainMessage();
        message.obj = "服务器繁忙，请稍后再试！";
        message.what = HttpType.REQUEST_LOGOUT_FAIL;
        mHandler.sendMessage(message);
    }

}
