/*
 * Routes the payment-password flow. It launches the password activity, places the set-password
 * fragment, sends the registration request, and after a payment chooses between the success screen
 * and exiting the SDK. toPasswordRequest keeps the calling fragment in a field because the
 * asynchronous callbacks and showResultDialog use it later. It also shows a progress view that
 * each callback dismisses.
 */
package com.mivaro.mobile.paysdk.pay.password.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.password.manager.PasswordActionCallBackListener;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPaySuccessFragment;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.password.MobilePayPwdActivity;
import com.mivaro.mobile.paysdk.pay.password.MobilePayPwdSetFragment;
import com.mivaro.mobile.paysdk.pay.qpayfirst.PaySuccessActivity;

/**
 * 支付密码管理类
 * 
 */
public class PasswordActionManager {
	/* 密码设置请求工具类 */
	public PasswordActionNetHelper passwordNetHelper;
	private Fragment fragment;

	/**
	 * A new PasswordActionNetHelper is created per call. Both callbacks dismiss the progress first
	 * and return early if the fragment or its activity is gone, so no UI is touched after
	 * destruction.
	 */
	public void toPasswordRequest(Bundle bundle, Fragment fragment) {
		ProgressView.getInstance().showProgressView(fragment.getActivity(),
				ResUtil.getString(R.string.paysdk_loading));
		this.fragment = fragment;

		passwordNetHelper = new PasswordActionNetHelper();
		passwordNetHelper
				.setPasswordCallBack(new PasswordActionCallBackListener() {
					@Override
					public void onSuccess() {
						ProgressView.getInstance().dismissProgress();
						if (ActivityUtil.isFragmentDestory(
								fragment.getActivity(), fragment)) {
							return;
						} else {
							showResultDialog();
						}
					}

					@Override
					public void onError(String msg) {
						ProgressView.getInstance().dismissProgress();
						if (ActivityUtil.isFragmentDestory(
								fragment.getActivity(), fragment)) {
							return;
						} else {
							ToastUtil.showMessage(msg);
							// On failure the message is toasted and the flow still ends as paid. A
							// NewPayBaseFragment's activity is cast to PayBaseSheetActivity to
							// show the success fragment; any other fragment exits the SDK with
							// SUCCESS.
							if (fragment instanceof NewPayBaseFragment) {
								((PayBaseSheetActivity) fragment.getActivity())
										.addFragment(
												new NewPaySuccessFragment(),
												NewPaySuccessFragment.class
														.getSimpleName(), true);
							} else {
								SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
							}
						}
					}
				});
		/* 进行网络请求 */
		passwordNetHelper.sendPasswordNetRequest(bundle);
	}

	/**
	 * 显示开启成功Dialog框
	 */
	private void showResultDialog() {
		Bundle bundle = new Bundle();
		CustomDialog.setLeftBtnTxt(bundle,
				ResUtil.getString(R.string.paysdk_confrim));
		StringBuilder sb = new StringBuilder();
		// The HTML is the title, two line breaks, then the tip in grey; Html.fromHtml turns it
		// into styled text for the dialog body.
		sb.append(ResUtil.getString(R.string.paysdk_mobile_pwd_open_title))
				.append("<br><br>").append("<font color=\"#bbbbbb\">")
				.append(ResUtil.getString(R.string.paysdk_mobile_pwd_open_tip))
				.append("</font>");
		CustomDialog.setContent(bundle, Html.fromHtml(sb.toString()));
		// 确认行为
		CustomDialog.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
			}
		});
		CustomDialog.show(fragment.getFragmentManager(), bundle)
				.setCancelable(false);
	}

	/**
	 * Opens MobilePayPwdActivity with the bundle as its extras; that activity passes them on as
	 * its entry fragment's arguments.
	 */
	public void toPasswordOpenByFragment(Bundle bundle, Fragment fragment) {
		Intent passWordIntent = new Intent(fragment.getActivity(),
				MobilePayPwdActivity.class);
		bundle.putString("payOrderId",
				bundle.getString("payOrderId"));
		bundle.putString("uuid", bundle.getString("uuid"));
		passWordIntent.putExtras(bundle);
		fragment.startActivity(passWordIntent);
	}

	/**
	 * activity must be a BaseActivity. The fragment is placed under MobilePayPwdSetFragment.TAG,
	 * the tag MobilePayPwdActivity looks up to forward key events.
	 */
	public void toPasswordSetActivity(Bundle bundle, Activity activity) {
		MobilePayPwdSetFragment fragment = new MobilePayPwdSetFragment();
		fragment.setArguments(bundle);
		((BaseActivity) activity).replaceFragment(fragment,
				MobilePayPwdSetFragment.TAG, true);
	}

	/**
	 * 支付成功后判断是否开通
	 * 
	 * @param activity
	 * @param uuid
	 *            如果uuid 为空，不判断是否开通过，直接走入支付成功流程，如果uuid不为空，判断是否开通过，
	 *            如开通过走支付成功流程，如未开通过走开通流程
	 * @param bundle
	 */
	public void judgeOpenPassword(Activity activity, String uuid,
			boolean isFirstSimple, boolean isPaywd, Bundle bundle) {
		// 如果uuid 为空，不判断是否开通过，直接走入支付成功流程，如果uuid不为空，判断是否开通过，
		// 如开通过走支付成功流程，如未开通过走开通流程
		if (!TextUtils.isEmpty(uuid) && !isFirstSimple && isPaywd) {
			// 启动插件支付成功
			Intent intent = new Intent(activity, PaySuccessActivity.class);
			// Reached only when uuid is non-empty, isFirstSimple is false and isPaywd is true. For
			// example, an empty uuid skips this branch whatever the flags are.
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else {
			// Any other case finishes in place. A cashier sheet adds its success fragment; any
			// other host exits the SDK with SUCCESS.
			if (activity instanceof PayBaseSheetActivity) {
				// 启动插件支付成功
				((PayBaseSheetActivity) activity)
						.addFragment(new NewPaySuccessFragment(),
								NewPaySuccessFragment.class.getSimpleName(),
								true);
			} else {
				SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
			}
		}
	}

}
