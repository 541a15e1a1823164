/*
 * Shows a phone-number entry page used during activation. On Next, a number equal to the
 * bank-reserved mobileNo argument goes straight to the set-password page. Any other number that
 * passes the mobile-number check leads to the SMS-code page, added on top of this one. The
 * arguments bundle is passed on with activateMobileNo set to the entered number, so later pages
 * share it. An ActivationNetHelper with an SMS-code observer is set up with the view, and its
 * pending requests are cancelled when the view is destroyed; a successful SMS response also opens
 * the SMS-code page.
 */
package com.mivaro.mobile.rechargepaysdk.pay.activation;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.activation.net.ActivationNetHelper;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ActivityUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.EpaInputRuleUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.ProgressView;

public class EppBindPhoneFragment extends BaseFragment {
	/**
	 * Used here as the tag when adding the SMS page, and by EppActivateActivity when it opens the
	 * SMS page first.
	 */
	public static final String TAG = EppBindPhoneFragment.class.getSimpleName();
	private BaseActivity mBaseActivity;
	private EditText mPhoneNum;
	private Button mNext;
	private String mMobileNo;
	private ActivationNetHelper mNetHelper;
	private SendSMSCodeObserver mSMSListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.recharge_fragment_eppbindphone_layout, container, false);
		setHeadTitle(getString(R.string.paysdk_title_bind_phone));
		interceptViewClickListener(v);
		initView(v);
		initNetDataHelper();
		return v;
	}

	private void initView(View v){
		mBaseActivity = (BaseActivity) getActivity();
		mPhoneNum = (EditText)v.findViewById(R.id.epp_phonenumber);
		final ImageView delImg = (ImageView)v.findViewById(R.id.epp_phonenumber_delete);
		EditTextUtils.editTextPhone(mPhoneNum, delImg);
		mNext = (Button)v.findViewById(R.id.next);
		// When a bank-reserved number is prefilled, Next is enabled at once, without waiting for
		// the text watcher's length check.
		if ((null!=getArguments())&&getArguments().containsKey("mobileNo")){//设置银行预留手机号
			mPhoneNum.setText(getArguments().getString("mobileNo"));
			mNext.setEnabled(true);
		}
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces are stripped, so the entry is compared and validated without them.
				mMobileNo = mPhoneNum.getText().toString().trim().replaceAll(" ", "");
				//验证手机是否与之前输入的一致，一致不用重新发送，不同需要调用发送短信接口获取验证码
				if ((null!=getArguments())&&(mMobileNo.equals(getArguments().getString("mobileNo")))){
					EppSetPasswordFragment fragment = new EppSetPasswordFragment();
					// The same arguments bundle is updated and handed on, so this fragment and the
					// set-password page see the same activateMobileNo.
					getArguments().putString("activateMobileNo", mMobileNo);
					fragment.setArguments(getArguments());
					fragment.setArguments(getArguments());
					mBaseActivity.replaceFragment(fragment, true);
				}else{
					// A number that fails the check leaves the page as is and only shows a toast.
					if (EpaInputRuleUtil.isMobileNo(mMobileNo)){
						handlerSuccessResult();
					}else{
						ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_enter_right_phonenumber));
					}
				}
			}
		});

		mPhoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Next is enabled only while the field holds exactly 13 characters, counting any
				// spaces in it.
				if (mPhoneNum.getText().length() == 13) {
					mNext.setEnabled(true);
				} else {
					mNext.setEnabled(false);
				}
			}
		});

	}

	private void initNetDataHelper() {
		mNetHelper = new ActivationNetHelper();
		mSMSListener = new SendSMSCodeObserver();
		mNetHelper.setSMSCodeListener(mSMSListener);
	}

	private void handlerSuccessResult() {
		EppPhoneSMSFragment eppSMSFragment = new EppPhoneSMSFragment();
		Bundle bundle = getArguments();
		// getArguments returns this fragment's own bundle, so writing activateMobileNo here also
		// changes what this fragment reads later.
		bundle.putString("activateMobileNo", mMobileNo);
		eppSMSFragment.setArguments(bundle);
		// Added under TAG with the back-stack flag set, rather than replacing this page.
		mBaseActivity.addFragment(eppSMSFragment, TAG, true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels this helper's pending requests when the view is destroyed.
		if (null != mNetHelper) {
			mNetHelper.cancelPendingRequests();
		}
	}

	private class SendSMSCodeObserver implements NetDataListener<CashierBean> {

		@Override
		public void onUpdate(CashierBean data) {
			// The progress indicator is dismissed before the lifecycle check, so it does not stay
			// up if the fragment was destroyed in the meantime.
			ProgressView.getInstance().dismissProgress();
			if (ActivityUtil.isFragmentDestory(getActivity(),
					EppBindPhoneFragment.this)) {
				return;
			}
			// On failure the page stays put, and a message is shown only when the response carries
			// one.
			if (data.isSuccess()) {
				ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
				handlerSuccessResult();
			} else {
				if (null != data.getMessage()) {
					ToastUtil.showMessage(data.getMessage());
				}
			}
		}
	}
}
