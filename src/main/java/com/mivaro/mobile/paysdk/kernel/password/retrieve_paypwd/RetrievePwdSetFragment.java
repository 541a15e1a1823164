/*
 * Takes a new payment password and submits it through RetrievePayPwdNetDataHelper with the
 * FIND_PWD type. A text watcher enables Next at six characters and cuts input to twenty
 * characters. The eye image toggles between masked and plain text. On success the observer puts
 * the password into a RESULT_OK intent and finishes the host activity; any other response only
 * shows its message.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.password.manager.RetrievePayPwdNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ButtonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.view.CommEdit;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

/**
 * @class : RetrievePwdSetFragment
 * @description : 设置支付密码
 * 
 */

public class RetrievePwdSetFragment extends BaseFragment {

	/** 找回支付密码类型 **/
	private static final String FIND_PWD = "2";
	private EditText mPayPwd;
	private ImageView mImageView;
	/**
	 * When true the password is drawn as plain text; refreshPwdEditText applies the state to the
	 * field and the image.
	 */
	private boolean isImageShow = false;
	private Button mNext;
	private String mID;
	private RetrievePayPwdNetDataHelper mDataHelper = null;
	private RetrievePayPwdObserver mretrievePayPwdObserver = null;
	private RetrievePayPwdActivity mContext = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pay_kernel_fragment_retrieve_paypwd_pwd, null);
		setHeadTitle("找回支付密码");
		initObserver();
		initView(view);
		return view;
	}

	private void initObserver() {
		mDataHelper = new RetrievePayPwdNetDataHelper();
		mretrievePayPwdObserver = new RetrievePayPwdObserver();
		mDataHelper.setRetrievePayPwdListener(mretrievePayPwdObserver);
	}

	private void initView(View view) {
		mContext = (RetrievePayPwdActivity) getActivity();
		CommEdit commEdit = (CommEdit) view.findViewById(R.id.paysdk_pay_pwd);
		mPayPwd = commEdit.getEditText();
		mImageView = commEdit.getShowImg();
		mNext = (Button) view.findViewById(R.id.paysdk_next);
		if (getArguments() != null) {
			mID = getArguments().getString("idNo");
		}
		mPayPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Six characters is the least length that enables Next; the rule checks on click
				// still decide whether anything is sent.
				if (mPayPwd.length() >= 6) {
					mNext.setEnabled(true);
				} else {
					mNext.setEnabled(false);
				}
				// 设置最大长度为20
				if (mPayPwd.length() > 20) {
					// setText fires afterTextChanged again, but then the length is 20 and no
					// further cut happens; for example, 21 typed characters keep the first 20.
					mPayPwd.setText(mPayPwd.getText().subSequence(0, 20));
				}
			}
		});
		// Applied once before any click, so the field starts masked with the matching image state.
		refreshPwdEditText();
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isImageShow) {
					isImageShow = false;
				} else {
					isImageShow = true;
				}
				refreshPwdEditText();

			}
		});
		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only input that passes isPwdRight is sent; anything else shows one of two toasts
				// and no request is made.
				if (EpaInputRuleUtil.isPwdRight(mPayPwd.getText().toString())) {
					ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
					// FIND_PWD is sent as the type argument; the progress view stays until the
					// observer dismisses it.
					mDataHelper.resetPayPwd(mPayPwd.getText().toString(), FIND_PWD);
				} else {
					// The rule message appears for input with no Chinese characters that passes
					// isPwdRightStr; every other failure gets the complexity error.
					if (!EpaInputRuleUtil.isHaveChinese(mPayPwd.getText().toString())
							&& EpaInputRuleUtil.isPwdRightStr(mPayPwd.getText().toString())) {
						ToastUtil.showMessage(R.string.paysdk_register_pwd_rule);
					} else {
						ToastUtil.showMessage(R.string.paysdk_complex_pwd_error);
					}
				}
			}
		});
	}

	/** 刷新密码输入框 **/
	private void refreshPwdEditText() {
		EditTextUtils.setTransformationMethod(mPayPwd, isImageShow);
		//设置mImageView文案
		ButtonUtils.setCheckTxtStatus(getActivity(), mImageView, isImageShow);
	}

	@Override
	public void onResume() {
		StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_simplepwd_two));
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_simplepwd_two));
		super.onPause();

	}

	/** 设置支付密码返回观察者 **/
	class RetrievePayPwdObserver implements NetDataListener<FindPayPwdMethodBean> {

		@Override
		public void onUpdate(FindPayPwdMethodBean result) {
			ProgressView.getInstance().dismissProgress();
			// Results arriving after the activity or fragment has gone are ignored, leaving only
			// the dismissed progress view.
			if (ActivityUtil.isFragmentDestory(getActivity(), RetrievePwdSetFragment.this)) {
				return;
			}
			if ("0000".equals(result.getResponseCode())) {
				ToastUtil.showMessage(R.string.paysdk_pay_pwd_new);
				Intent starter = new Intent();
				// The password is read from the field at response time and passed back to the
				// caller under "payPwd".
				starter.putExtra("payPwd", mPayPwd.getText().toString());
				getActivity().setResult(Activity.RESULT_OK, starter);
				getActivity().finish();
			} else {
				ToastUtil.showMessage(result.getResponseMsg());

			}

		}
	}
}
