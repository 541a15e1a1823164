package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.entity.Coupon;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCouponDetailProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener
{
    private Handler mHandler;

    private HttpListenerAdapter mListener;

    public QueryCouponDetailProcessor(Handler handler)
    {
        this.mHandler = handler;
        this.mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params)
    {
        QueryCouponDetailRequest request = new QueryCouponDetailRequest(mListener);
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
        String isSuccess = "";
        String errorCode = "";
        String errorMsg = "系统繁忙，请稍候再试！";
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject(jsonParcel);
            isSuccess = jsonObject.optString("isSuccess");
            result = jsonObject.optString("result");
            errorCode = jsonObject.optString("errorCode");
            errorMsg = jsonObject.optString("errorMsg", errorMsg);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        if ("1".equals(isSuccess))
        {
            if (!TextUtils.isEmpty(result))
            {
                Coupon mineCoupon = gson.fromJson(result, Coupon.class);
                bundle.putSerializable("couponResult", mineCoupon);
            }
            else
            {
                bundle.putSerializable("couponResult", null);
            }
            mHandler.sendMessage(mHandler.obtainMessage(781, bundle));

        }
        else
        {
            if ("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode)
                    || "0004".equals(errorCode) || "0005".equals(errorCode) || "0006".equals(errorCode)
                    || "0007".equals(errorCode) || "0008".equals(errorCode) || "0009".equals(errorCode))
            {
                errorMsg = "系统繁忙，请稍候再试！";
            }
            bundle.putString("errorMsg", errorMsg);
            mHandler.sendMessage(mHandler.obtainMessage(782, bundle));
        }

    }

    @Override
    public void parserJSONError(int errorCode, String why)
    {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
        mHandler.sendMessage(mHandler.obtainMessage(782, bundle));
    }

}
