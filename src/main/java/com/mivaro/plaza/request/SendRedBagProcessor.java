/*
 * Asks the server to send a new-user gift for a customer and plaza, and records the outcome in the
 * IS_RED_BAG_SENDED preference. sendRequest issues a GET through a SendRedBagRequest, and the
 * DefaultJSONListener routes the reply back to onParseOver. This class posts no success or failure
 * message of its own; mHandler is only handed to checkFailed.
 */
package com.mivaro.plaza.request;

import android.os.Handler;

import com.google.gson.Gson;
import com.mivaro.framework.application.App;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.response.BaseResult;

public class SendRedBagProcessor extends BaseProcessor implements 
        IJSONSetParameterListener, IJSONParseOverListener
{
    private Handler mHandler;
    private HttpListenerAdapter mListener;
    public SendRedBagProcessor(Handler handler)
    {
        this.mHandler = handler;
        mListener = new DefaultJSONListener(this);
    }

    @Override
    public void sendRequest(String... params)
    {
        SendRedBagRequest sendRedBagRequest = new SendRedBagRequest(mListener);
        // Expects params[0] as the customer number and params[1] as the plaza id; fewer than two
        // values throw ArrayIndexOutOfBoundsException.
        sendRedBagRequest.setParams(params[0], params[1]);
        sendRedBagRequest.httpGet();
    }

    @Override
    public void onParseOver(String jsonParcel)
    {
        // The reply is parsed only when the inherited checkFailed returns false for it and the
        // handler.
        if (!checkFailed(jsonParcel, mHandler))
        {
            Gson gson = new Gson();
            BaseResult baseResult = gson.fromJson(jsonParcel, BaseResult.class);
            String isSuccess = baseResult.isSuccess;
            String errorCode = baseResult.errorCode;
            String errorMsg = baseResult.errorMsg;
            
            // isSuccess "1" and codes 0110 or 0111 set the flag to true. Codes 0001 through 0009,
            // 0112 and 0999 set it to false. Any other code, null included, leaves the stored
            // value as it was.
            if ("1".equals(isSuccess))
            {
                App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_RED_BAG_SENDED, true);
            }
            else
            {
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
                    App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_RED_BAG_SENDED, false);
                }
                else if ("0110".equals(errorCode))
                {
                    App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_RED_BAG_SENDED, true);
                }
                else if ("0111".equals(errorCode))
                {
                    App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_RED_BAG_SENDED, true);
                }
                else if ("0112".equals(errorCode))
                {
                    App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_RED_BAG_SENDED, false);
                }
                else if ("0999".equals(errorCode))
                {
                    App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_RED_BAG_SENDED, false);
                }
            }
        }
    }

    /**
     * A reply that fails to parse changes no preference and sends no message, because this method
     * is empty.
     */
    @Override
    public void parserJSONError(int errorCode, String why)
    {
    }

}
