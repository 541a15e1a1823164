/*
 * Hosts a WebView for an identity-verification web flow, loading the address passed in the
 * launching Intent's "url" extra and turning page events into activity results. onCreate inflates
 * the layout, then initWebview configures settings, user agent, cookies and the two client classes
 * before the first load. Pages talk back through JavaScript prompts: MyWebChromeClient hands the
 * prompt text to parseJSJson, and H5JsParseUnit acts on it by opening UploadImageActivity and
 * finishing with result code 1. Reaching the configured completion URL, or confirming the back
 * dialog, finishes with result code 2.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.auth.UploadImageActivity;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.statistics.tools.SNInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthWapActivity extends BaseActivity {
    private WebView mWebView;
    /**
     * Address read from the Intent extras in initWebview; it stays null when no extras were
     * passed.
     */
    private String url;
    private TextView titleBar;
    // 通用的webview父布局
    private RelativeLayout commonWapLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_kernel_comm_webview);
        initWebview();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebview() {
        mWebView = (WebView) findViewById(R.id.wapview);
        titleBar = (TextView) findViewById(R.id.sheet_pay_wapview_title_tv);
        commonWapLayout = (RelativeLayout) findViewById(R.id.pay_common_wap_layout);
        // Hidden at start and hidden again whenever a page title arrives, so the page content
        // fills the screen.
        commonWapLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Older system WebView builds register these JavaScript interface names
                    // themselves; removing them keeps page scripts from calling into them. The
                    // call exists from API 11, which the outer check ensures.
                    mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                    mWebView.removeJavascriptInterface("accessibilityTraversal");
                    mWebView.removeJavascriptInterface("accessibility");
                }
            } catch (Exception e) {
            }
        }

        // Runs before the load at the end of this method, so whatever cookies it sets are in place
        // for the first request.
        WebViewCookieUtils.syncCookie(this);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setHorizontalFadingEdgeEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        webSetting.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 16) {
            // File access stays on, but pages loaded from file URLs may not read other file URLs
            // or reach other origins; these setters exist from API 16.
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        // Every load goes to the network instead of reusing cached pages.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setSavePassword(false);
        // 增加User-Agent
        webSetting.setUserAgentString(webSetting.getUserAgentString()
                .concat( ";ClientType/Android" ).concat( ";SNYifubao/"
                        + DeviceInfoUtil.getVerName( getApplicationContext() ) ).concat( ";BUILDER_VERSION/" + KernelConfig.BUILDER_VERSION ) );
        //设置长按网页是否弹出copy选项  true不弹出
        mWebView.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick( View v ) {
                // Consuming the long press stops the WebView from opening its text-selection menu.
                return true;
            }
        } );

        mWebView.requestFocus();
        mWebView.setWebViewClient( new MyWebViewClient() );
        mWebView.setWebChromeClient( new MyWebChromeClient() );
        // With no extras nothing loads and no message appears; with extras but an empty or missing
        // "url", a toast is shown and the WebView stays blank.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString( "url" );
            if (TextUtils.isEmpty( url )) {
                ToastUtil.showMessage( "网络地址为空" );
            } else {
                SNInstrumentation.loadUrl( mWebView, url );
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps back through WebView history while possible and otherwise asks whether to
        // abandon; either way it returns true, so the default Back handling never finishes the
        // activity directly. Other keys go to the superclass.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                showBackDialog();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;

    }

    /**
     * @param message
     * @param result
     * @return void
     * @Description: 显示提示对话框
     */
    private void showAlertDialog(String message, final JsResult result) {
        // The dialog has a single OK button and cannot be cancelled, so the page's alert() call
        // stays blocked until OK calls confirm().
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( "提示" );
        builder.setMessage( message );
        builder.setPositiveButton( android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which ) {
                        result.confirm();
                    }
                } );

        builder.setCancelable( false );
        builder.create();
        builder.show();
    }

    /**
     * The left button only closes the dialog and leaves the page as it was; the right button
     * closes it, sets result code 2 and finishes the activity.
     */
    private void showBackDialog() {
        Bundle args = new Bundle();
        args.putBoolean( "isCancelable", false );
        CustomDialog.setLeftBtnTxt( args, R.string.paysdk_cancel );
        CustomDialog.setRightBtnTxt( args, R.string.paysdk_confrim );
        CustomDialog.setContent( args, "尚未完成高级实名认证，确定放弃当前操作？" );

        CustomDialog.setLeftBtnListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                CustomDialog.dismissDialog();
            }
        } );

        CustomDialog.setRightBtnListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                CustomDialog.dismissDialog();
                setResult( 2 );
                finish();
            }
        } );

        CustomDialog.show( getSupportFragmentManager(), args );
    }

    /**
     * @Description:解析js 提交过来的json格式的数据
     */

    private void parseJSJson(String url, JsPromptResult result) {
        try {
            // The prompt message is expected as JSON, e.g.
            // {"methodName":"idCardTime","jsonValue":"1"}; "jsonValue" is optional and stays null
            // when absent. Malformed JSON or a missing "methodName" throws JSONException, which is
            // logged and the prompt confirmed, so the page script is not left waiting.
            JSONObject jsonObj = new JSONObject( url );
            String methodName = jsonObj.getString( "methodName" );
            String jsonValue = null;
            if (jsonObj.has( "jsonValue" )) {
                jsonValue = jsonObj.getString( "jsonValue" );
            }
            H5JsParseUnit h5json = new H5JsParseUnit();
            h5json.parseH5Method( methodName, jsonValue, result );
        } catch (JSONException e) {
            LogUtils.logException(e);
            result.confirm();
        } catch (NumberFormatException e) {
            result.confirm();
        }

    }

    /**
     * @Description:js json数据解析类
     */

    class H5JsParseUnit {

        /**
         * Two method names are handled, and both open UploadImageActivity with one int extra:
         * "selectImageFromJs" passes it as "position", "idCardTime" as "timePosition". Each
         * answers the prompt, sets result code 1 and finishes. Any other name only confirms the
         * prompt.
         */
        void parseH5Method(String methodName, String jsonValue, JsPromptResult result) {
            if ("selectImageFromJs".equals( methodName )) {
                //上传图片
                Intent intent = new Intent( AuthWapActivity.this, UploadImageActivity.class );
                Bundle bundle = new Bundle();
                // Parsing happens before startActivity, so a bad number throws before anything
                // starts or finishes.
                bundle.putInt( "position", Integer.parseInt( jsonValue ) );
                intent.putExtras( bundle );
                startActivity( intent );
                // The prompt is answered before finish so the calling script gets its reply while
                // the WebView is still alive.
                result.confirm();
                setResult(1);
                finish();
            }else if ("idCardTime".equals( methodName )) {
                Intent intent = new Intent( AuthWapActivity.this, UploadImageActivity.class );
                Bundle bundle = new Bundle();
                bundle.putInt( "timePosition", Integer.parseInt( jsonValue ) );
                intent.putExtras( bundle );
                startActivity( intent );
                result.confirm();
                setResult(1);
                finish();
            } else {
                result.confirm();
            }
        }

    }



    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.d("ChromeClient", "onReceivedTitle");
            // Each title received hides both views; the page title text itself is never displayed.
            titleBar.setVisibility(View.GONE);
            commonWapLayout.setVisibility(View.GONE);
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, final JsResult result) {
            // Returning true tells the WebView the app shows the alert itself; the result is
            // confirmed only from the dialog.
            showAlertDialog(message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            // Prompts serve as the page-to-app channel: the message carries the JSON command,
            // defaultValue is ignored, and returning true suppresses the native prompt dialog.
            parseJSJson( message, result );
            return true;
        }


    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the default, so links keep loading in this WebView and each new page passes
            // through onPageStarted.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (KernelConfig.isDebug()) {
                handler.proceed();
            }else{
                handler.cancel();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.d("errorCode", errorCode + "");
            try {
                // Loading is stopped after an error; any exception from that call is logged
                // instead of escaping the callback.
                mWebView.stopLoading();
            }catch(Exception e){
                LogUtils.logException(e);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.i("WapViewActivity", "onPageStarted-url=" + url);
            // Exact string match against the configured completion address: when a page is about
            // to load there, the activity ends with result code 2 before that page is shown. A
            // differing query string or trailing slash does not match.
            if (ConfigNetwork.getInstance().authCompletTarget.equals(url)){
                setResult(2);
                finish();
            }

            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i("onPageFinished", url);
            super.onPageFinished(view, url);
        }
    }

}
