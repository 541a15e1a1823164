package com.mivaro.statistics.tools;

import android.webkit.WebChromeClient;

/** Stand-in for the closed analytics SDK's measuring WebChromeClient: a plain WebChromeClient. */
public class JSWebChromeClient extends WebChromeClient {
}
