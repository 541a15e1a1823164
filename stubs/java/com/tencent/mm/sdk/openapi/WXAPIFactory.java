package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's factory. WeChat counts as installed when the package
 * com.tencent.mm is; a valid request is handed to it as an intent, as the SDK does. Its reply
 * would come to the app's WXEntryActivity, which this app does not have.
 */
public final class WXAPIFactory {

    private static final String WX_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled() || req == null || !req.checkArgs()) {
                    return false;
                }
                Intent intent = new Intent("com.tencent.mm.sdk.REQUEST");
                intent.setPackage(WX_PACKAGE);
                intent.putExtra("_wxapi_appid", registered != null ? registered : appId);
                intent.putExtra("_wxapi_request", req.getClass().getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
