/*
 * Shows a protocol page in a WebView. The title comes from the "name" extra, or from the default
 * protocol title resource when that extra is absent. A zoomable WebView is created, loaded from
 * the "url" extra through SNInstrumentation.loadUrl and inserted into a fixed slot of the base
 * layout.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.statistics.tools.SNInstrumentation;

/**
 * 协议页面
 */
public class QPayProtocolActivity extends BaseActivity {
    private WebView mWebview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras at all, no title is set here.
        if (getIntent()!= null && getIntent().getExtras()!= null){
            if (getIntent().getExtras().containsKey("name")){
                setHeadTitle(getIntent().getExtras().getString("name"));
            }else {
                setHeadTitle(R.string.paysdk_qpay_protocol_title);
            }
        }
        FrameLayout topLayout = (FrameLayout) getTopView();
        // Expects the top view's second child to be a LinearLayout whose second child is a
        // FrameLayout; any other structure makes these casts fail.
        LinearLayout parentLayout = (LinearLayout) topLayout.getChildAt(1);
        FrameLayout webParentLayout = (FrameLayout) parentLayout.getChildAt(1);
        mWebview = new WebView(this);
        WebSettings setting = mWebview.getSettings();
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the WebView fill its FrameLayout slot.
        mWebview.setLayoutParams(params);
        SNInstrumentation.loadUrl(mWebview, getIntent().getExtras().getString("url"));
        webParentLayout.addView(mWebview);
    }

}
