/*
 * Asks the server for one page of point detail records and reports the outcome to an Android
 * Handler as a Message carrying a Bundle. sendRequest builds a GetIntegralDetailRequest around a
 * DefaultJSONListener created with this object, records a converted point type and issues a GET.
 * onParseOver then turns the reply into an IntegralDetailList or an error text. Parse exceptions
 * go to parserJSONError, which sends the fail code with a fixed text. The pointType field carries
 * state from sendRequest to the later onParseOver, so each reply is tagged with the type of the
 * latest request.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.IntegralDetail;
import com.mivaro.plaza.entity.IntegralDetailList;

import java.util.List;

import org.json.JSONObject;

public class GetIntegralDetailProcessor extends BaseProcessor implements IJSONSetParameterListener, IJSONParseOverListener{
    private Handler mHandler;
    private HttpListenerAdapter mListener;
    /**
     * Converted point type handed to the success Bundle; it keeps its old value when a call passes
     * an unmapped type.
     */
    private String pointType = "";

    public GetIntegralDetailProcessor(Handler handler) {
        super();
        mHandler = handler;
        mListener = new DefaultJSONListener(this);

    }

    @Override
    public void sendRequest(String...params) {
        GetIntegralDetailRequest request = new GetIntegralDetailRequest(mListener);
        // params must hold at least four values in the order pageSize, pageNo, pointType, plazaId;
        // the raw pointType goes to the server unchanged.
        request.setParams(params[0],params[1],params[2],params[3]);
        // Maps the requested type to the value reported back, for example "-1" becomes "1" and "0"
        // becomes "2".
        if("0".equals(params[2])){
            pointType = "2";
        }else if("-1".equals(params[2])){        	
            pointType = "1";
        }else if("1".equals(params[2])){        	
            pointType = "0";
        }
        request.httpGet();
    }

    @Override
    public void onParseOver(String jsonParcel) {
        // checkFailed comes from BaseProcessor and ends handling early when it returns true.
        if(checkFailed(jsonParcel, mHandler)){
            return;
        }
        Bundle bundle = new Bundle();
        try {
            // A missing key makes getString throw, and the catch below then sends 802 with a
            // generic message.
            JSONObject jsonObject = new JSONObject(jsonParcel);
            String isSuccess = jsonObject.getString("isSuccess");
            if("1".equals(isSuccess)){
            	String result = jsonObject.getString("result");
            	// gson is inherited from BaseProcessor and reads the result string as a JSON array
            	// of IntegralDetail.
            	List<IntegralDetail> integralDetails = gson.fromJson(result, new TypeToken<List<IntegralDetail>>(){}.getType());
            	IntegralDetailList integralDetailList = new IntegralDetailList();
            	integralDetailList.setResult(integralDetails);
            	bundle.putSerializable("result", integralDetailList);
            	bundle.putString("pointType", pointType);
                mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_GET_INTEGRAL_DETAIL_SUCCESS, bundle));
            }else{
                String errorCode = jsonObject.getString("errorCode");
                String errorMsg = jsonObject.getString("errorMsg");
                // Codes 0001 to 0009, 1003 and 0907 get fixed local texts; any other code keeps
                // the server's errorMsg.
                if("0001".equals(errorCode) || "0002".equals(errorCode) || "0003".equals(errorCode) || "0004".equals(errorCode) || "0005".equals(errorCode)
                || "0006".equals(errorCode) || "0007".equals(errorCode) || "0008".equals(errorCode) || "0009".equals(errorCode)){
                    errorMsg = "系统繁忙，请稍候再试！";
                }else if("1003".equals(errorCode)){
                    errorMsg = "未登录";
                }else if("0907".equals(errorCode)){
                	errorMsg = "查询积分批次异常，请稍候再试！";
                }
                bundle.putString("errorMsg", errorMsg);
                mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_GET_INTEGRAL_DETAIL_FAIL, bundle));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Routes every exception from parsing to the same fail message, ignoring the exception
            // text.
            parserJSONError(0, e.getMessage());
        }

    }

    @Override
    public void parserJSONError(int errorCode, String why) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
        mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_GET_INTEGRAL_DETAIL_FAIL, bundle));

    }

}
