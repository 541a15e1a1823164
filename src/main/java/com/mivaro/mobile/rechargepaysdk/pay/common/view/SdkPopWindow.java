/*
 * Bottom popup that shows a titled web page, with a progress bar while the page loads. initViews
 * and initEvents wire the views. initCustomPop then sets the title, loads the URL and tracks
 * progress, and showPopWindow anchors the popup to the bottom of the screen. A tap on the bottom
 * area or on the root view closes it.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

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

import com.mivaro.mobile.rechargepaysdk.pay.R;

/**
 * 底部弹出的网页弹窗
 */
public class SdkPopWindow extends BasePopUpWindow implements View.OnClickListener {

	public static int screenHeight;

	private RelativeLayout mBottomView;
	private TextView titltView;

	private WebView webViewPop;
	private ProgressBar progressBar;

	public SdkPopWindow(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.recharge_sms_pop_fragment, null), width, height);
	}

	@Override
	public void initViews() {
		mBottomView = (RelativeLayout)findViewById(R.id.sdk2_pop_bottom);
		titltView = (TextView)findViewById(R.id.sdk_protol_title);

		webViewPop = (WebView)findViewById(R.id.sdk_wv_pop_sdk);
		progressBar = (ProgressBar)findViewById(R.id.sdk_pb_pop_loading);
	}

	@Override
	public void initEvents() {
		mBottomView.setOnClickListener(this);
		// popRootView is inherited; listening on it as well as on mBottomView means taps on the
		// root also dismiss the popup.
		popRootView.setOnClickListener(this);
	}

	@Override
	public void init() {
	}

	public void initCustomPop(String url,String titleStr) {
		titltView.setText(titleStr);
		
		// Width fills the parent and height wraps the page, so the web view grows with the loaded
		// content.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		webViewPop.setLayoutParams(params);
		webViewPop.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
				// Below 100 the bar is shown and set to the new value; at 100 it is hidden, so a
				// later load shows it again from its first partial value.
				if (newProgress != 100) {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setVisibility(View.GONE);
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

	public void showPopWindow(View targetView) {
		showAtLocation(targetView, Gravity.BOTTOM, 0, 0);
	}

}
