/*
 * Sends a request to claim a sign-in reward and turns the server's JSON reply into a Handler
 * message. sendRequest builds a ReceiveAwardRequest wired to a DefaultJSONListener that calls back
 * into this object, so onParseOver or parserJSONError later reports the outcome. The sign rule id
 * is kept in a field between sending and the reply so that a success message can carry it. A
 * second sendRequest before the first reply arrives overwrites that field.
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
 * @ClassName ReceiveAwardProcessor
 * @Description 领取积分奖励处理类
 */
public class ReceiveAwardProcessor extends BaseProcessor implements
        IJSONParseOverListener, IJSONSetParameterListener {

    private Handler mHandler;
    private HttpListenerAdapter mListener;
    private String mSignRuleId;

    public ReceiveAwardProcessor(Handler handler) {
        this.mHandler = handler;
        this.mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params) {
        // params[0] is the plaza id and params[1] the sign rule id, in the order
        // ReceiveAwardRequest.setParams expects. Fewer than two params throws
        // ArrayIndexOutOfBoundsException.
        ReceiveAwardRequest request = new ReceiveAwardRequest(mListener);
        request.setParams(params[0], params[1]);
        
        // Stored before httpPost, so the id is already in place when the reply is handled.
        mSignRuleId = params[1];
        
        request.httpPost();
    }

    @Override
    public void onParseOver(String jsonParcel) {
        // When checkFailed reports a failure, this method returns without posting a message of its
        // own.
        if (checkFailed(jsonParcel, mHandler)) {
            return;
        }
        Gson gson = new Gson();
        BaseResult result = gson.fromJson(jsonParcel, BaseResult.class);
        String errorCode = result.errorCode;
        String isSuccess = result.isSuccess;
        String errorMsg = result.errorMsg;
        Bundle bundle = new Bundle();
        // Only the exact string "1" counts as success. A null or any other value takes the failure
        // branch.
        if ("1".equals(isSuccess)) {
            bundle.putString("ruleId", mSignRuleId);
            mHandler.sendMessage(mHandler.obtainMessage(
                    HttpType.REQUEST_RECEIVE_AWARD_SUCCESS, bundle));
        } else {
            // Three known codes swap the server's text for local messages: parameter error,
            // already claimed, and all claimed. Any other code keeps the server's errorMsg, which
            // may be null.
            if ("0001".equals(errorCode)) {
                errorMsg = "参数错误";
            } else if ("3003".equals(errorCode)) {
                errorMsg = "您已经领过该奖品了哦";
            } else if ("3004".equals(errorCode)) {
                errorMsg = "该奖品已领完了，请联系客服领取";
            }
            bundle.putString("errorMsg", errorMsg);
            mHandler.sendMessage(mHandler.obtainMessage(
                    HttpType.REQUEST_RECEIVE_AWARD_FAIL, bundle));
        }
    }

    @Override
    public void parserJSONError(int errorCode, String why) {
        Bundle bundle = new Bundle();
        // The fixed busy message is used whatever errorCode and why contain.
        bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
        mHandler.sendMessage(mHandler.obtainMessage(
                HttpType.REQUEST_RECEIVE_AWARD_FAIL, bundle));
    }

}
