/*
 * Hosts ScapSmsFragment, giving it the intent extras on first launch or the saved state after
 * recreation. Back presses and the header's left button ask for confirmation before exiting the
 * SDK with ABORT. onSaveInstanceState copies the whole argument bundle into the saved state. As a
 * result every key received, including "scapSms" added by the install step, reaches the recreated
 * fragment.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

/**
 * 控件安装短信界面
 *
 */

public class ScapSmsActivity extends BaseActivity {

	private Bundle paramBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScapSmsFragment screenInstallFragment = new ScapSmsFragment();
		// On first launch the arguments come from the intent; after recreation they come from the
		// bundle filled in onSaveInstanceState.
		if (savedInstanceState == null) {
			paramBundle = this.getIntent().getExtras();
		} else {
			paramBundle = savedInstanceState;
		}
		screenInstallFragment.setArguments(paramBundle);
		this.initFragment(screenInstallFragment);
		setHeadLeftBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuitSDKDialog();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back always goes through the quit dialog.
		showQuitSDKDialog();
	}

	private void showQuitSDKDialog() {
		Bundle dialogBundle = new Bundle();
		dialogBundle.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
		dialogBundle.putString("leftTxt",ResUtil.getString(R.string.paysdk_no));
		dialogBundle.putString("rightTxt",ResUtil.getString(R.string.paysdk_yes));
		CustomDialog.setLeftBtnTxt(dialogBundle, ResUtil.getString(R.string.paysdk_no));
		CustomDialog.setRightBtnTxt(dialogBundle, ResUtil.getString(R.string.paysdk_yes));
		CustomDialog.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
			}
		});
		CustomDialog.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				// The dialog closes before the SDK exits with ABORT.
				SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
			}
		});
		CustomDialog.show(getSupportFragmentManager(), dialogBundle);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// paramBundle is null when the intent carried no extras, and then only the framework state
		// is saved.
		if (paramBundle != null) {
			// The copy runs before super, so if a key collides, the framework's own entries
			// written afterwards win.
			outState.putAll(paramBundle);
		}
		super.onSaveInstanceState(outState);
	}
}
