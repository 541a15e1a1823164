/*
 * Asks the server, with a GET, whether a picture code is required, and reports the answer to a
 * Handler. The reply is read into VerifyNumResult, and only its ret.code decides the message:
 * "COMPLETE" sends the success message and anything else sends the fail message.
 */
package com.mivaro.plaza.request;

import android.os.Handler;

import com.google.gson.Gson;
import com.mivaro.framework.http.DefaultJSONListener;
import com.mivaro.framework.http.HttpListenerAdapter;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.IJSONSetParameterListener;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.response.VerifyNumResult;

public class NeedPicCodeProcessor extends BaseProcessor implements IJSONParseOverListener, IJSONSetParameterListener {

	private Handler mHandler;
	
	private HttpListenerAdapter mListener;
	
	public NeedPicCodeProcessor(Handler handler) {
		mHandler = handler;
		mListener = new DefaultJSONListener(this);
	}

	@Override
	public void sendRequest(String... params) {
		// params are ignored, because the request takes no parameters.
		NeedPicCodeRequest request=new NeedPicCodeRequest(mListener);
		request.httpGet();
	}

	@Override
	public void onParseOver(String jsonParcel) {
		// Unlike the other processors, this one skips checkFailed and reads ret directly, so the
		// reply must contain a ret object.
		Gson gson=new Gson();
		VerifyNumResult verifyNumResult=gson.fromJson(jsonParcel, VerifyNumResult.class);
		String errorCode=verifyNumResult.ret.code;
		String msg=verifyNumResult.ret.msg;
		
		if("COMPLETE".equals(errorCode)){
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PIC_CODE_SUCCESS));
		}else{
			mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PIC_CODE_FAIL));
		}
	}

	@Override
	public void parserJSONError(int errorCode, String why) {		
		// Parse errors map to the same fail message, with no Bundle.
		mHandler.sendMessage(mHandler.obtainMessage(HttpType.REQUEST_PIC_CODE_FAIL));
	}

}
