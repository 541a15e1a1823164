/*
 * Builds one full-size RelativeLayout overlay holding an inflated loading view and an error view,
 * attaches it to a host ViewGroup at construction, then switches it between loading, error and
 * hidden states. The host is either looked up in the activity window by id or passed in directly.
 * If the host is null, nothing is attached and display calls only change detached views. Display
 * methods make the overlay visible and show the matching child, and hide methods hide the overlay
 * again. remove detaches it for good, since nothing re-adds it.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;

/**
 * 通用的loading和error提示view, 支持2种被调用方式
 * 1.作用在activity上，提供viewGroup用
 * 2.作用在dialog上，提供fragment用
 * 作用在activity上的构造参数提供的是fragmentId，方便setContentView()的时候和LoadView共同显示
 *
 */

public class LoadView {
	private View mLoadView;
	private View mErrorView;
	private RelativeLayout mLayout;

	private ViewGroup mFragmentView;
	/**
	 * One-shot flag: the next displayErrorView call hides the retry text and resets the flag to
	 * false.
	 */
	private boolean mHideRetry;// 错误信息View隐藏重试

	public interface Retry {
		/**
		 * 重新加载dialog fragment.
		 */
		void retry();
	}

	/**
	 * @param act      activity
	 * @param fragmentId the fragment resource id
	 */
	public LoadView(Activity act, int fragmentId) {
		mLoadView = act.getLayoutInflater().inflate(R.layout.recharge_loading,
				null);
		mErrorView = act.getLayoutInflater().inflate(
				R.layout.recharge_loaderror, null);
		// The looked-up view must be a ViewGroup or the cast throws. An id not found in the window
		// leaves mFragmentView null.
		mFragmentView = (ViewGroup) act.getWindow().findViewById(fragmentId);
		mLayout = new RelativeLayout(act);
		init();
	}

	/**
	 * @param act          activity
	 * @param viewGroup 提供viewgroup(dialogfragment,progressdialogfragment会用到)
	 */
	public LoadView(Activity act, ViewGroup viewGroup) {
		mLoadView = act.getLayoutInflater().inflate(R.layout.recharge_loading,
				null);
		mErrorView = act.getLayoutInflater().inflate(
				R.layout.recharge_loaderror, null);
		mFragmentView = viewGroup;
		mLayout = new RelativeLayout(act);
		init();
	}

	/**
	 * 初始化，提供给构造函数用
	 */
	private void init() {
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLayout.addView(mLoadView, relativeParams);
		mLayout.addView(mErrorView, relativeParams);
		LinearLayout.LayoutParams s = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// When a host exists, these params are replaced by the ones passed to addView in
		// addLoadView.
		mLayout.setLayoutParams(s);
		addLoadView();
	}

	/**
	 * 通过AsyncTask的execute函数特性实现的点击后可重新调用AsyncTask接口
	 *
	 * @param allowRetry task为null时，不需要重试
	 */
	public void displayErrorView(final AsyncTask<Void, Void, ?> allowRetry) {
		displayErrorView(null, allowRetry);
	}

	/**
	 * 通过Retry接口实现的点击后可以重新调用Fragment
	 *
	 * @param allowRetry fragment
	 */
	public void displayErrorView(Retry allowRetry) {
		displayErrorView(null, allowRetry);
	}

	/**
	 * 带错误信息的AsyncTask错误信息提示函数，如过需要重新调用的话，就可以构建可复用的AsyncTask， 调用处需要重写构造函数，提供相应的参数
	 *
	 * @param errorMsg  errorMsg
	 * @param allowRety 点击重试时执行的task
	 */

