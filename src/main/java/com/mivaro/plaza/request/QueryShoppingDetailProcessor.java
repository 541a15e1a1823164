/*
 * Requests the detail of one order and reports it to a Handler. sendRequest posts a
 * QueryShoppingDetailRequest with a plaza code and an order id. onParseOver reads "isSuccess" and
 * "result" straight from the JSON text. On success it deserializes "result" into a
 * ShoppingOrderDetail and posts REQUEST_SHOPPING_DETAIL_SUCCESS; otherwise it posts
 * REQUEST_SHOPPING_DETAIL_FAIL with an "errorMsg". parserJSONError posts the same fail type.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.ShoppingOrderDetail;
import com.mivaro.statistics.tools.GsonInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询购物详情
 */
public class QueryShoppingDetailProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener{
	private HttpListenerAdapter mListener;
	private Handler mHandler;

	public  QueryShoppingDetailProcessor(Handler handler) {
		this.mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... args) {		
		QueryShoppingDetailRequest request = new QueryShoppingDetailRequest(mListener);
		// args[0] is the plaza code and args[1] the order id; fewer than two arguments throws
		// ArrayIndexOutOfBoundsException.
		request.setParams(args[0], args[1]);
		request.httpPost();
	}

	@Override
	public void onParseOver(String jsonParcel) {
		Bundle bundle = new Bundle();
		JSONObject jsonObject;
		String isSuccess = "";
		String resultStr = "";
		String errorCode = "";
		String errorMsg = "系统繁忙，请稍候再试！";
		// getString throws for a missing key, so a response without "isSuccess" leaves it empty
		// and is handled as a failure; a response with "isSuccess" but no "result" leaves
		// resultStr as the empty string.
		try {
			jsonObject = new JSONObject(jsonParcel);
			isSuccess = jsonObject.getString("isSuccess");
			resultStr = jsonObject.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the exact string "1" counts as success; for example "0", "true" or a missing field
		// all go to the else branch.
		if("1".equals(isSuccess)) {	
			if(resultStr!=null){
				// Deserializes the inner result text with the gson instance inherited from
				// BaseProcessor, through the GsonInstrumentation wrapper.
				ShoppingOrderDetail shoppingOrderDetail = GsonInstrumentation.fromJson(gson,resultStr,ShoppingOrderDetail.class);
				bundle.putSerializable("shoppingOrderDetail", shoppingOrderDetail);
			}
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_SHOPPING_DETAIL_SUCCESS, bundle));
		} else{
			if("0001".equals(errorCode)) {
				errorMsg="系统繁忙，请稍候再试！";
			} else if("0002".equals(errorCode)){
				errorMsg="系统繁忙，请稍候再试！";
			} else if("0003".equals(errorCode)){
				errorMsg="系统繁忙，请稍候再试！";
			} else if("0004".equals(errorCode)){
				errorMsg="系统繁忙，请稍候再试！";
			} else if("0005".equals(errorCode)){
				errorMsg="系统繁忙，请稍候再试！";
			} else if("0006".equals(errorCode)){
				errorMsg="系统繁忙，请稍候再试！";
			} else if("0007".equals(errorCode)){
				errorMsg="系统繁忙，请稍候再试！";
			}  else if("0008".equals(errorCode)){
				errorMsg="系统繁忙，请稍候再试！";
			} else if("0009".equals(errorCode)){
				errorMsg="系统繁忙，请稍候再试！";
			} else if("0999".equals(errorCode)){
				errorMsg="系统繁忙，请稍候再试！";
			} 
			// Whichever branch of the chain above runs, errorMsg ends up holding the generic busy
			// text.
			bundle.putString("errorMsg", errorMsg);
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_SHOPPING_DETAIL_FAIL, bundle));
		}
	}

	@Override
	public void parserJSONError(int errorcode, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_SHOPPING_DETAIL_FAIL, bundle));
	}
	
}
