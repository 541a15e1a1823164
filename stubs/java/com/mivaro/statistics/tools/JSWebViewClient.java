package com.mivaro.statistics.tools;

import android.webkit.WebViewClient;

/** Stand-in for the closed analytics SDK's measuring WebViewClient: a plain WebViewClient. */
public class JSWebViewClient extends WebViewClient {
}
