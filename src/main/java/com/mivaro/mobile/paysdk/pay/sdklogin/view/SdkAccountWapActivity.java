/*
 * Hosts a WebView that loads either a registration page or a modify-password page, both taken from
 * ConfigNetwork and chosen by the boolean "isRegist" intent extra. initWebview sets isRegist, url
 * and returnUrl before loading, and the two client classes read them on every later page event.
 * MyWebViewClient closes the screen with a success toast once the page navigates to a URL that
 * starts with returnUrl. Outside registration mode, page JavaScript can also close the screen by
 * calling prompt with JSON naming closeWebView, which MyWebChromeClient passes to paseJSJson.
 * onDestroy tears down the WebView and empties the window's decor view.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.statistics.tools.SNInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户注册、找回密码、修改密码WebView
 */
public class SdkAccountWapActivity extends BaseActivity {

    private static final String TAG = "SdkAccountWapActivity";
    private WebView mWebView;
    private RelativeLayout wapTitleLayout;
    private TextView titleView;
    private ImageView btnBack;
    /**
     * Read once from the intent. It decides the URL pair, whether the title bar shows, which
     * success toast appears and whether JS prompts are parsed.
     */
    boolean isRegist;
    String url;
    /**
     * A prefix that marks the flow as complete; it must be non-null before the first navigation
     * reaches interceptReturnUrl.
     */
    String returnUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_comm_webview);
        initWebview();
    }

    private void initWebview() {
        wapTitleLayout = findViewById(R.id.pay_common_wap_layout);
        mWebView = findViewById(R.id.wapview);
        titleView = findViewById(R.id.sheet_pay_wapview_title_tv);
        titleView.setText("");
        btnBack = findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        // Back steps through the WebView's history first and finishes the activity only when there
        // is no earlier page.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWebView.canGoBack()) {
                    mWebView.goBack();
                }else {
                    finish();
                }
            }
        });
        // Removes these JavaScript interface names from the WebView before any page loads; an
        // exception here is swallowed so setup still continues.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                if (Build.VERSION.SDK_INT >= 11) {
                    mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                    mWebView.removeJavascriptInterface("accessibilityTraversal");
                    mWebView.removeJavascriptInterface("accessibility");
                }
            } catch (Exception e) {
            }
        }
        // WebView具体使用
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Appends a client-type suffix to the platform's default user agent instead of replacing
        // it.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + ";ClientType/Android;SNYifubao/6.4.0");
        mWebView.setHorizontalFadingEdgeEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setBuiltInZoomControls(true);// 开启自动缩放模式
        webSetting.setSupportZoom(true);
        webSetting.setAllowFileAccess(true);
        // LOAD_NO_CACHE makes every load go to the network rather than reuse cached pages.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setSavePassword(false);
        // Returning true consumes the long press, so the WebView's default long-press handling,
        // such as text selection, never starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.requestFocus();
        // WebView监听
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // A missing extra defaults to false, which selects the modify-password pair and hides the
        // title layout.
        isRegist = getIntent().getBooleanExtra("isRegist", false);
        if (isRegist) {
            url = ConfigNetwork.getInstance().registCompleteUrl;
            returnUrl = ConfigNetwork.getInstance().registCompletTarget;
        } else {
            wapTitleLayout.setVisibility(View.GONE);
            url = ConfigNetwork.getInstance().modifyPwdUrl;
            returnUrl = ConfigNetwork.getInstance().modifyPwdTarget;
        }
        // The page loads only after both clients are attached, so events from the first navigation
        // already reach them.
        SNInstrumentation.loadUrl(mWebView, url);
    }
    /**
     * Logs page events and watches navigations for returnUrl.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            LogUtils.e(TAG, "onPageFinished:" + url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            LogUtils.e(TAG, "onPageStarted:" + url);
        }

        /**
         * An empty URL shows a toast and returns false, letting the WebView handle it. A URL that
         * starts with returnUrl shows the success toast for the current mode, finishes the
         * activity and returns true, so that page never loads. Any other URL gets the default
         * handling. Example: with returnUrl "abc", "abc?x=1" is intercepted and "xabc" is not.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.e(TAG, "shouldOverrideUrlLoading:" + url);
            boolean result = false;
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showMessage("url不能为空，稍后重试！");
                result = false;
            } else if (interceptReturnUrl(url)) {
                if (isRegist) {
                    ToastUtil.showMessage("注册成功，请登录！");
                } else {
                    ToastUtil.showMessage("找回密码成功，请登录！");
                }
                finish();
                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(webView, url);
            }
            return result;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The base WebViewClient cancels the load on an SSL error, so the page does not
            // continue after this log.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            LogUtils.e(TAG, "onReceivedSslError");
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            LogUtils.e(TAG, "onReceivedError:" + failingUrl);
        }

        /**
         * Plain prefix match with String.startsWith, so query strings or extra path segments after
         * returnUrl still count as a match.
         */
        private boolean interceptReturnUrl(String url) {
            boolean result = false;
            if (url.startsWith(returnUrl)) {
                result = true;
            }
            return result;
        }

    }

    /**
     * Uses JavaScript prompt calls as the channel from the page back to the activity.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // In registration mode the message is ignored and the prompt is cancelled. Returning
            // true in every case keeps the default prompt dialog from showing.
            if (!isRegist) {
                paseJSJson(message, result);
            } else {
                result.cancel();
            }
            return true;
        }
    }

    /**
     * Expects a JSON object with a "methodName" field. Only "closeWebView" has an effect: it
     * finishes the activity and confirms the prompt. Any other message cancels the prompt;
     * malformed JSON is also printed.
     */
    private void paseJSJson(String message, JsPromptResult result) {
        try {
            // getString also throws JSONException when "methodName" is absent, so that case ends
            // in the same cancel below.
            String methodName = new JSONObject(message).getString("methodName");
            if ("closeWebView".equals(methodName)) {
                finish();
                // Confirming answers the pending prompt so the page's prompt call returns. The
                // early return skips the cancel at the end.
                result.confirm();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.cancel();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is cleared and destroyed only once. Nulling the field ensures a second
        // onDestroy does nothing here.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        try {
            // Empties the decor view so the view tree is released with the activity; any failure
            // is only logged.
            ViewGroup v = (ViewGroup) this.getWindow().getDecorView();
            v.removeAllViews();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
