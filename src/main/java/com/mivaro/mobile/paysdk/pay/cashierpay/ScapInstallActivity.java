/*
 * Hosts ScapInstallFragment with the launching intent's extras as its arguments. Back presses and
 * the header's left button ask whether to quit. Confirming dismisses the dialog and exits the SDK
 * with ABORT, and declining only dismisses it. No state is saved, so every onCreate builds a new
 * fragment from the intent extras.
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
 * 安装控件界面
 *
 */

public class ScapInstallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScapInstallFragment screenInstallFragment = new ScapInstallFragment();
		// The fragment reads "cashierBean" from these arguments in its onCreate, so the launching
		// intent must carry extras.
		screenInstallFragment.setArguments(this.getIntent().getExtras());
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
				// The dialog is dismissed before the SDK exits with the ABORT result.
				SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
			}
		});
		CustomDialog.show(getSupportFragmentManager(), dialogBundle);
	}
}
