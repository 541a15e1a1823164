package com.mivaro.mobile.ucwv.plugin;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.ui.BusyWebView;

import org.json.JSONException;

/**
 * A native service that pages call by name through the JS bridge, and that sees the web view's
 * navigations, activity results and end.
 */
public abstract class Plugin {

    /** What a plugin may ask of the web view that holds it. */
    public interface WebviewInterface {
        Activity getActivity();
    }

    protected BusyWebView webView;
    protected WebviewInterface mWebviewInterface;
    protected SNPluginInterface mPluginInterface;

    void attach(BusyWebView webView, SNPluginInterface pluginInterface) {
        this.webView = webView;
        this.mWebviewInterface = webView;
        this.mPluginInterface = pluginInterface;
        pluginInitialize();
    }

    protected void pluginInitialize() {
    }

    /** @return false when the action is unknown */
    public abstract boolean execute(String action, Args args, CallbackContext callbackContext) throws JSONException;

    /** @return true when the plugin took the navigation over */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onDestroy() {
    }
}
