package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.MineCoupon;
import com.mivaro.plaza.response.BaseResult;

public class QueryCouponListProcessor extends BaseProcessor implements IJSONParseOverListener,
        IJSONSetParameterListener
{
    private Handler mHandler;

    private HttpListenerAdapter mListener;

    private String couponStatus = "0";

    public QueryCouponListProcessor(Handler handler)
    {
        this.mHandler = handler;
        this.mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params)
    {
        QueryCouponListRequest request = new QueryCouponListRequest(mListener);
        request.setParams(params[0], params[1], params[2], params[3]);
        couponStatus = params[0];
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
        Object obj = getResponse(jsonParcel, MineCoupon.class);
        if (obj != null)
        {
            if (obj instanceof MineCoupon)
            {
                MineCoupon mineCoupon = (MineCoupon) obj;
                bundle.putSerializable("couponResult", mineCoupon);
                bundle.putString("couponStatus", couponStatus);
                mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_COUPON_LIST_SUCCESS, bundle));
                return;
            }
            else if (obj instanceof BaseResult)
            {
                BaseResult baseResult = (BaseResult) obj;
                String errorCode = baseResult.errorCode;
                errorMsg = baseResult.errorMsg;
                if ("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode)
                        || "0004".equals(errorCode) || "0005".equals(errorCode) || "0006".equals(errorCode)
                        || "0007".equals(errorCode) || "0008".equals(errorCode) || "0009".equals(errorCode))
                {
                    errorMsg = "系统繁忙，请稍候再试！";
                }
            }
        }
        bundle.putString("errorMsg", errorMsg);
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_COUPON_LIST_FAIL, bundle));
    }

    @Override
    public void parserJSONError(int errorCode, String why)
    {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_COUPON_LIST_FAIL, bundle));
    }
}
