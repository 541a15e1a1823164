package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's sign-in: with the Weibo app installed it starts its authorization
 * screen for result 32973, and authorizeCallBack hands that screen's extras (access_token,
 * expires_in, uid) to the listener; without it, the listener gets a WeiboException.
 */
public class SsoHandler {

    private static final int REQUEST_SSO = 32973;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        this.listener = listener;
        // Without the Weibo app, this stub only reports a WeiboException to the listener, unlike
        // the Weibo SDK, which falls back to authorizing in a web page.
        if (!WeiboShareSDK.isWeiboInstalled(activity)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onWeiboException(new WeiboException("未安装微博客户端"));
                }
            });
            return;
        }
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_AUTH");
        intent.setPackage(WeiboShareSDK.WEIBO_PACKAGE);
        intent.putExtra("appKey", authInfo.getAppKey());
        activity.startActivityForResult(intent, REQUEST_SSO);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SSO || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            listener.onCancel();
            return;
        }
        Bundle values = data.getExtras();
        if (values.getString("error") != null) {
            listener.onWeiboException(new WeiboException(values.getString("error")));
        } else {
            listener.onComplete(values);
        }
    }
}
