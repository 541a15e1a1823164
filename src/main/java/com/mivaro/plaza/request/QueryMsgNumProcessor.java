package com.mivaro.plaza.request;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.response.QryMsgNumResult;

public class QueryMsgNumProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener
{
    private Handler mHandler;

    private HttpListenerAdapter mListener;

    public QueryMsgNumProcessor(Handler handler)
    {
        this.mHandler = handler;
        this.mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params)
    {
        QueryMsgNumRequest request = new QueryMsgNumRequest(mListener);
        request.setParams(params[0], params[1]);
        request.httpPost();
    }

    @Override
    public void onParseOver(String jsonParcel)
    {
        if (checkFailed(jsonParcel, mHandler))
        {
            return;
        }
        Gson gson = new Gson();
        QryMsgNumResult result = gson.fromJson(jsonParcel, QryMsgNumResult.class);
        String isSuccess = result.isSuccess;
        String errorCode = result.errorCode;
        String errorMsg = result.errorMsg;
        String data = "";
        if ("1".equals(isSuccess))
        {
            data = result.result.msgUnReadNum;
            if (!TextUtils.isEmpty(data) && !data.contains("+") && Integer.valueOf(data) > 9)
            {
                data = "9+";
            }
            mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_UNREAD_MSG_NUM_SUCCESS, data));
        }
        else
        {
            if ("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode)
                    || "0004".equals(errorCode) || "0005".equals(errorCode) || "0006".equals(errorCode)
                    || "0007".equals(errorCode) || "0008".equals(errorCode) || "0009".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍候再试！";
            }
            else if ("0999".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍候再试！";
            }
            data = errorMsg;
            mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_UNREAD_MSG_NUM_FAIL, data));
        }
    }

    @Override
    public void parserJSONError(int errorCode, String why)
    {
        String data = "服务器繁忙，请稍后再试";
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_UNREAD_MSG_NUM_FAIL, data));
    }

}
