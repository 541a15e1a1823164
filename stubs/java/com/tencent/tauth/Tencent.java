package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK. A share is checked as the SDK checks it (a title and an http(s)
 * target URL), handed to QQ as an intent, and reported to the listener on the main thread.
 * Sign-in starts QQ's authorization screen for result 11101; its answer comes back through
 * onActivityResultData as the "key_response" JSON extra.
 */
public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_LOGIN = 11101;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        // The context argument is ignored in this stub; the real SDK's createInstance keeps the
        // application context it is given.
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQzone", params, listener);
    }

    private void share(Activity activity, String action, Bundle params, final IUiListener listener) {
        String title = params.getString("title");
        String targetUrl = params.getString("targetUrl");
        if (TextUtils.isEmpty(title) || targetUrl == null
                || !(targetUrl.startsWith("http://") || targetUrl.startsWith("https://"))) {
            post(listener, new UiError(-6, "传入参数有误!", "title and an http(s) targetUrl are required"));
            return;
        }
        Intent intent = new Intent("com.tencent.mobileqq." + action);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("appid", appId);
        intent.putExtras(params);
        activity.startActivity(intent);
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Success ("ret": 0) is posted as soon as QQ is started, without waiting for QQ's answer;
        // the real SDK reports a share's outcome only after QQ returns, through
        // onActivityResultData.
        post(listener, result);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent("com.tencent.mobileqq.login");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("appid", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Only the login request code is handled in this stub, unlike the real SDK, which also
        // takes the share request codes here.
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
        } catch (JSONException | NullPointerException e) {
            listener.onError(new UiError(-4, "服务器返回数据格式有误!", String.valueOf(e)));
        }
        return true;
    }

    private static void post(final IUiListener listener, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof UiError) {
                    listener.onError((UiError) result);
                } else {
                    listener.onComplete(result);
                }
            }
        });
    }
}
