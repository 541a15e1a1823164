/*
 * Bottom popup that shows a title and a web page with a loading bar. initViews finds the views and
 * removes the searchBoxJavaBridge_ object from the WebView. initEvents makes taps on the bottom
 * view or the root view dismiss the popup and registers onDismiss. initCustomPop sets the title
 * and starts loading the URL. onDismiss detaches and destroys the WebView, so each instance serves
 * a single showing.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.statistics.tools.SNInstrumentation;

public class SdkPopWindow extends BasePopUpWindow implements
        View.OnClickListener, PopupWindow.OnDismissListener {

    private TextView titltView;
    public static int screenHeight;
    private RelativeLayout mBottomView;

    private WebView webViewPop;
    private ProgressBar progressBar;

    public SdkPopWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.paysdk2_sms_pop_fragment, null),
                width, height);
    }

    @Override
    public void initViews() {
        mBottomView = (RelativeLayout) findViewById(R.id.sdk2_pop_bottom);
        titltView = (TextView) findViewById(R.id.sdk_protol_title);
        webViewPop = (WebView) findViewById(R.id.sdk_wv_pop_sdk);
		// removeJavascriptInterface exists only from API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webViewPop.removeJavascriptInterface("searchBoxJavaBridge_");
		}
        progressBar = (ProgressBar) findViewById(R.id.sdk_pb_pop_loading);
    }

    @Override
    public void initEvents() {
        mBottomView.setOnClickListener(this);
        popRootView.setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void init() {

    }

    public void initCustomPop(String url, String titlestr) {
        titltView.setText(titlestr);
        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webViewPop.setLayoutParams(params);
        // Stops the WebView from offering to save passwords typed into the page.
        webViewPop.getSettings().setSavePassword(false);
        webViewPop.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 means loading is finished, so the bar hides; a lower value shows the bar
                // again if it was hidden and sets its level, e.g. 40 sets level 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Loads the URL through SNInstrumentation.loadUrl, not by calling webViewPop.loadUrl
        // directly.
        SNInstrumentation.loadUrl(webViewPop,url);
    }

    @Override
    public void onClick(View arg0) {
        dismiss();
    }

    public void showPopWindow(View rootView) {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss() {
        // The WebView is hidden, its history cleared, then it is detached from its parent and
        // destroyed, in that order; initCustomPop must not be called on this instance afterwards.
        if (null != webViewPop) {
            webViewPop.setVisibility(View.GONE);
            webViewPop.clearHistory();
            ((ViewGroup) webViewPop.getParent()).removeView(webViewPop);
            webViewPop.destroy();
        }
    }
}
