package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.MyIntegral;
import com.mivaro.plaza.response.BaseResult;

public class QueryMyIntegralProcessor extends BaseProcessor implements IJSONSetParameterListener,
        IJSONParseOverListener
{
    private Handler mHandler;

    private HttpListenerAdapter mListener;

    public QueryMyIntegralProcessor(Handler handler)
    {
        this.mHandler = handler;
        this.mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params)
    {
        QueryMyIntegralRequest request = new QueryMyIntegralRequest(mListener);
        request.setParams(params[0]);
        request.httpGet();
    }

    @Override
    public void onParseOver(String jsonParcel)
    {
        if (checkFailed(jsonParcel, mHandler))
        {
            return;
        }
        Bundle bundle = new Bundle();
        String errorMsg = "系统繁忙，请稍候再试！";
        Object obj = getResponse(jsonParcel, MyIntegral.class);
        if (obj != null)
        {
            if (obj instanceof MyIntegral)
            {
                MyIntegral myIntegral = (MyIntegral) obj;
                bundle.putString("totalPoint", myIntegral.totalPoint);
                mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_MY_INTEGRAL_SUCCESS, bundle));
                return;
            }
            else if (obj instanceof BaseResult)
            {
                BaseResult baseResult = (BaseResult) obj;
                String errorCode = baseResult.errorCode;
                errorMsg = baseResult.errorMsg;
                if ("0001".equals(errorCode))
                {
                    errorMsg = "参数错误";
                }
                else if ("1003".equals(errorCode))
                {
                    errorMsg = "用户未登录";
                }
                else if ("0904".equals(errorCode))
                {
                    errorMsg = "查询积分余额异常，请稍候再试！";
                }
            }
        }
        bundle.putString("errorMsg", errorMsg);
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_MY_INTEGRAL_FAIL, bundle));
    }

    @Override
    public void parserJSONError(int errorCode, String why)
    {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_MY_INTEGRAL_FAIL, bundle));
    }

}
