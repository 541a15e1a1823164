/*
 * Uploads a push device token and reports the outcome through a Handler. sendRequest builds an
 * UpDeviceTokenRequest from three strings and sends it with GET. The reply is logged, checked with
 * checkFailed, and mapped with Gson onto BaseResult. Success posts a message with no data.
 * Failures post a Bundle holding "errorMsg", taken either from the server or from a generic busy
 * text.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.response.BaseResult;

/**
 * 上传设备标识
 */
public class UpDeviceTokenProcessor extends BaseProcessor implements IJSONSetParameterListener,
        IJSONParseOverListener {
    private static final String TAG = UpDeviceTokenProcessor.class.getSimpleName();
    private Handler mHandler;
    private HttpListenerAdapter mListener;

    public UpDeviceTokenProcessor(Handler handler) {
        super();
        mHandler = handler;
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void onParseOver(String jsonParcel) {
        LogUtil.i(TAG, "jsonParcel=" + jsonParcel);
        boolean result = checkFailed(jsonParcel, mHandler);
        if (!result) {
            Gson gson = new Gson();
            // The server's own errorMsg is kept unless the code is one of 0001 to 0009, which
            // replace it with the generic busy text. For example, a reply with errorCode "6011"
            // shows whatever text the server sent.
            BaseResult baseResult = gson.fromJson(jsonParcel, BaseResult.class);
            String isSuccess = baseResult.isSuccess;
            String errorCode = baseResult.errorCode;
            String errorMsg = baseResult.errorMsg;
            Bundle bundle = new Bundle();
            if ("1".equals(isSuccess)) {
                // No Bundle is attached, so on success the receiver gets only the what value.
                mHandler.sendMessage(mHandler
                        .obtainMessage(HttpType.UPLOAD_DEVICE_TOKEN_SUCCESS));
            } else {
                if ("0001".equals(errorCode) || "0002".equals(errorCode)
                        || "0003".equals(errorCode) || "0004".equals(errorCode)
                        || "0005".equals(errorCode) || "0006".equals(errorCode)
                        || "0007".equals(errorCode) || "0008".equals(errorCode)
                        || "0009".equals(errorCode)) {
                    errorMsg = "系统繁忙，请稍候再试！";
                }
                bundle.putString("errorMsg", errorMsg);
                mHandler.sendMessage(mHandler.obtainMessage(
                        HttpType.UPLOAD_DEVICE_TOKEN_FAIL, bundle));
            }
        }
    }

    @Override
    public void sendRequest(String... parameters) {
        UpDeviceTokenRequest request = new UpDeviceTokenRequest(mListener);
        // Parameter order is phone number, plaza code, device token. Fewer than three throw
        // ArrayIndexOutOfBoundsException.
        request.setParams(parameters[0], parameters[1], parameters[2]);
        request.httpGet();
    }

    @Override
    public void parserJSONError(int errorCode, String why) {
		// The error code and reason are only logged here; the Handler receives the fixed busy
		// text, not the cause.
		LogUtil.e(TAG, "errorCode=" + errorCode + ", why=" + why);
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
        mHandler.sendMessage(mHandler.obtainMessage(
                HttpType.UPLOAD_DEVICE_TOKEN_FAIL, bundle));
    }

}
