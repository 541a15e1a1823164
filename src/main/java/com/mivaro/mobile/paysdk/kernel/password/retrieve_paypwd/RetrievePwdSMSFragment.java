/*
 * Verifies a user by ID number and SMS code before a new payment password is set. Two listeners on
 * one SMSNetDataHelper handle the results: one for sending a code and one for validating it.
 * initObserver must run before initView so the helper exists before the buttons can be clicked.
 * The send listener starts mTimeCount, which initView creates; this works because results arrive
 * only after a click. A successful validation replaces this fragment with MobilePayPwdSetFragment,
 * handing on its own arguments plus the entered ID. The host must be a RetrievePayPwdActivity, or
 * the cast in initObserver fails.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.password.manager.SMSNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.TimeCount;
import com.mivaro.mobile.paysdk.kernel.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;

/**
 * @class : RetrievePwdSMSFragment
 * @description : 短信验证
 * 
 */

public class RetrievePwdSMSFragment extends BaseFragment implements View.OnClickListener {

	private String mFindType;
	private boolean mIsSendSMS;
	private EditText mIdCard;
	private EditText mSMSCode;
	private Button mGetSMS;
	private Button mNext;
	private ImageView mdelete;
	private TWatcher mWatcher;
	private TimeCount mTimeCount;
	private RetrievePayPwdActivity mContext = null;
	private SMSNetDataHelper mRequest;
	private SMSvalidateObserver mobserver;
	private NewPaySafeKeyboardPopWindow iDCardNumNewPaySafeKeyboardPopWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.paysdk_fragment_retrieve_paypwd_sms, null);
		interceptViewClickListener(view);
		// The activity supplies this only on its direct path; when absent it reads as false and no
		// countdown starts at once.
		mIsSendSMS = getArguments().getBoolean("isSendSMS");
		initObserver();
		initView(view);
		return view;
	}

	private void initObserver() {
		mContext = (RetrievePayPwdActivity) getActivity();
		// Clears any back-press mark left by an earlier exit, so the host reports false while this
		// screen is live.
		mContext.setFlag_backpress(false);
		mWatcher = new TWatcher();
		mRequest = new SMSNetDataHelper();
		mobserver = new SMSvalidateObserver();
		mRequest.setValidateSMSlistener(mobserver);
		mRequest.setSendSmsListener(new NetDataListener<FindPayPwdMethodBean>() {

			@Override
			public void onUpdate(FindPayPwdMethodBean result) {
				ProgressView.getInstance().dismissProgress();
				// Results can arrive after the user has left; touching views or toasts then would
				// act on a dead screen.
				if (RetrievePwdSMSFragment.this.getActivity() == null
						|| RetrievePwdSMSFragment.this.getActivity().isFinishing() || RetrievePwdSMSFragment.this.isDetached()) {
					return;
				}
				if ("0000".equals(result.getResponseCode())) {

					// The countdown is tied to the get-code button and starts only after a
					// successful send; failures just show the server message.
					mTimeCount.start();

				} else {

					ToastUtil.showMessage(result.getResponseMsg());
				}

			}
		});
	}

	/** 初始化view **/
	private void initView(View view) {

		mdelete = (ImageView) view.findViewById(R.id.paysdk_delete);
		mIdCard = (EditText) view.findViewById(R.id.paysdk_IdCard);
		// The ID field gets its own secure keyboard popup, which onFocusChange, onClick and
		// onPause dismiss.
		iDCardNumNewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), mIdCard, 1);
		EditTextUtils.editTextAndDelBtn(mIdCard, mdelete);
		EditTextUtils.addIDCardNoWatcher(mIdCard);
		mSMSCode = (EditText) view.findViewById(R.id.paysdk_sms_code_edit);
		mGetSMS = (Button) view.findViewById(R.id.paysdk_sms_get_verify_btn);
		mGetSMS.setOnClickListener(this);
		mTimeCount = new TimeCount(60000L, 1000L, mGetSMS);
		// When the code was already sent before arriving here, the same countdown a successful
		// send would start is begun immediately.
		if (mIsSendSMS) {
			mTimeCount.start();
		}
		mNext = (Button) view.findViewById(R.id.paysdk_next);
		mNext.setOnClickListener(this);
		mIdCard.addTextChangedListener(mWatcher);
		mSMSCode.addTextChangedListener(mWatcher);
		editTextOnfocusChange(mIdCard, mdelete, iDCardNumNewPaySafeKeyboardPopWindow);
		
	}
	
	private void editTextOnfocusChange(final EditText editText, final View clrButton, final NewPaySafeKeyboardPopWindow mNewPaySafeKeyboardPopWindow){
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Any loss of focus hides the secure keyboard so it does not stay over other
				// fields.
				if(!v.hasFocus()) {
					mNewPaySafeKeyboardPopWindow.dismiss();
				}
				// The clear button shows only while the field is focused and holds text, e.g.
				// after refocusing a filled field.
				if(hasFocus && !(TextUtils.isEmpty(editText.getText().toString()))){
					clrButton.setVisibility(View.VISIBLE);
				}else{
					clrButton.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.paysdk_sms_get_verify_btn) {
			ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
			// The progress view stays up until the send listener dismisses it.
			mRequest.getSmsCode();
		} else if (i == R.id.paysdk_next) {
			iDCardNumNewPaySafeKeyboardPopWindow.dismiss();
			ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
			Bundle bundle = getArguments();
			mFindType = bundle.getString("findType");
			// The activity's direct path puts no "quickCardNo" into these arguments, so this reads
			// null there.
			String QuickCardNo = bundle.getString("quickCardNo");
			String PayOrderId = bundle.getString("payOrderId");
			// Spaces added by the ID watcher are removed, then letters are lower-cased; for
			// example "12 34X" becomes "1234x".
			String CertNo = getInputId().toLowerCase();
			String SMSCode = mSMSCode.getText().toString();
			String[] MerchantOrderIds = bundle.getStringArray("merchantOrderIds");
			mRequest.sendSMSValidate(QuickCardNo, PayOrderId, CertNo, SMSCode, MerchantOrderIds);
		}
	}

	@Override
	public void onResume() {
		setHeadTitle("找回支付密码");
		StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_findpwd_msg));
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_findpwd_msg));
		super.onPause();
		// The keyboard popup is dismissed on every pause so it does not outlive the visible
		// screen.
		iDCardNumNewPaySafeKeyboardPopWindow.dismiss();
	}

	@Override
	public void onDestroyView() {
		if (mTimeCount != null) {
			// Cancelling here stops the countdown from updating a button whose view is being
			// destroyed.
			mTimeCount.cancel();
		}
		super.onDestroyView();
	}

	/** 获取身份证号输入数据 **/
	private String getInputId() {
		String id = mIdCard.getText().toString().replace(" ", "");
		return id;
	}

	class TWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String mCertificateNum = getInputId();
			// The SMS-length test holds for any length, so Next is enabled whenever the ID, with
			// spaces removed, has at least one character.
			if (mCertificateNum.length() > 0 && mSMSCode.length() >= 0) {
				mNext.setEnabled(true);
			} else {
				mNext.setEnabled(false);
			}
			// The text colour is reset on every change, whether Next ends up enabled or not.
			mNext.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
		}

	}

	/** 短信验证返回观察者 **/
	class SMSvalidateObserver implements NetDataListener<FindPayPwdMethodBean> {

		@Override
		public void onUpdate(FindPayPwdMethodBean result) {
			ProgressView.getInstance().dismissProgress();
			// A null result is dropped here after the progress view is dismissed, unlike the send
			// listener, which has no null check.
			if (result == null || getActivity() == null || isDetached() || getActivity().isFinishing())
				return;

			if ("0000".equals(result.getResponseCode())) {

				//设置支付密码
				Bundle bundle = getArguments();
				mFindType = bundle.getString("findType");
				// The same arguments Bundle is changed and then given to the next fragment, so
				// "idNo" travels with payOrderId and merchantOrderIds.
				bundle.putString("idNo", getInputId());
				bundle.putString("findType", mFindType);
				FunctionUtils.hideSoftInputFromWindow(getActivity());
				MobilePayPwdSetFragment mMobilePayPwdSetFragment = new MobilePayPwdSetFragment();
				mMobilePayPwdSetFragment.setArguments(bundle);
				((BaseActivity) getActivity()).replaceFragment(mMobilePayPwdSetFragment,
						MobilePayPwdSetFragment.TAG, true);
			} else {
				ToastUtil.showMessage(result.getResponseMsg());
				// The progress view was already dismissed above; calling again on failure has the
				// same effect.
				ProgressView.getInstance().dismissProgress();
			}
		}
	}

}
