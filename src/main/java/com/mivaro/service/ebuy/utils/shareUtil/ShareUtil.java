package com.mivaro.service.ebuy.utils.shareUtil;

import android.content.Context;

import com.mivaro.plaza.utils.ShareId;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareUtil {

    /** The WeChat API under the app's WeChat id. */
    public static IWXAPI getWXapi(Context context) {
        return WXAPIFactory.createWXAPI(context, ShareId.mWeiXin, true);
    }
}
