package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK's reply handler. */
public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
