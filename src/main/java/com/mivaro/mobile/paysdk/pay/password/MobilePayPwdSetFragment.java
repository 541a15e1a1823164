/*
 * Two-step entry of a new payment password on a custom safe keyboard. The first completed entry is
 * rejected if the simple-password rule flags it; otherwise it is kept in initPwd and the screen
 * switches to confirm mode. The second entry is compared with the first. On a match, its MD5 is
 * added to the fragment arguments and handed to PasswordActionManager for the network request.
 * confimState records which step is active, and the static mCounter counts consecutive mismatches.
 */
package com.mivaro.mobile.paysdk.pay.password;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.NumberSoftShowTimer;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.common.view.SdkSecurityEditText;
import com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.pay.password.manager.PasswordActionManager;

/**
 * 快捷支付，设置支付密码
 * 
 * 
 */
public class MobilePayPwdSetFragment extends BaseFragment implements
		SecurityPasswordEditText.SecurityEditCompleListener {
	public static final String TAG = MobilePayPwdSetFragment.class
			.getSimpleName();
	private View rootView;// 頂層VIEW
	private NumberSoftShowTimer softShowTimer;
	private PayNewSafeKeyboard mSafeKeyboard;
	private String initPwd;
	private String confirmPwd;
	private TextView textViewPwdTip;// 提示文字
	private SecurityPasswordEditText pwdEditText;// 輸入框
	private boolean confimState;// 確認狀態標示位
	/**
	 * Static, so all instances share it; onCreateView resets it to zero so a new screen does not
	 * inherit an earlier count.
	 */
	private static int mCounter = 0;// 確認密碼不一致的次數

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.paysdk_mobile_pwd_input, null);
		((MobilePayPwdActivity) getActivity()).setHeadTitle(ResUtil
				.getString(R.string.paysdk_mobile_pwd_title_setting));
		((MobilePayPwdActivity) getActivity()).hideHeadRightBtn();
		// 处理Activity里面控件穿透问题行为
		interceptViewClickListener(rootView);

		mCounter = 0;
		initview();
		return rootView;
	}

	private void initview() {
		textViewPwdTip = (TextView) rootView
				.findViewById(R.id.paysdk_pwd_set_tv);
		pwdEditText = (SecurityPasswordEditText) rootView
				.findViewById(R.id.skd_pwd_set_edit);
		// 輸入密碼監聽器
		pwdEditText.setSecurityEditCompleListener(this);

		mSafeKeyboard = (PayNewSafeKeyboard) rootView
				.findViewById(R.id.paysdk_keyboard_setpassword);
		mSafeKeyboard.initType(3);
		mSafeKeyboard
				.setOnConfirmClickedListener(new PayNewSafeKeyboard.OnConfirmClickedListener() {
					@Override
					public void OnConfirmClicked() {
						// Confirm only hides the keyboard; the digits are taken when the edit text
						// reports a full entry through onNumCompleted.
						hidePasswordKeyBoard();
					}
				});
		mSafeKeyboard
				.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
					@Override
					public void OnDeleteClicked() {
						pwdEditText.delTextValue();
					}
				});

		SdkSecurityEditText mSdkSecurityEditText = (SdkSecurityEditText) pwdEditText
				.getSecurityEdit();
		mSdkSecurityEditText.setBindNewSafeKeyboard(mSafeKeyboard);
		mSdkSecurityEditText.KeyBoardCancle();
		// Starts in first-entry mode, which also clears the field.
		updateFragmentTitle(false);
	}

	/**
	 * @Description 對FRAGMENT標題進行重新賦值
	 */
	public void updateFragmentTitle(boolean isConfirm) {
		if (isConfirm) {
			textViewPwdTip.setText(ResUtil
					.getString(R.string.paysdk_mobile_pwd_confirm_inittext));
		} else {
			textViewPwdTip.setText(ResUtil
					.getString(R.string.paysdk_mobile_pwd_inittext));

		}
		confimState = isConfirm;
		// Clearing on every mode switch means the confirm step never starts with the first entry's
		// digits still shown.
		pwdEditText.clearSecurityEdit();
	}

	@Override
	public void onNumCompleted(String num) {
		if (confimState) {
			// 確認密碼
			confirmPwd = num;
			checkPwd();
			if (mCounter == 3) {
				hidePasswordKeyBoard();
				FunctionUtils.hideSoftInputFromWindow(getActivity());
			}
		} else {
			// 初始化密碼
			if (EpaInputRuleUtil.isFormatSimplePwd(num)) {
				pwdEditText.clearSecurityEdit();
				ToastUtil.showMessage(ResUtil
						.getString(R.string.paysdk_set_simplepwd_reg_edit_tip));
			} else {
				initPwd = num;
				updateFragmentTitle(true);
			}
		}
	}

	/**
	 * 檢查密碼是否一致
	 */
	private void checkPwd() {
		// initPwd is always set before confimState becomes true, so it is non-null whenever this
		// runs.
		if (confirmPwd.equals(initPwd)) {
			mCounter = 0;
			// 開通密碼
			Bundle bundle = getArguments();
			PasswordActionManager passwordActionManager = new PasswordActionManager();
			bundle.putString("paymentSimplepwd",
					FunctionUtils.getMD5Str(confirmPwd));
			// The fragment is passed so the manager can check it is still alive when the reply
			// arrives and can show the result dialog on its fragment manager.
			passwordActionManager.toPasswordRequest(bundle, this);
		} else {
			// 確認密碼和之前的輸入不一致
			if (mCounter == 2) {
				mCounter = 0;
				updateFragmentTitle(false);
			} else {
				mCounter++;
			}
			ToastUtil.showMessage(ResUtil
					.getString(R.string.paysdk_mobile_pwd_dismatch));
		}
		// Cleared after either outcome so the next attempt starts empty.
		pwdEditText.clearSecurityEdit();
	}

	/**
	 * Called by MobilePayPwdActivity.onKeyDown. Back always hides the keyboard, but it is consumed
	 * (true) only in confirm mode, where it steps back to first entry; otherwise the activity
	 * handles it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			hidePasswordKeyBoard();
			if (confimState) {
				mCounter = 0;
				updateFragmentTitle(false);
				flag = true;
			}
			break;
		default:
			break;
		}

		return flag;
	}

	@Override
	public void onDestroy() {
		// 定时器关闭
		if (softShowTimer != null) {
			softShowTimer.cancel();
			softShowTimer = null;
		}
		mSafeKeyboard = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		StatisticUtil.onPause(getActivity(),
				ResUtil.getString(R.string.sdk_static_pay_simplepwd_one));
		hidePasswordKeyBoard();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Pairs with onPause, which hides the keyboard, so it reappears each time the fragment
		// returns to the front.
		if (mSafeKeyboard != null) {
			mSafeKeyboard.showKeyboard();
		}
		StatisticUtil.onResume(getActivity(),
				ResUtil.getString(R.string.sdk_static_pay_simplepwd_one));
		super.onResume();
	}

	private void hidePasswordKeyBoard() {
		// mSafeKeyboard is dereferenced without a check, so this must run before onDestroy sets it
		// to null.
		if (mSafeKeyboard.getVisibility() == View.VISIBLE) {
			mSafeKeyboard.hideKeyboard();
		}

	}

	/**
	 * Same step-back as the Back key in onKeyDown, but without hiding the keyboard. false leaves
	 * the default back handling to the caller.
	 */
	public boolean onBackPressed() {
		boolean flag = false;
		if (confimState) {
			mCounter = 0;
			updateFragmentTitle(false);
			flag = true;
		}
		return flag;
	}
}