	public void displayErrorView(String errorMsg,
								 final AsyncTask<Void, Void, ?> allowRety) {
		mErrorView.setVisibility(View.VISIBLE);
		// The empty listener makes the error view consume taps so they do not reach views under
		// the overlay.
		mErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});
		mLayout.setVisibility(View.VISIBLE);
		mLayout.setBackgroundColor(Color.WHITE);
		if (errorMsg != null) {
			TextView errorMsgText = (TextView) mErrorView
					.findViewById(R.id.errorMsg);
			errorMsgText.setText(errorMsg);
		}
		TextView errorTx = (TextView) mErrorView.findViewById(R.id.errorTx);
		if (mHideRetry) {
			errorTx.setVisibility(View.GONE);
			mHideRetry = false;
		} else {
			SpannableString ss = new SpannableString(
					ResUtil.getString(R.string.paysdk_retry));
			UnderlineSpan underlineSpan = new UnderlineSpan();
			ss.setSpan(underlineSpan, 0, ss.length(), 0);
			errorTx.setText(ss);
			errorTx.setVisibility(View.VISIBLE);
			// Clearing first means a null task leaves the retry text unclickable instead of
			// keeping the previous call's action.
			errorTx.setOnClickListener(null);
			if (allowRety != null) {
				errorTx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideErrorView();
						// AsyncTask.execute runs a given instance only once and throws
						// IllegalStateException on a second call, so each error display needs a
						// fresh task for retry to work again.
						allowRety.execute();
					}
				});
			}
		}
	}

	/**
	 * 带错误信息的Fragment错误信息提示函数，如果Fragment能够被重新调用，就要实现Fragment的retry接口
	 *
	 * @param errorMsg  errorMsg
	 * @param allowRety fragment
	 */
	public void displayErrorView(String errorMsg, final Retry allowRety) {
		mErrorView.setVisibility(View.VISIBLE);
		mErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Like the AsyncTask variant, this makes the overlay visible.
		mLayout.setVisibility(View.VISIBLE);
		mLayout.setBackgroundColor(Color.WHITE);
		if (errorMsg != null) {
			TextView errorMsgText = (TextView) mErrorView
					.findViewById(R.id.errorMsg);
			errorMsgText.setText(errorMsg);
		}
		TextView errorTx = (TextView) mErrorView.findViewById(R.id.errorTx);
		if (mHideRetry) {
			errorTx.setVisibility(View.GONE);
			mHideRetry = false;
		} else {
			SpannableString ss = new SpannableString(
					ResUtil.getString(R.string.paysdk_retry));
			UnderlineSpan underlineSpan = new UnderlineSpan();
			ss.setSpan(underlineSpan, 0, ss.length(), 0);
			errorTx.setText(ss);
			errorTx.setVisibility(View.VISIBLE);
			// Unlike the AsyncTask variant, the old listener is not cleared here. With a null
			// allowRety, the retry text keeps whatever action an earlier call set.
			if (allowRety != null) {
				errorTx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideErrorView();
						allowRety.retry();
					}
				});
			}
		}
	}

	/**
	 * displayInfo
	 *
	 * @param info 加载提示文字
	 */
	public void displayInfo(String info) {
		if (info != null) {
			TextView editText = (TextView) mLoadView
					.findViewById(R.id.loading_txt);
			editText.setText(info);
		}
	}

	/**
	 * displayLoadView
	 */
	public void displayLoadView() {
		displayLoadView(null);
	}

	public void displayLoadView(int loadingTxtId) {
		displayLoadView(ResUtil.getString(loadingTxtId));
	}

	/**
	 * 设定加载的时候的文字提示
	 *
	 * @param info 文字
	 */
	public void displayLoadView(String info) {
		mLayout.setVisibility(View.VISIBLE);
		// A null info leaves the previous loading text in place, which displayLoadView() relies
		// on.
		if (info != null) {
			TextView editText = (TextView) mLoadView
					.findViewById(R.id.loading_txt);
			editText.setText(info);
		}
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//避免可以点击view使后面的view也点击生效
			}
		});
		//设定loading背景色
		mLayout.setBackgroundResource(R.drawable.rechargepaysdk_bg_whole_gray);
		mLoadView.setVisibility(View.VISIBLE);
	}

	public void hideErrorView() {
		// Only the error child is set GONE. A loading child left VISIBLE stays so and shows again
		// the next time the overlay is made visible.
		mErrorView.setVisibility(View.GONE);
		mLayout.setVisibility(View.GONE);
		mLayout.setBackgroundColor(Color.TRANSPARENT);
	}

	public void hideLoadView() {
		// Hiding either child hides the whole overlay, so an error view still showing disappears
		// with it but keeps its VISIBLE state.
		mLoadView.setVisibility(View.GONE);
		mLayout.setVisibility(View.GONE);
		mLayout.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * remove
	 */
	public void remove() {
		if (mFragmentView != null) {
			mFragmentView.removeView(mLayout);
		}
	}

	/**
	 * setHideRetry
	 *
	 * @param value 下次显示错误信息时是否隐藏重试
	 */
	public void setHideRetry(boolean value) {
		mHideRetry = value;
	}

	private void addLoadView() {
		if (mFragmentView != null) {
			mFragmentView.addView(mLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Both children start GONE while the overlay itself stays VISIBLE with no background. It
		// is present but shows nothing until a display call.
		mLoadView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
	}
}
