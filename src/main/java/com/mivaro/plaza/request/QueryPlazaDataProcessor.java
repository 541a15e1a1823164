/*
 * Fetches the data for one plaza and reports the outcome to a Handler supplied by the caller.
 * sendRequest builds a QueryPlazaDataRequest wired to a DefaultJSONListener, which calls back into
 * this object. On success, onParseOver turns the response into a PlazaData, stores several of its
 * fields in preferences and in CacheData, then posts REQUEST_HOME_PAGE_INFO_SUCCESS with the
 * object in a Bundle. Every other outcome, including a parse error reported through
 * parserJSONError, posts REQUEST_HOME_PAGE_INFO_FAIL with an "errorMsg" string.
 */
package com.mivaro.plaza.request;

import android.os.Bundle;
import android.os.Handler;

import com.mivaro.framework.application.App;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.PlazaData;
import com.mivaro.plaza.response.BaseResult;

/**
 * 查询广场信息 
 */
public class QueryPlazaDataProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener{
	/**
	 * Created once in the constructor and reused by every request this processor sends, so every
	 * reply comes back to onParseOver or parserJSONError here.
	 */
	private HttpListenerAdapter mListener;
	private Handler mHandler;
	

	public  QueryPlazaDataProcessor(Handler handler) {
		this.mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... args) {		
		QueryPlazaDataRequest request = new QueryPlazaDataRequest(mListener);
		// Only the first argument is read, as the plaza id; calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		request.setParams(args[0]);
		request.httpPost();
	}
	
	@Override
	public void onParseOver(String jsonResult) {

		Bundle bundle = new Bundle();
		String errorMsg = "系统繁忙，请稍候再试！";
		// getResponse is inherited from BaseProcessor, and its result is handled three ways below:
		// null, a PlazaData, or a BaseResult carrying the server's error fields.
		Object result = getResponse(jsonResult,PlazaData.class);
		// A null result falls through to the fail message with the default busy text.
		if(result == null){	
			
		} else if(result instanceof PlazaData){
			// All four preference writes and the cache update run before the success message is
			// posted.
			PlazaData plazaData = (PlazaData)result;
			//将广场数据保存起来
			App.getInstance().mPreferencesHelper.setString(Constants.MAIN_DATA, gson.toJson(plazaData));
			//将广场code保存起来
			App.getInstance().mPreferencesHelper.setString(Constants.PLAZA_CODE, plazaData.getPlazaId());
			//将广场编号保存起来
			App.getInstance().mPreferencesHelper.setString("plazaBuildingId", plazaData.rtmapCode);
			App.getInstance().mPreferencesHelper.setString("plazaShowType", plazaData.appPageType);
			// 保存广场信息
			CacheData.setPlazaInfo(plazaData);
			bundle.putSerializable("plazaData", plazaData);
			// The message's what is REQUEST_HOME_PAGE_INFO_SUCCESS and its obj is the Bundle; the
			// early return keeps the fail message below from also being sent.
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_HOME_PAGE_INFO_SUCCESS, bundle));
			return ;
		} else if(result instanceof BaseResult ){
			String errorCode = ((BaseResult)result).errorCode;
			String mErrMsg = ((BaseResult)result).errorMsg;
			// Starts from the server's own text; the chain below replaces it with the generic busy
			// text only for codes 0001 through 0009 and 0999, so any other code passes the server
			// text through.
			errorMsg = mErrMsg;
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
		}
		// Reached for a null result, for any BaseResult, and for any other type getResponse
		// returns; in that last case the default text stands.
		bundle.putString("errorMsg", errorMsg);
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_HOME_PAGE_INFO_FAIL, bundle));
	}

	@Override
	public void parserJSONError(int errorcode, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", "服务器繁忙，请稍后再试");
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_HOME_PAGE_INFO_FAIL, bundle));
	}
	
}
