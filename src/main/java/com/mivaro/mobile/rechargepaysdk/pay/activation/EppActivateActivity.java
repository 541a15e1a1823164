/*
 * Hosts the account-activation flow and picks its first page from the launch extras: set-password,
 * bind-phone or SMS-code. The extras bundle is shared as arguments with whichever fragment is
 * shown, after activateMobileNo is seeded from userName and code is set empty. Back pops fragment
 * back-stack entries and, once none remain, asks whether to give up. Confirming sends a
 * contract-cancel request when a payOrderId is present and then exits the SDK.
 */
package com.mivaro.mobile.rechargepaysdk.pay.activation;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.common.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SDKUtils;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.net.QPayNetHelper;

public class EppActivateActivity extends BaseActivity{
	private Bundle mBundle;
	private QPayNetHelper mNetDataHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = getIntent().getExtras();
		//需要手机号绑定，没有的话还需要绑定手机号，填的用户名有重新设置接口
		//1.userName为手机号，判断是否需要重新绑定
		//2.userName为邮箱，判断是否需要手机号
		String userName = mBundle.getString("userName");
		//传递手机号，供二次设置接口使用
		mBundle.putString("activateMobileNo" , mBundle.getString("userName"));
		mBundle.putString("code", "");
		// An email userName never opens the SMS page directly. With isBindPhone true it goes
		// straight to set-password; otherwise the bind-phone page asks for a number first.
		if (userName.contains("@")){//邮箱重新绑定，不进入发验证码界面
			//还需要判断是否需要输密码
			if (mBundle.getBoolean("isBindPhone")) {
				setPassword();
			}else{
				bindPhone();
			}
		} else {//手机号账号重新绑定
			//判断是否需要绑定手机号；需要，走发验证码界面；不需要，跳到设置密码
			if (mBundle.getBoolean("isBindPhone")) {
				//不需要绑定手机号，直接跳去设置密码界面
				setPassword();
			}else if (mBundle.getBoolean("isNeedBankPhone")) {//判断是否能走短信二次激活
				// A phone account that needs a bank phone can skip SMS only when the bank-reserved
				// mobileNo equals userName; any difference sends it to the SMS page.
				if (mBundle.getString("mobileNo").equals(mBundle.getString("userName"))) {//可以走到设置密码界面
					setPassword();
				}else{//银行预留手机号和用户名中手机号不同，走发验证码界面
					handlerSmsFragment();
				}
			} else{//需要绑定手机号，走发验证码界面
				handlerSmsFragment();
			}
		}

		// Created after the first fragment is chosen. The quit dialog's cancel request and
		// onDestroy both use it.
		mNetDataHelper = new QPayNetHelper();
		setHeadLeftBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuitSDKDialog();
			}
		});
	}

	private void bindPhone(){
		EppBindPhoneFragment eppBindPhoneFragment = new EppBindPhoneFragment();
		eppBindPhoneFragment.setArguments(mBundle);
		initFragment(eppBindPhoneFragment);
	}

	private void setPassword(){
		EppSetPasswordFragment fragment = new EppSetPasswordFragment();
		fragment.setArguments(mBundle);
		initFragment(fragment);
	}

	private void handlerSmsFragment(){
		EppPhoneSMSFragment eppPhoneSMSFragment = new EppPhoneSMSFragment();
		// activateMobileNo is set from userName again just before the bundle becomes the SMS
		// page's arguments.
		mBundle.putString("activateMobileNo" , mBundle.getString("userName"));
		eppPhoneSMSFragment.setArguments(mBundle);
		// Tagged with the bind-phone fragment's tag and kept off the back stack, as it is the first
		// page; back shows the quit dialog.
		replaceFragment(eppPhoneSMSFragment, EppBindPhoneFragment.TAG, false);
	}

	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			showQuitSDKDialog();
		}
	}

	@Override
	protected void onDestroy() {
		if (null != mNetDataHelper) {
			// Cancels requests this helper still has pending before the activity is destroyed.
			mNetDataHelper.cancelPendingRequests();
		}
		super.onDestroy();

	}

	private void showQuitSDKDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("content", "是否放弃完善资料?");
		bundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
		bundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
		// The button texts are written both as plain bundle keys and through CustomDialog's
		// setters.
		CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_no));
		CustomDialog.setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_yes));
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
				if (mBundle.containsKey("payOrderId")){
					String payOrderId=mBundle.getString("payOrderId");
					mNetDataHelper.sendCancelContractRequest(payOrderId);
				}
				// Confirming the quit ends the SDK with the SUCCESS result, whether or not a
				// cancel request was sent.
				SDKUtils.exitSDK(SNRechargePay.SDKResult.SUCCESS);
			}
		});
		CustomDialog.show(getSupportFragmentManager(), bundle);
	}
}
