/*
 * Shows a pop-up with a title and a WebView page, plus a progress bar that tracks page loading.
 * Callers create it, call initCustomPop with the page address and title, and then call
 * showPopWindow to place it at the bottom of the window that holds the anchor view. A click on the
 * bottom view or on the base class's root view closes it through onClick.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;

public class SdkPopWindow extends BasePopUpWindow implements View.OnClickListener {
    private RelativeLayout mBottomView;
    private TextView titltView;
    private WebView webViewPop;
    private ProgressBar progressBar;
    public static int screenHeight;




    public SdkPopWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.transfer_sms_pop_fragment, null), width, height);
    }

    @Override
    public void initViews() {
        mBottomView = (RelativeLayout) findViewById(R.id.sdk2_pop_bottom);
        titltView = (TextView) findViewById(R.id.sdk_protol_title);
        webViewPop = (WebView) findViewById(R.id.sdk_wv_pop_sdk);
        progressBar = (ProgressBar) findViewById(R.id.sdk_pb_pop_loading);

    }

    @Override
    public void initEvents() {
        mBottomView.setOnClickListener(this);
        // popRootView is a field of the base class, and a click on it closes the pop-up just as a
        // click on the bottom view does.
        popRootView.setOnClickListener(this);

    }

    @Override
    public void init() {
    }


    public void initCustomPop(String url, String titleStr) {
        titltView.setText(titleStr);
        // The WebView fills its parent's width and takes its height from the page content,
        // replacing whatever size the layout file gave it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webViewPop.setLayoutParams(params);
        // Set before loadUrl so that progress reports from the first load reach this client.
        webViewPop.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, reports of 30 and then 70 show the bar and set it to 30 and then
                // 70. A report of 100 hides it, and a later load that reports below 100 shows it
                // again.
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
        webViewPop.loadUrl(url);
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void showPopWindow(View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
