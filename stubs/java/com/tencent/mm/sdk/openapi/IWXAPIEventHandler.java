package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the WeChat SDK's answer handler: the app's WXEntryActivity gets WeChat's answers here. */
public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
