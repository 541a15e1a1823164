/*
 * Singleton that starts the SDK's authentication screens and carries their outcome back to a
 * caller. startAuthLib stores the app id and an AuthListener, then opens a guide screen, from
 * which startAuth or startNewAuth open web pages; with a null URL, startNewAuth hands control to
 * AdvancedAuthHelper instead. finish clears the advanced-auth flag and reports a
 * KernelConfig.SDKResult to the stored listener, while forceFinish clears the flag, turns
 * needCallBack off and asks AdvancedAuthHelper to clear its state.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthHelper;
import com.mivaro.mobile.epa.advancedauth.ui.IAdvancedAuth;
import com.mivaro.mobile.paysdk.kernel.auth.AuthGuideActivity;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.wap.AuthWapActivity;
import com.mivaro.mobile.paysdk.kernel.wap.NewAuthWapActivity;

public class SNAuthManager {

	public interface AuthListener{
		void onAuthCallBack(KernelConfig.SDKResult result);
	}
	/**
	 * 单例
	 */
	private static SNAuthManager instance = null;

	/**
	 * 标记是否启动高级实名认证
	 */
	private boolean isInAdvanceAuth = false;
	private AuthListener authListener;
	/**
	 * Static, so it outlives any one instance; it stays empty until startAuthLib sets it.
	 */
	private static String appId ="";
	/**
	 * 是否需要回调方法 直接退回到支付被调方
	 */
	private boolean needCallBack = true;

	/**
	 * 获得单例
	 * @return
	 */
	public static synchronized SNAuthManager getInstance(){
		if(null == instance){
			instance = new SNAuthManager();
		}
		return instance;
	}

	/**
     * 设置是高级实名认证流程
     *
     * @param isInAdvanceAuth
     */
    public void setIsInAdvanceAuth(boolean isInAdvanceAuth) {
        this.isInAdvanceAuth = isInAdvanceAuth;
    }

    /**
     * getter
     * @return
     */
    public boolean isInAdvanceAuth(){

        return isInAdvanceAuth;
    }


    /**
     * Replaces any earlier listener, so only the latest caller of startAuthLib is notified by
     * finish. Request code 1 is used for every screen this class opens.
     */
    public void startAuthLib(Activity context,String tipMsg,String url,String appIdParam, boolean isNewEnter,boolean verifying, AuthListener listener){
		appId=appIdParam;
		authListener =listener;
		Intent intent = new Intent(context,AuthGuideActivity.class);
		intent.putExtra("tipMsg",tipMsg);
		intent.putExtra("url",url);
		intent.putExtra("isNewAuth",isNewEnter);
		intent.putExtra("isVerifying",verifying);
		context.startActivityForResult(intent,1);
	}

	public void startAuth(Activity context,String url){
		Intent intent = new Intent(context, AuthWapActivity.class);
		intent.putExtra("url",url);
		context.startActivityForResult(intent,1);
	}

    /**
     * url传null说明为高级实名认证
     *
     * @param context
     * @param url
     */
	public void startNewAuth(Activity context, String url){
        // A null URL selects the advanced flow; any other value, even an empty string, opens the
        // web page.
        if (url == null) {

            setIsInAdvanceAuth(true);
			AdvancedAuthHelper.instance.setAuth(new IAdvancedAuth() {
				@Override
				public RequestQueue getRequestQueue() {

					return VolleyRequestController.getInstance().getRequestQueue();
				}

				@Override
				public String getEnv() {
					return KernelConfig.getEnviroment();
				}

				@Override
				public void update(AuthResult result) {
					// Maps the helper's result to the SDK result; a pending review is reported as
					// ABORT, not SUCCESS.
					switch (result){
						case ABORT:
							finish(KernelConfig.SDKResult.ABORT);
							break;
						case FAILURE:
							finish(KernelConfig.SDKResult.FAILURE);
							break;
						case NEEDLOGON:
							finish(KernelConfig.SDKResult.NEEDLOGON);
							break;
						case SUCCESS:
							finish(KernelConfig.SDKResult.SUCCESS);
							break;
						case PENGDING_REVIEW:
							finish(KernelConfig.SDKResult.ABORT);
							break;
					}
				}
			});
			//单独走进cis的认证流程
			AdvancedAuthHelper.instance.callAdvancedAuth(context,"尚未完成高级实名认证，确定放弃当前操作？");
			// The launching activity closes right after the hand-off; the outcome reaches the
			// listener only when update calls finish.
			context.finish();
        }else {
            Intent intent = new Intent(context, NewAuthWapActivity.class);
            intent.putExtra("url",url);
            context.startActivityForResult(intent,1);
        }
	}

	public String getAppId(){
		return appId;
	}
	
	public void finish(KernelConfig.SDKResult result){
        setIsInAdvanceAuth(false);
		// With no listener, because startAuthLib was never called, the result is dropped, but the
		// advanced flag is still cleared.
		if(authListener != null){
			authListener.onAuthCallBack(result);
		}
	}

    /**
     * 强制关闭ui 流程
     */
	public void forceFinish(){
        setIsInAdvanceAuth(false);
        setNeedCallBack(false);
        // Needs PayKernelApplication to hold an Application. needCallBack stays false until it is
        // set again, since nothing here resets it.
        AdvancedAuthHelper.instance.clear(PayKernelApplication.getInstance());
    }

	public boolean isNeedCallBack(){

        return needCallBack;
    }

	public void setNeedCallBack(boolean needCallBack){
	    this.needCallBack = needCallBack;
    }
}
