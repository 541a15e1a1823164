package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's share factory. A post needs the Weibo app (package com.sina.weibo),
 * a token and some text or a link; it is handed to the app as an intent and the listener hears
 * the result on the main thread.
 */
public final class WeiboShareSDK {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WeiboShareSDK() {
    }

    public static boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return isWeiboInstalled(context);
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                    String token, final WeiboAuthListener listener) {
                String error = null;
                if (!isWeiboInstalled(activity)) {
                    error = "未安装微博客户端";
                } else if (TextUtils.isEmpty(token)) {
                    error = "auth token is empty";
                } else if (request.multiMessage == null || (request.multiMessage.textObject == null
                        && request.multiMessage.mediaObject == null)) {
                    error = "multiMessage is empty";
                }
                final Bundle result = new Bundle();
                if (error == null) {
                    Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
                    intent.setPackage(WEIBO_PACKAGE);
                    intent.putExtra("_weibo_appKey", appKey);
                    intent.putExtra("_weibo_transaction", request.transaction);
                    if (request.multiMessage.textObject != null) {
                        intent.putExtra("_weibo_message_text", request.multiMessage.textObject.text);
                    }
                    if (request.multiMessage.mediaObject != null) {
                        intent.putExtra("_weibo_message_url", request.multiMessage.mediaObject.actionUrl);
                    }
                    activity.startActivity(intent);
                    result.putString("_weibo_transaction", request.transaction);
                }
                final String failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onWeiboException(new WeiboException(failure));
                        } else {
                            listener.onComplete(result);
                        }
                    }
                });
                return failure == null;
            }
        };
    }
}
