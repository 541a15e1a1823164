/*
 * Builds intents that open a web view page with a "background" extra and starts them from the held
 * context. Each public entry point fills its extras and hands off to the private startActivity.
 * That method adds the new-task flag for non-activity contexts and, if set at construction,
 * finishes the calling activity afterward. The two methods that use an action string also attach a
 * shortened statistics title from genWapStatisticTitle when the context is a LoginBaseActivity.
 */
package com.mivaro.mobile.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.login.webview.WebViewActivity;

public class LoginBaseIntent {

	private Context mContext;

	/**
	 * When true, startActivity finishes the calling activity right after launching, but only if
	 * the context is an Activity.
	 */
	private boolean isFinishActivityAfterJump;

	public LoginBaseIntent(Context context) {
		this(context, false);
	}

	public LoginBaseIntent(Context context, boolean isFinishActivityAfterJump) {
		mContext = context;
		this.isFinishActivityAfterJump = isFinishActivityAfterJump;
	}

	private void startActivity(Intent intent) {

		boolean isActivity = mContext instanceof Activity;
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
		// context such as an application context.
		if (!isActivity) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
		if (isFinishActivityAfterJump && isActivity) {
			((Activity) mContext).finish();
		}
	}

	public void toWebview(String background) {
		// A class name configured on LoginApplication takes precedence; otherwise the bundled
		// WebViewActivity opens.
		if (LoginApplication.getInstance().getWebViewClass() != null) {
			Intent intent = new Intent();
			intent.setClassName(mContext, LoginApplication.getInstance().getWebViewClass());
			intent.putExtra("background", background);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, WebViewActivity.class);
			intent.putExtra("background", background);
			startActivity(intent);
		}
	}

	/**
	 * 用于二维码、短链的跳转
	 * @param background
	 * @param isShortUrl
	 */
	public void toWebviewForBarcode(String background, boolean isShortUrl) {
		Intent intent = new Intent("com.mivaro.mobile.login_ebuy.base.webview.WebViewActivity");
		intent.putExtra("background", background);
		intent.putExtra("param_shortcut", isShortUrl);
		if (mContext instanceof LoginBaseActivity) {
			intent.putExtra("webview_source", genWapStatisticTitle(((LoginBaseActivity) mContext).getStatisticsTitle()));
		}
		startActivity(intent);
	}

	public void toWebview(String background, String finishToName) {
		Intent intent = new Intent("com.mivaro.mobile.login_ebuy.base.webview.WebViewActivity");
		intent.putExtra("background", background);
		intent.putExtra("activity_name_on_back", finishToName);
		if (mContext instanceof LoginBaseActivity) {
			intent.putExtra("webview_source", genWapStatisticTitle(((LoginBaseActivity) mContext).getStatisticsTitle()));
		}
		startActivity(intent);
	}

	/**
	 * Keeps at most the first two dash-separated parts, each followed by a dash. "a-b-c" gives
	 * "a-b-" and "a" gives "a-". "" gives "-" because splitting an empty string yields one empty
	 * part, and null gives null.
	 */
	public String genWapStatisticTitle(String title) {
		String wapStatisticTitle = null;
		if (title != null) {
			final String splitString = "-";
			String[] statisticSource = title.split(splitString);
			if (statisticSource != null) {
				int len = statisticSource.length;
				StringBuilder sb = new StringBuilder();
				if (len > 0) {
					sb.append(statisticSource[0]).append(splitString);
				}
				if (len > 1) {
					sb.append(statisticSource[1]).append(splitString);
				}
				wapStatisticTitle = sb.toString();
			}
		}
		return wapStatisticTitle;
	}

}
