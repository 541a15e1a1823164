/*
 * Shows a web page in a dialog anchored to the bottom of the screen. The constructor stores the
 * context and URL. onCreate then inflates the layout, removes one JavaScript interface, loads the
 * URL through WebviewStatisticsUtils, wires the close button and sizes the window.
 */
package com.mivaro.mobile.login.custom.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.mivaro.mobile.ebuy.snsdk.statistics.WebviewStatisticsUtils;
import com.mivaro.mobile.login.R;

public class FloatUpWebViewDialog extends Dialog{

	private Context mContext;
	private String mUrl;
	public FloatUpWebViewDialog(Context context,String url) {		
		super(context, R.style.dialog_float_up);		
		mContext = context;
		mUrl = url;
	}
	
	@SuppressLint("InflateParams")	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_float_up_webview, null, false);
		WebView webView = (WebView) rootView.findViewById(R.id.wv_dialog_float_up);
		// removeJavascriptInterface exists only from API 11, hence the version check before
		// removing the interface registered under that name.
		if(Build.VERSION.SDK_INT >= 11){
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		WebviewStatisticsUtils.loadUrl(webView, mUrl);
		rootView.findViewById(R.id.btn_dialog_float_up_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button dismisses the dialog only while it is showing.
				if(FloatUpWebViewDialog.this.isShowing()){
					FloatUpWebViewDialog.this.dismiss();
				}
			}
		});
		setContentView(rootView);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Integer math on nine tenths of the screen height: 1920 pixels gives 1920 * 9 / 10 =
		// 1728.
		params.height = dm.heightPixels * 9 / 10;
		// Touches outside the window cancel the dialog.
		setCanceledOnTouchOutside(true);
	}
	
}
