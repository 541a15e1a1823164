package com.mivaro.plaza.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.service.ebuy.utils.shareUtil.ShareUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * The README example's host part of the login SDK's WeChat sign-in: WeChat answers the app
 * (package com.mivaro.plaza) here, and the code goes to the login page's auth handler.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareUtil.getWXapi(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Handler auth = LoginApplication.getInstance().getAuthHandler();
        auth.sendMessage(auth.obtainMessage(LoginActivity.REQUEST_WX_AUTHEN_SUCCESS, ((SendAuth.Resp) resp).code));
    }
}
