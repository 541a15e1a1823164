package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

/**
 * Stand-in for the WeChat SDK's factory. WeChat counts as installed when the package
 * com.tencent.mm is; a valid share request is handed to it as an intent, as the SDK does. A
 * sign-in request is answered as the WeChat app answers it: it starts the caller's
 * {@code <package>.wxapi.WXEntryActivity} with a code made for that request, and handleIntent
 * there hands the code (and the request's state) to the handler as a SendAuth.Resp.
 */
public final class WXAPIFactory {

    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String AUTH_CODE = "_wxapi_sendauth_resp_token";
    private static final String AUTH_STATE = "_wxapi_sendauth_resp_state";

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
                Intent intent;
                if (req instanceof SendAuth.Req) {
                    intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                    intent.putExtra(AUTH_CODE, UUID.randomUUID().toString().replace("-", ""));
                    intent.putExtra(AUTH_STATE, ((SendAuth.Req) req).state);
                } else {
                    intent = new Intent("com.tencent.mm.sdk.REQUEST");
                    intent.setPackage(WX_PACKAGE);
                    intent.putExtra("_wxapi_appid", registered != null ? registered : appId);
                    intent.putExtra("_wxapi_request", req.getClass().getName());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(AUTH_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra(AUTH_CODE);
                resp.state = intent.getStringExtra(AUTH_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
