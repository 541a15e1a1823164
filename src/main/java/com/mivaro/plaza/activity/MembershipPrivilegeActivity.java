/*
 * Shows a membership-privilege web page whose address comes from the intent extra "rightsUrl",
 * beneath a top bar with a white header, a purple title and a back button. initViews sets up the
 * bar and the WebView, chooses a page-fitting mode from the device model, and loads the page
 * through the statistics instrumentation. The same instrumentation is told to quit the WebView in
 * onDestroy.
 */
package com.mivaro.plaza.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivaro.plaza.R;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.statistics.tools.SNInstrumentation;

/**
 *  会员权益
 *
 */

public class MembershipPrivilegeActivity extends BaseActivity implements View.OnClickListener{
    private String rightsUrl;
    private WebView mWebView;
    private TopbarView mTopbarView;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_membership_privilege);
        setStatisticsTitle("我的-我的会员卡-会员特权");
    }

    @Override
    protected void initViews() {
        // 获取传递上来的url地址
        rightsUrl = getIntent().getStringExtra("rightsUrl") != null ? getIntent().getStringExtra("rightsUrl") : "";
        // rightsUrl falls back to an empty string when the extra is absent, so the load call below
        // never receives null.
        mTopbarView = (TopbarView) findViewById(R.id.activity_membership_privilege_topbar);
        mTopbarView.setViewByData("会员特权", this);
        mTopbarView.setUpDownImgGone();
        mTopbarView.setRightLayoutGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
        mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
        mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
        // 设置状态栏的背景色
        if (BarResult != 0) {
            // The status bar is tinted only when the inherited BarResult is non-zero.
            ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
        }
        mWebView = (WebView) findViewById(R.id.img_webview);
        // 设置是否支持JavaScript
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        // A fixed list of device models gets a wide viewport scaled to overview; every other
        // device gets single-column layout instead.
        if (Build.MODEL.equals("MI 3") || Build.MODEL.equals("MX4 Pro")
                || Build.MODEL.equals("C8817D")
                || "HUAWEI P8max".equals(Build.MODEL)
                || "GT-I9200".equals(Build.MODEL)
                || "m2 note".equals(Build.MODEL)
                || "SM-A8000".equals(Build.MODEL)
                || Build.MODEL.equals("MI 2S")
        ) {
            // 设置加载进来的页面自适应手机屏幕
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        } else {
            // 让html页面适应WebView
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        SNInstrumentation.loadUrl(mWebView, rightsUrl);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the top bar's back area is handled, and it behaves like the system back key.
            case R.id.top_bar_left_layout:
                onBackPressed();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SNInstrumentation.quitWebView(mWebView);
    }
}
