package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's post: text, picture and web page card. */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
