package com.mivaro.mobile.ebuy.snsdk.statistics;

import android.webkit.WebView;

/**
 * Loads a page in a web view; the place where page statistics hook in.
 */
public class WebviewStatisticsUtils {

    public static void loadUrl(WebView webView, String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
