/*
 * Hosts a WebView for SDK web flows, such as real-name authentication and account-type switching,
 * and reports how they end. initWebview restricts and configures the WebView, reads url,
 * isOverseas, isAuth, protolTag and shift from the Intent, then loads the url. Those flags steer
 * onKeyDown and the title bar. MyWebViewClient.onPageStarted compares each new URL with targets
 * from ConfigNetwork to redirect, finish with a result code, or simply finish. MyWebChromeClient
 * shows JavaScript alerts as native dialogs and cancels prompts.
 */
package com.mivaro.mobile.paysdk.pay.wapview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.wap.WebViewCookieUtils;
import com.mivaro.statistics.tools.SNInstrumentation;

@SuppressLint("NewApi")
public class WapViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private String TargetUrl;
    private RelativeLayout commonWapLayout;
    private TextView titleBar;
    /**
     * Read from the protolTag extra; when true, back skips the auth history walk and goes to the
     * default handling.
     */
    private boolean protolTag=false;
    /**
     * Read before the url check, so it is set even when the url is empty.
     */
    private boolean isOverseas;//是否为境外白户开通的访问

    private boolean isAuth;//是否为实名认证流程

    /**
     * Read from the shift extra; it outranks every other back-key flag and makes onReceivedTitle
     * show a fixed title.
     */
    private boolean isShift =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_comm_webview);

        initWebview();

    }

    //初始化Webview
    private void initWebview() {

        mWebView = (WebView) findViewById(R.id.wapview);

        titleBar = (TextView) this.findViewById(
                R.id.sheet_pay_wapview_title_tv);
        commonWapLayout = (RelativeLayout) findViewById(R.id.pay_common_wap_layout);
        // The title layout starts hidden and only onReceivedTitle in the shift flow shows it.
        commonWapLayout.setVisibility(View.GONE);
        // removeJavascriptInterface exists from API 11 on, so the calls are guarded. Each removes
        // a bridge name the platform WebView may register by itself, and any failure is ignored.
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
        // Cookies are synced before the first load, so that load already sees them.
        WebViewCookieUtils.syncCookie(this);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        // Scripts may open windows without a user gesture.
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setHorizontalFadingEdgeEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        webSetting.setAllowFileAccess(true);

        // Pages loaded from file URLs may not read other files or other origins; these setters
        // exist only from API 16.
        if (Build.VERSION.SDK_INT >= 16) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }

        // No cache is used, so every load goes to the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setSavePassword(false);

        // The default user agent gets a client-type and app-version suffix that pages can read.
        webSetting.setUserAgentString(webSetting.getUserAgentString()
                .concat(";ClientType/Android;SNYifubao/" + DeviceInfoUtil.getVerName(getApplicationContext())));

        // Returning true consumes every long press, so the WebView shows no selection or link
        // menu.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                return true;
            }
        });
        mWebView.requestFocus();
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Without extras nothing loads and all flags keep their false defaults. With an empty url,
        // only a toast appears and isAuth, protolTag and shift are not read.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            TargetUrl = bundle.getString("url");
            isOverseas = bundle.getBoolean("isOverseas");
            if (TextUtils.isEmpty(TargetUrl)) {
                ToastUtil.showMessage("网络地址为空");
            } else {
                if (bundle.containsKey("isAuth")) {
                    isAuth = bundle.getBoolean("isAuth");
                }
                if (bundle.containsKey("protolTag")) {
                    protolTag = bundle.getBoolean("protolTag");
                }

                if (bundle.containsKey("shift")) {
                    isShift = bundle.getBoolean("shift");
                }
                SNInstrumentation.loadUrl(mWebView, TargetUrl);
            }

        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it confirms the JsResult so
     * the page's alert() returns.
     */
    private void showAlertDialog(String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key checks run in a fixed order: shift, then isOverseas, then protolTag, then
        // isAuth. For example, with isOverseas and isAuth both true, the overseas abandon dialog
        // wins and the WebView history is not walked.
        if(keyCode == KeyEvent.KEYCODE_BACK && isShift) {
            return super.onKeyDown(keyCode, event);
        }
        if(keyCode == KeyEvent.KEYCODE_BACK && isOverseas){
            // Passing true picks the overseas abandon text.
            showBackDialog(true);
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_BACK && protolTag) {
            if(mWebView!=null && keyCode == KeyEvent.KEYCODE_BACK) {
                super.onKeyDown(keyCode, event);
            }

        } else if(keyCode == KeyEvent.KEYCODE_BACK && isAuth) {
            // In the auth flow, back first walks the WebView history. On the first page it shows
            // the abandon dialog and consumes the key.
            if (mWebView!=null && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            showBackDialog(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The parameter shadows the field, so the text follows the argument: true from the overseas
     * branch, false from the auth branch.
     */
    private void showBackDialog(boolean isOverseas){
        Bundle dialogBundle = new Bundle();
        dialogBundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(dialogBundle, R.string.paysdk_confrim);
        if(isOverseas) {
            CustomDialog.setContent(dialogBundle, "是否放弃实名认证？");
        }else {
            CustomDialog.setContent(dialogBundle, "尚未完成高级实名认证，确定放弃当前操作？");
        }
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                // 返回0，放弃
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        CustomDialog.show(getSupportFragmentManager(), dialogBundle);
    }


    @Override
    protected void onDestroy() {
        // The WebView is hidden, cleared and removed from its parent before destroy(), because a
        // WebView should be detached from the view system before it is destroyed.
        if(mWebView!=null){
            mWebView.setVisibility(View.GONE);
            mWebView.clearHistory();
            ((ViewGroup)mWebView.getParent()).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        try {
            // Leftover decor children are removed, and a failure here is only logged so
            // super.onDestroy still runs.
            ViewGroup view = (ViewGroup) getWindow().getDecorView();
            view.removeAllViews();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        super.onDestroy();
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.d("ChromeClient", "onReceivedTitle");
            // Both views are hidden on every title update and shown again with a fixed title only
            // in the shift flow. The page's own title is never displayed.
            titleBar.setVisibility(View.GONE);
            commonWapLayout.setVisibility(View.GONE);
            if (isShift) {
                commonWapLayout.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setText("账户类型");
            }
            super.onReceivedTitle(view, title);
        }


        @SuppressWarnings("unused")
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            showAlertDialog(message, result);
            // Returning true tells the WebView the alert is handled by the custom dialog.
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Returning true stops any default prompt dialog. The result is cancelled here.
            result.cancel();
            return true;
        }
    }
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("WapViewActivity", "shouldOverrideUrlLoading-url=" + url);
            // Default handling is kept after logging, so links keep loading inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels the load. No dialog or way to proceed is offered.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            LogUtils.d("errorCode", errorCode + "");
            try {
                // Loading stops at the first reported error, and the default error handling still
                // runs afterwards.
                mWebView.stopLoading();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.i("WapViewActivity", "onPageStarted-url=" + url);

            // Each new URL is matched exactly against ConfigNetwork targets. The registration or
            // completion target redirects to the identity page, the identity target finishes with
            // result 1, the auth target with result 2, and the shift target finishes without
            // setting a result. For example, when the auth target starts loading, setResult(2) and
            // finish() run at once.
            if(ConfigNetwork.getInstance().epwmRegistTarget.equals(url) || ConfigNetwork.getInstance().epwmCompleteTarget
                    .equals(url)) {
                SNInstrumentation.loadUrl(mWebView, ConfigNetwork.getInstance().epwmIdentity);
            } else if(ConfigNetwork.getInstance().epwmIdentityTarget.equals(url)) {
                setResult(1);
                finish();
            } else if(ConfigNetwork.getInstance().authCompletTarget.equals(url)){
                setResult(2);
                finish();
            } else if(ConfigNetwork.getInstance().shiftCompletTarget.equals(url)){
                finish();
            }

            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i("WebViewClient", "pageFinish");
            LogUtils.i("WebViewClient", url);
            super.onPageFinished(view, url);
        }
    }
}
