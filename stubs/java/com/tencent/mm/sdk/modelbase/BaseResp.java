package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's response base: what WeChat answers a request with (see IWXAPI.handleIntent). */
public abstract class BaseResp {
}
