/*
 * Fetches one plaza's details by id and, on success, caches them and notifies every handler
 * registered with HandleManager. sendRequest sends a GET through SquareInfoRequest, and
 * onParseOver uses the inherited getResponse to get either a SquareInfo or a BaseResult. Failures,
 * parse errors included, go only to the handler given to the constructor, as
 * REQUEST_SQUARE_INFO_FAIL with an errorMsg Bundle in obj.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.framework.notify.HandleManager;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.SquareInfo;
import com.mivaro.plaza.response.BaseResult;

public class SquareInfoProcessor extends BaseProcessor implements 
        IJSONParseOverListener, IJSONSetParameterListener
{
    private Handler mHandler;

    private HttpListenerAdapter mListener;

    public SquareInfoProcessor(Handler mHandler)
    {
        this.mHandler = mHandler;
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params)
    {
        SquareInfoRequest squareInfoRequest = new SquareInfoRequest(
                mListener);
        // Only params[0], the plaza id, is read; an empty array throws
        // ArrayIndexOutOfBoundsException.
        squareInfoRequest.setParams(params[0]);
        squareInfoRequest.httpGet();
    }

    @Override
    public void onParseOver(String jsonParcel)
    {
        // Default text, used when getResponse returns null or an object of neither type.
        String errorMsg = "系统繁忙，请稍候再试！";
        
        Object object = getResponse(jsonParcel, SquareInfo.class);
        if (object != null)
        {
            if (object instanceof SquareInfo)
            {
                SquareInfo squareInfo = (SquareInfo) object;
                // The cache is written before the broadcast so receivers can read the new
                // SquareInfo from CacheData. The return skips the failure message below.
                CacheData.setSquareInfo(squareInfo);
                Message message = Message.obtain();
                message.what = HttpType.REQUEST_SQUARE_INFO_SUCCESS;
                HandleManager.getInstance().notifyAllHandler(message);
                return;
            }
            else if (object instanceof BaseResult)
            {
                BaseResult baseResult = (BaseResult) object;
                String errorCode = baseResult.errorCode;
                errorMsg = baseResult.errorMsg;
                // Codes 0001 through 0009 replace the server text with the default busy message.
                // Any other code keeps baseResult.errorMsg, even if it is null.
                if ("0001".equals(errorCode)
                    || "0002".equals(errorCode)
                    || "0003".equals(errorCode)
                    || "0004".equals(errorCode)
                    || "0005".equals(errorCode)
                    || "0006".equals(errorCode)
                    || "0007".equals(errorCode)
                    || "0008".equals(errorCode)
                    || "0009".equals(errorCode))
                {
                    errorMsg = "系统繁忙，请稍候再试！";
                }
            }
        }
        
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", errorMsg);
        Message message = mHandler.obtainMessage(
                HttpType.REQUEST_SQUARE_INFO_FAIL, bundle);
        mHandler.sendMessage(message);
    }

    @Override
    public void parserJSONError(int errorCode, String why)
    {
        // A parse error uses fixed text different from the default above, so the two kinds of
        // failure show different messages.
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
        Message message = mHandler.obtainMessage(
                HttpType.REQUEST_SQUARE_INFO_FAIL, bundle);
        mHandler.sendMessage(message);
    }

}
