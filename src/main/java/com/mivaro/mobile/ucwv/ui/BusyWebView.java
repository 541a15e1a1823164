package com.mivaro.mobile.ucwv.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.mobile.ebuy.snsdk.view.pading.PullBaseView;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.mobile.ucwv.plugin.PluginManager;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.lang.reflect.Field;

/**
 * The hybrid web container: a WebView (the system core) whose pages reach the native plugins
 * through the JS bridge object "SNNativeApp" (exec(service, action, callbackId, argsJson); answers
 * come back through the page's snCallback(id, ok, message)), and whose navigations are offered
 * to the plugins first. The bridge answers only pages on the SDK's own hosts (those of SuningUrl).
 */
public class BusyWebView extends PullBaseView<WebView> implements Plugin.WebviewInterface {

    public static final String JS_BRIDGE = "SNNativeApp";

    private final PluginManager mPluginManager = new PluginManager(this);
    private final SNWebViewClient mWebViewClient = new SNWebViewClient();
    private final SNWebChromeClient mWebChromeClient = new SNWebChromeClient();
    private boolean mLoadingEnabled = true;
    /** The page shown, as its load starts: the one whose calls come through the bridge. */
    private String mPageUrl;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BusyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebView webView = getContentView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);
        webView.addJavascriptInterface(new JsBridge(), JS_BRIDGE);
    }

    @Override
    protected WebView createContentView(Context context, AttributeSet attrs) {
        return new WebView(context);
    }

    @Override
    public Activity getActivity() {
        return (Activity) getContext();
    }

    public void setPluginInterface(SNPluginInterface pluginInterface) {
        mPluginManager.setPluginInterface(pluginInterface);
    }

    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    public SNWebViewClient getSNWebViewClient() {
        return mWebViewClient;
    }

    public SNWebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    /** Whether the page shows its own loading state (true) or the native one. */
    public void enableLoading(boolean enable) {
        mLoadingEnabled = enable;
    }

    public void loadUrl(String url) {
        getContentView().loadUrl(url);
    }

    /** Loads a page after offering it to the plugins, as a link inside a page would be. */
    public void loadUrlIns(String url) {
        if (!mPluginManager.onOverrideUrlLoading(url)) {
            mPageUrl = url;
            getContentView().loadUrl(url);
        }
    }

    public void postUrl(String url, byte[] postData) {
        mPageUrl = url;
        getContentView().postUrl(url, postData);
    }

    public void reload() {
        getContentView().reload();
    }

    public boolean canGoBack() {
        return getContentView().canGoBack();
    }

    public void goBack() {
        getContentView().goBack();
    }

    public WebSettings getSettings() {
        return getContentView().getSettings();
    }

    public String getUrl() {
        return getContentView().getUrl();
    }

    public String getTitle() {
        return getContentView().getTitle();
    }

    public void onResume() {
        getContentView().onResume();
    }

    public void onPause() {
        getContentView().onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPluginManager.onActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
        getContentView().destroy();
    }

    private class JsBridge {
        @JavascriptInterface
        public void exec(final String service, final String action, final String callbackId, final String argsJson) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (isOwnPage(mPageUrl)) {
                        mPluginManager.exec(service, action, callbackId, argsJson);
                    }
                }
            });
        }
    }

    /** Whether the page is on one of the SDK's own hosts, the hosts of SuningUrl's bases. */
    private static boolean isOwnPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        for (Field field : SuningUrl.class.getFields()) {
            try {
                if (host != null && host.equalsIgnoreCase(Uri.parse(String.valueOf(field.get(null))).getHost())) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                return false;
            }
        }
        return false;
    }

    public class SNWebViewClient extends WebViewClient {

        private boolean loadedOneFinish;

        public boolean isLoadedOneFinish() {
            return loadedOneFinish;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mPluginManager.onOverrideUrlLoading(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mPageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadedOneFinish = true;
        }
    }

    public class SNWebChromeClient extends WebChromeClient {

        private ValueCallback<Uri> valueCallback;

        /** The file chooser's answer channel, while a page waits for a file. */
        public ValueCallback<Uri> getValueCallback() {
            return valueCallback;
        }
    }
}
