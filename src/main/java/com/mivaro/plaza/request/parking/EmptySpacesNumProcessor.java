/*
 * Asks the server how many parking spaces are free in one lot and reports the answer through a
 * Handler. sendRequest posts an EmptySpacesNumRequest with one park id. onParseOver returns early
 * if checkFailed flags the reply, and otherwise parses it into ResponseBean<EmptySpacesNumBean>. A
 * reply with isSuccess "1" and a result sends REQUEST_EMPTY_SPACES_NUM_SUCCESS with the bean as
 * obj; otherwise REQUEST_EMPTY_SPACES_NUM_FAIL carries an error String.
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
import com.mivaro.plaza.entity.parking.EmptySpacesNumBean;
import com.mivaro.plaza.request.BaseProcessor;
import com.mivaro.plaza.response.ResponseBean;
import com.mivaro.plaza.utils.JsonUtils;

import java.lang.reflect.Type;

/**
 * 空车位数量
 *
 */
public class EmptySpacesNumProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener
{

    private Handler mHandler;

    private HttpListenerAdapter mListener;

    public EmptySpacesNumProcessor(Handler mHandler)
    {
        super();
        this.mHandler = mHandler;
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params)
    {
        EmptySpacesNumRequest mRequest = new EmptySpacesNumRequest(mListener);
        // Only the first value, the park id, is used.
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
        // Logs the whole raw reply at error level on every reply that passes checkFailed.
        LogUtil.e(TAG, "剩余车位数：" + response);
        String errorMsg = "系统繁忙，请稍候再试！";
        Type type = new TypeToken<ResponseBean<EmptySpacesNumBean>>(){}.getType();
        ResponseBean<EmptySpacesNumBean> responseBean  = (ResponseBean<EmptySpacesNumBean>) JsonUtils.jsonToObject(response, type);
        if(responseBean != null)
        {
            String isSuccess = responseBean.isSuccess;
            // From here on the default text is replaced by the server's errorMsg, even if that
            // value is null.
            errorMsg = responseBean.errorMsg;
            // isSuccess must be exactly the string "1"; any other value, or a null result, leads
            // to the failure message below.
            if("1".equals(isSuccess) && responseBean.result != null)
            {
                mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_EMPTY_SPACES_NUM_SUCCESS, responseBean.result));
                return;
            }
        }
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_EMPTY_SPACES_NUM_FAIL, errorMsg));
    }

    @Override
    public void parserJSONError(int code, String info)
    {
        // Ignores both arguments and reports a fixed server-busy text, using the same what value
        // as the other failures.
        String errorMsg = "服务器繁忙，请稍后再试";
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_EMPTY_SPACES_NUM_FAIL, errorMsg));
    }

}
