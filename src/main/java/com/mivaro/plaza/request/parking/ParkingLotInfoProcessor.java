/*
 * Loads a plaza's parking lot information and reports it to a Handler. The result arrives either
 * as REQUEST_PARKING_LOT_INFO_SUCCESS with a ParkingLotInfoBean or as
 * REQUEST_PARKING_LOT_INFO_FAIL with a message. sendRequest sends a ParkingLotInfoRequest keyed by
 * plaza code, and the DefaultJSONListener made in the constructor routes the reply to onParseOver
 * or, when parsing fails, to parserJSONError. Messages land on whatever thread the given Handler
 * is bound to.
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
import com.mivaro.plaza.entity.parking.ParkingLotInfoBean;
import com.mivaro.plaza.request.BaseProcessor;
import com.mivaro.plaza.response.ResponseBean;
import com.mivaro.plaza.utils.JsonUtils;

import java.lang.reflect.Type;

/**
 * 停车场信息处理器
 */
public class ParkingLotInfoProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

    private Handler mHandler;
    private HttpListenerAdapter mListener;

    public ParkingLotInfoProcessor(Handler handler) {
        mHandler = handler;
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params) {
        ParkingLotInfoRequest request = new ParkingLotInfoRequest(mListener);
        // params[0] is a plaza code, not a park id, and it is the only argument read.
        request.setParams(params[0]);
        request.httpPost();
    }

    @Override
    public void parserJSONError(int errorCode, String why) {
        String failMsg = "服务器繁忙，请稍后再试";
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARKING_LOT_INFO_FAIL, failMsg));
    }

    @Override
    public void onParseOver(String response) {
        if (checkFailed(response, mHandler)) {
            return;
        }
        LogUtil.e(TAG, "停车场信息：" + response);
        String errMsg = "系统繁忙，请稍候再试！";
        // Gson needs the full generic type from the TypeToken to fill result as a
        // ParkingLotInfoBean.
        Type type = new TypeToken<ResponseBean<ParkingLotInfoBean>>() {}.getType();
        ResponseBean<ParkingLotInfoBean> responseBean = (ResponseBean<ParkingLotInfoBean>) JsonUtils
                .jsonToObject(response, type);
        if (responseBean != null) {
            String status = responseBean.isSuccess;
            errMsg = responseBean.errorMsg;
            // A "1" status with a null result falls through to the failure message, which carries
            // the server's errorMsg.
            if ("1".equals(status) && responseBean.result != null) {
                mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARKING_LOT_INFO_SUCCESS, responseBean.result));
                return;
            }
        }
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PARKING_LOT_INFO_FAIL, errMsg));
    }
}
