/*
 * Each instance is tied to one callback id and one web view. success and error wrap the message in
 * a PluginResult for sendPluginResult.
 */
package com.mivaro.mobile.ucwv.plugin;

import com.mivaro.mobile.ucwv.ui.BusyWebView;

import org.json.JSONObject;

/**
 * Hands a plugin's answer back to the page: calls the page's snCallback(id, ok, message).
 */
public class CallbackContext {

    private final String mCallbackId;
    private final BusyWebView mWebView;

    public CallbackContext(String callbackId, BusyWebView webView) {
        mCallbackId = callbackId;
        mWebView = webView;
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void sendPluginResult(PluginResult result) {
        // quote turns the id and message into JavaScript string literals. For example, id 7, OK
        // and "done" give javascript:snCallback("7",true,"done").
        final String script = "javascript:snCallback(" + JSONObject.quote(mCallbackId) + ","
                + (result.getStatus() == PluginResult.Status.OK) + "," + JSONObject.quote(result.getMessage()) + ")";
        // Posted to the view's thread because a plugin may answer from another thread, and WebView
        // calls belong on the UI thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(script);
            }
        });
    }
}
