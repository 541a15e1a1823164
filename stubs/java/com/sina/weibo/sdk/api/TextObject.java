package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's text part of a post. */
public class TextObject {

    public String text;
    public String description;
}
