/*
 * Keeps the plugins of one BusyWebView in a map by service name. exec turns a page call into a
 * plugin execute, with a CallbackContext for the answer. Navigations, activity results and
 * destruction are passed to the plugins in the order they were added.
 */
package com.mivaro.mobile.ucwv.plugin;

import android.content.Intent;

import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.ui.BusyWebView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plugins of one web view, by service name: runs the pages' calls and offers each navigation,
 * activity result and the end to every plugin.
 */
public class PluginManager {

    private final BusyWebView mWebView;
    /**
     * Insertion order decides which plugin sees a navigation first. Adding a service name again
     * replaces its plugin.
     */
    private final Map<String, Plugin> mPlugins = new LinkedHashMap<String, Plugin>();
    private SNPluginInterface mPluginInterface;

    public PluginManager(BusyWebView webView) {
        mWebView = webView;
    }

    public void addPlugin(String service, Plugin plugin) {
        mPlugins.put(service, plugin);
        plugin.attach(mWebView, mPluginInterface);
    }

    /**
     * Plugins already added get the new interface here, and later ones get it in addPlugin, so the
     * two calls may come in either order.
     */
    public void setPluginInterface(SNPluginInterface pluginInterface) {
        mPluginInterface = pluginInterface;
        for (Plugin plugin : mPlugins.values()) {
            plugin.mPluginInterface = pluginInterface;
        }
    }

    public void exec(String service, String action, String callbackId, String argsJson) {
        CallbackContext callback = new CallbackContext(callbackId, mWebView);
        Plugin plugin = mPlugins.get(service);
        try {
            // A null argsJson is read as an empty array. An unknown service, or an execute that
            // returns false, answers for example "unknown action pay.open". Bad JSON answers with
            // the exception's message.
            if (plugin == null || !plugin.execute(action, new Args(new JSONArray(argsJson == null ? "[]" : argsJson)), callback)) {
                callback.error("unknown action " + service + "." + action);
            }
        } catch (JSONException e) {
            callback.error(e.getMessage());
        }
    }

    public boolean onOverrideUrlLoading(String url) {
        for (Plugin plugin : mPlugins.values()) {
            if (plugin.onOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (Plugin plugin : mPlugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onDestroy() {
        for (Plugin plugin : mPlugins.values()) {
            plugin.onDestroy();
        }
    }
}
