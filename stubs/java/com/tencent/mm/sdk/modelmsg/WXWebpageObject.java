package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK's web page share object. */
public class WXWebpageObject {

    public String webpageUrl;

    boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= 10240;
    }
}
