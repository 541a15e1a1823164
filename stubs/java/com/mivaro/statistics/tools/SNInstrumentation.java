package com.mivaro.statistics.tools;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Stand-in for the closed analytics SDK's instrumentation hooks: each call does only the plain
 * operation it wraps (no measuring, no network of its own).
 */
public final class SNInstrumentation {

  private SNInstrumentation() {
  }

  public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
    return client.execute(request);
  }

  public static URLConnection openConnection(URL url) throws IOException {
    return url.openConnection();
  }

  public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
    return url.openConnection(proxy);
  }

  public static void loadUrl(WebView webView, String url) {
    webView.loadUrl(url);
  }

  public static void setWebViewListener(WebView webView, Object jsListener, WebViewClient client,
      WebChromeClient chromeClient) {
    if (client != null) webView.setWebViewClient(client);
    if (chromeClient != null) webView.setWebChromeClient(chromeClient);
  }

  /** The SDK's own hooks on the page end here; the page itself is left to its owner. */
  public static void quitWebView(WebView webView) {
  }
}
