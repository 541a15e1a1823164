/*
 * Sends the device coordinates and city name to the location endpoint by POST and reports the
 * result to an Android Handler. sendRequest fills an LBSLocationRequest and posts it through a
 * DefaultJSONListener created with this object. onParseOver then reads the whole reply into an
 * LBSResult and sends either a success Message with that object or a fail Message with an error
 * text. parserJSONError sends the same fail code with a fixed busy text.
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
import com.mivaro.plaza.response.LBSResult;

public class LBSLocationProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

    private HttpListenerAdapter mListener;
    private Handler mHandler;

    public LBSLocationProcessor(Handler handler) {
        super();
        this.mHandler = handler;
        mListener = new DefaultJSONListener(this);

    }

    @Override
    public void sendRequest(String... params) {
        LBSLocationRequest request = new LBSLocationRequest(this.mListener);
        // params must hold at least three values in the order lng, lat, cityName.
        request.setParams(params[0], params[1], params[2]);
        request.httpPost();
    }

    @Override
    public void onParseOver(String jsonParcel) {
        if (checkFailed(jsonParcel, mHandler)) {
            return;
        }

        // Builds a fresh Gson here, and an exception thrown while mapping the reply onto LBSResult
        // is not caught in this method.
        Gson gson = new Gson();
        LBSResult mResult = gson.fromJson(jsonParcel, LBSResult.class);
        String isSuccess = mResult.isSuccess;
        String errorCode = mResult.errorCode;
        String errorMsg = mResult.errorMsg;
        Bundle bundle = new Bundle();
        if ("1".equals(isSuccess)) {
            // On success the whole parsed LBSResult goes into the Bundle under "LBSResult".
            bundle.putSerializable("LBSResult", mResult);
            mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_LBS_LOCATION_SUCCESS, bundle));
        } else {
            // Codes 0001 to 0009 and 0999 are replaced with the same busy text; other codes keep
            // the server's errorMsg, which may be null.
            if ("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode)
                    || "0004".equals(errorCode) || "0005".equals(errorCode) || "0006".equals(errorCode)
                    || "0007".equals(errorCode) || "0008".equals(errorCode) || "0009".equals(errorCode)) {
                errorMsg = "系统繁忙，请稍候再试！";
            } else if ("0999".equals(errorCode)) {
                errorMsg = "系统繁忙，请稍候再试！";
            }

            bundle.putString("errorMsg", errorMsg);
            mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_LBS_LOCATION_FAIL, bundle));
        }

    }

    @Override
    public void parserJSONError(int errorCode, String why) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_LBS_LOCATION_FAIL, bundle));
    }
}
