/*
 * Looks up the parking payment details of one car at one park and hands the result to a Handler.
 * sendRequest posts a ParkingInfoRequest, and the DefaultJSONListener built in the constructor
 * routes the reply to onParseOver or parserJSONError. A parsed body with isSuccess "1" and a
 * non-null result yields REQUEST_PARKING_INFO_SUCCESS carrying a ParkingInfoBean. Other parsed
 * outcomes and parse errors yield REQUEST_PARKING_INFO_FAIL with a message.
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
import com.mivaro.plaza.entity.parking.ParkingInfoBean;
import com.mivaro.plaza.request.BaseProcessor;
import com.mivaro.plaza.response.ResponseBean;
import com.mivaro.plaza.utils.JsonUtils;

import java.lang.reflect.Type;

/**
 * 停车场详情处理器
 */
public class ParkingInfoProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

    private Handler mHandler;
    private HttpListenerAdapter mListener;

    public ParkingInfoProcessor(Handler handler) {
        mHandler = handler;
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params) {
        ParkingInfoRequest request = new ParkingInfoRequest(mListener);
        // params[0] is the park id and params[1] the plate number, in that order; fewer than two
        // arguments throws ArrayIndexOutOfBoundsException.
        request.setParams(params[0], params[1]);
        request.httpPost();
    }

    @Override
    public void parserJSONError(int errorCode, String why) {
        String failMsg = "服务器繁忙，请稍后再试";
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARKING_INFO_FAIL, failMsg));
    }

    @Override
    public void onParseOver(String response) {
        if (checkFailed(response, mHandler)) {
            return;
        }
        LogUtil.e(TAG, "停车信息详情：" + response);
        String errMsg = "系统繁忙，请稍候再试！";
        Type type = new TypeToken<ResponseBean<ParkingInfoBean>>() {}.getType();
        ResponseBean<ParkingInfoBean> responseBean = (ResponseBean<ParkingInfoBean>) JsonUtils.jsonToObject(response, type);
        if (responseBean != null) {
            String status = responseBean.isSuccess;
            // errMsg is replaced by whatever errorMsg the bean holds, so the fixed default text
            // reaches the UI only when the body does not parse to a bean.
            errMsg = responseBean.errorMsg;
            if ("1".equals(status) && responseBean.result != null) {
                mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARKING_INFO_SUCCESS, responseBean.result));
                return;
            }
        }
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARKING_INFO_FAIL, errMsg));
    }
}
