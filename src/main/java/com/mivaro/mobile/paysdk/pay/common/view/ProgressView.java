/*
 * Shows a loading overlay inside the activity's own view tree, not in a dialog window, through one
 * shared instance. Each show method inflates the progress layout and finds a container by id in
 * the activity window, using a different id per method. It wraps the layout in a transparent
 * full-size LinearLayout and adds it there. dismissProgress removes that wrapper and clears all
 * state. isBack holds the cancelable flag of the last show and governs both the tap handler and
 * onKeyDown, which acts only when the host passes key events to it.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

/**
 * 进度弹窗
 * 
 */
public class ProgressView {
	private static ProgressView mInstance;
	private boolean isBack = false;
	private LinearLayout mFLayout;

	private View mDialogView;
	private TextView mProgressText;
	private ViewGroup mFragmentView;

	private ProgressView() {
	}

	/**
	 * Creates the single instance on first use; synchronized, so two threads cannot each create
	 * one.
	 */
	public static synchronized ProgressView getInstance() {
		if (mInstance == null) {
			mInstance = new ProgressView();
		}
		return mInstance;
	}

	public void showProgressView(Activity act, int loadingTextId, boolean cancelable) {
		showProgressView(act, ResUtil.getString(loadingTextId), cancelable);
	}

	public void showProgressView(Activity act, int loadingTextId) {
		showProgressView(act, ResUtil.getString(loadingTextId), true);
	}

	public void showProgressView(Activity act, String str) {
		showProgressView(act, str, true);
	}

	public void showDilaogProgressView(Activity act, String str) {
		dialogProgressView(act, str, true);
	}
	
	public void showProgressView(Activity act, String loading_text, boolean cancelable) {

		// A destroyed activity gets no overlay. If the window has no layout_base view,
		// addDialogContentView skips the add and nothing appears.
		if (!ActivityUtil.isActivityDestory(act)) {
			mDialogView = act.getLayoutInflater().inflate(R.layout.paysdk_dialog_progress, null);
			mProgressText = (TextView) mDialogView.findViewById(R.id.progress_txt);
			mFragmentView = (ViewGroup) act.getWindow().findViewById(R.id.layout_base);
			isBack = cancelable;
			mFLayout = new LinearLayout(act);
			// An empty or null text keeps the default text from the progress layout.
			if (!TextUtils.isEmpty(loading_text)) {
				mProgressText.setText(loading_text);
			}
			init();
		}
	}

	public void showNewProbressVew(Activity act, String loading_text, boolean cancelable) {
		if (!ActivityUtil.isActivityDestory(act)) {
			mDialogView = act.getLayoutInflater().inflate(R.layout.paysdk_dialog_progress, null);
			mProgressText = (TextView) mDialogView.findViewById(R.id.progress_txt);
			mFragmentView = (ViewGroup) act.getWindow().findViewById(R.id.sheet_pay_base_container);
			isBack = cancelable;
			mFLayout = new LinearLayout(act);
			if (!TextUtils.isEmpty(loading_text)) {
				mProgressText.setText(loading_text);
			}
			init();
		}
	}
	
	public void dialogProgressView(Activity act, String loading_text, boolean cancelable) {
		if (!ActivityUtil.isActivityDestory(act)) {
			mDialogView = act.getLayoutInflater().inflate(R.layout.paysdk_dialog_progress, null);
			mProgressText = (TextView) mDialogView.findViewById(R.id.progress_txt);
			mFragmentView = (ViewGroup) act.getWindow().findViewById(R.id.skd2_base_content);
			isBack = cancelable;
			mFLayout = new LinearLayout(act);
			if (!TextUtils.isEmpty(loading_text)) {
				mProgressText.setText(loading_text);
			}
			init();
		}
	}

	private void init() {
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mFLayout.setLayoutParams(params);
		mFLayout.setBackgroundColor(ResUtil.getColor(R.color.paysdk_transparent));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// Margins are raw pixels, not dp.
		layoutParams.setMargins(20, 0, 20, 0);
		mFLayout.addView(mDialogView, layoutParams);
		addDialogContentView();
	}

	private void addDialogContentView() {
		if (mFragmentView != null) {
			mFragmentView.addView(mFLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// A tap dismisses only when isBack is false, i.e. the show call passed cancelable false;
		// with true, the wrapper still takes the taps, so views underneath get none.
		mFLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isBack) {
					dismissProgress();
				}
			}
		});
	}

	public void dismissProgress() {
		if (mFragmentView != null && mFLayout != null) {
			mFragmentView.removeView(mFLayout);
		}
		reset();
	}

	/**
	 * Returns false for back when the overlay was cancelable or has just been dismissed. It
	 * returns true for back when isBack is false and no overlay is set up, and true for every
	 * other key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isBack) {
				if (mFragmentView != null && mDialogView != null && mFLayout != null) {
					dismissProgress();
				} else {
					handled = true;
				}
			}
		} else {
			handled = true;
		}
		return handled;
	}

	/**
	 * Runs after every dismissal, so a later dismiss or back press finds null views and leaves the
	 * layout alone.
	 */
	private void reset() {
		isBack = false;
		mDialogView = null;
		mFragmentView = null;
		mFLayout = null;
	}
}
