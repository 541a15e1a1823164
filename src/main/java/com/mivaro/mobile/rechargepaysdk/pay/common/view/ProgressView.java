/*
 * Singleton that shows a progress overlay inside an activity's content. Each show call inflates a
 * fresh dialog layout, wraps it in a transparent LinearLayout and adds that to a host view found
 * by a fixed id. dismissProgress removes the overlay and clears the references. The fields
 * describe only the latest overlay, so a second show before dismissing replaces them, and
 * dismissProgress then removes only the newer one. isBack decides whether overlay taps and the
 * back key may dismiss it.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;

/**
 * 用户定制进度等待框
 *
 */

public class ProgressView {

	private static ProgressView mInstance;
	/**全局的fragment*/
	private ViewGroup mFragmentView;
	private TextView mProgressText;
	/**dialogView*/
	private View mDialogView;
	/**包裹dialogView的外层布局*/
	private LinearLayout mFLayout;

	/**
	 * True keeps the overlay up; false lets an overlay tap or the back key dismiss it. The
	 * String-only and resource-only overloads pass true.
	 */
	private boolean isBack = false;

	private ProgressView(){}
	public static synchronized ProgressView getInstance(){
		if(mInstance == null){
			mInstance = new ProgressView();
		}
		return mInstance;
	}

	/**
	 * 显示进度框
	 * @param context
	 * @param resId
	 * @param isback
	 */
	public void showProgressView(Activity context, int resId, boolean isback) {
		showProgressView(context, ResUtil.getString(resId), isback);
	}
	/**
	 * 显示进度框
	 * @param context
	 * @param resId
	 */
	public void showProgressView(Activity context, int resId) {
		showProgressView(context, ResUtil.getString(resId), true);
	}
	/**
	 * 显示进度框
	 * @param context
	 * @param str
	 */

	public void showProgressView(Activity context, String str){
		showProgressView(context, str, true);
	}

	public void showDilaogProgressView(Activity context, String str) {
		dialogProgressView(context, str, true);
	}
	/**
	 * 显示进度框
	 * @param context
	 * @param loading_text
	 * @param isback
	 */
	public void showProgressView(Activity context, String loading_text, boolean isback) {
		mDialogView = context.getLayoutInflater().inflate(R.layout.recharge_dialog_progress, null);
		mProgressText = (TextView) mDialogView.findViewById(R.id.progress_txt);
		mFragmentView = (ViewGroup)context.getWindow().findViewById(R.id.layout_base);
		isBack = isback;
		mFLayout = new LinearLayout(context);
		if(!TextUtils.isEmpty(loading_text)) {
			mProgressText.setText(loading_text);
		}
		init();
	}

	/**
	 * Same as showProgressView except for the host id it looks up.
	 */
	public void dialogProgressView(Activity context, String loading_text, boolean isback) {
		mDialogView = context.getLayoutInflater().inflate(R.layout.recharge_dialog_progress, null);
		mProgressText = (TextView) mDialogView.findViewById(R.id.progress_txt);
		mFragmentView = (ViewGroup)context.getWindow().findViewById(R.id.skd2_base_content);
		isBack = isback;
		mFLayout = new LinearLayout(context);
		if(!TextUtils.isEmpty(loading_text)) {
			mProgressText.setText(loading_text);
		}
		init();
	}

	/**
	 * 进度框加载布局初始化
	 */
	private void init() {
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mFLayout.setLayoutParams(relativeParams);
		mFLayout.setBackgroundColor(ResUtil.getColor(R.color.paysdk_transparent));
		LinearLayout.LayoutParams s = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		s.gravity = Gravity.CENTER;
		// These margins are raw pixels, not density-independent units.
		s.setMargins(20, 0, 20, 0);
		mFLayout.addView(mDialogView, s);
		addDialogContentView();
	}

	/**
	 * 通过使用activity的内容显示进度框
	 */
	private void addDialogContentView() {
		// If no host is found, the overlay is built but never attached, and dismissProgress then
		// only resets the fields.
		if((mFragmentView != null)) {
			mFragmentView.addView(mFLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		mFLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//拦截点击，避免后面的view也点击生效
				if (!isBack) {
					dismissProgress();
				}
			}
		});
	}

	/**
	 * 终止进度框
	 */
	public void dismissProgress(){
		if(mFragmentView != null && mFLayout != null){
			mFragmentView.removeView(mFLayout);
		}
		reset();
	}

	/**
	 * 控制返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		// Trace: back with isBack true returns false. Back with isBack false and an overlay
		// showing dismisses it and returns false. Back after reset (isBack false, fields null)
		// returns true. Any other key returns true.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			//点击返回键可否关闭页面
			if(!isBack) {
				if(mFragmentView != null && mDialogView != null && mFLayout != null){
					dismissProgress();
				} else {
					isConsume = true;
				}
			}
		} else {
			isConsume = true;
		}
		return isConsume;
	}

	/**
	 * mProgressText still points at the old view; it is replaced on the next show call.
	 */
	private void reset() {
		isBack = false;
		mDialogView = null;
		mFragmentView = null;
		mFLayout = null;
	}
}
