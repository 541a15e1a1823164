package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's request base: what every request that IWXAPI sends has. */
public abstract class BaseReq {

    public String transaction;

    /** True when the request has what WeChat needs to act on it. */
    public abstract boolean checkArgs();
}
