/*
 * Deletes messages: sendRequest passes the id list to DeleteMsgRequest and keeps a second argument
 * to echo back on success. onParseOver first runs BaseProcessor.checkFailed, then parses the reply
 * as BaseResult and sends either a success message with the saved value or a fail message with an
 * error text.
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
import com.mivaro.plaza.response.BaseResult;

/**
 * 删除消息
 */
@Deprecated
public class DeleteMsgProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

    private Handler mHandler;
    private HttpListenerAdapter mListener;
    /**
     * Holds only the latest request's value, so one processor instance matches one pending
     * request.
     */
    private String delPostionList;

    public DeleteMsgProcessor(Handler handler) {
        mHandler = handler;
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... parameters) {
        DeleteMsgRequest request = new DeleteMsgRequest(mListener);
        request.setParams(parameters[0]);
        // Two arguments are required; fewer throw ArrayIndexOutOfBoundsException before any
        // request is sent.
        delPostionList = parameters[1];
        request.httpGet();
    }

    @Override
    public void onParseOver(String jsonParcel) {
        if (!checkFailed(jsonParcel, mHandler)) {
            Gson gson = new Gson();
            // The whole envelope is parsed, so errorMsg starts as the server's own text.
            BaseResult result = gson.fromJson(jsonParcel, BaseResult.class);
            String isSuccess = result.isSuccess;
            String errorCode = result.errorCode;
            String errorMsg = result.errorMsg;
            Bundle data = new Bundle();
            if ("1".equals(isSuccess)) {
                // The saved value is sent back unchanged under delPostionList, in the Bundle
                // placed in Message.obj.
                data.putString("delPostionList", delPostionList);
                mHandler.sendMessage(mHandler.obtainMessage(HttpType.DELETE_MSG_SUCCESS, data));
            } else {
                // Codes 0001 to 0009 replace the server text with the busy message; any other code
                // keeps what the server sent, which is null when the reply has no errorMsg.
                if ("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode) || "0004".equals(errorCode) || "0005".equals(errorCode) || "0006".equals(errorCode) || "0007".equals(errorCode) || "0008".equals(errorCode) || "0009".equals(errorCode)) {
                    errorMsg = "系统繁忙，请稍候再试！";
                }
                data.putString("errorMsg", errorMsg);
                mHandler.sendMessage(mHandler.obtainMessage(HttpType.DELETE_MSG_FAIL, data));
            }
        }
    }

    @Override
    public void parserJSONError(int status, String jsonParcel) {
        // Covers failures before a usable reply and uses the same fail code and key as a server
        // rejection.
        Bundle data = new Bundle();
        data.putString("errorMsg", "服务器繁忙，请稍后再试");
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.DELETE_MSG_FAIL, data));
    }

}
