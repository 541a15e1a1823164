package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK's reply to a post. */
public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String transaction;
}
