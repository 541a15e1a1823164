package com.uc.webview.export.extension;

/**
 * Stand-in for the UC U4 web core. The login web view runs on the system WebView, which is what
 * "swv=true" asks for; the core's parameters have nothing else to set here.
 */
public class UCCore {

    public static void setParam(String param) {
    }
}
