/*
 * Collects a mobile number and an SMS code, asks ActivationNetHelper to send and then check the
 * code, and on a valid code opens EppSetPasswordFragment with the code and number added to this
 * fragment's arguments. Two inner observers receive the network replies and are attached to the
 * helper in onCreateView. Each observer first clears the progress spinner, then drops the reply if
 * the fragment is already gone. Pending requests are cancelled when the view is destroyed, and a
 * 60-second countdown on the get-code button starts after each successful send.
 */
package com.mivaro.mobile.transfersdk.pay.activation;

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
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.activation.net.ActivationNetHelper;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;

public class EppBindPhoneFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = EppBindPhoneFragment.class.getSimpleName();

    private ActivationNetHelper mNetHelper;

    private SendSMSCodeObserver mSMSListener;
    private SendValidateSMSCodeObserver mValidateSMSListener;
    private TimeCount mTimeCount;

    private BaseActivity mBaseActivity;

    private EditText mPhoneNum;

    private EditText mEditTextSmsCode;

    private Button mBtnGetSmsCode;

    private Button mNext;

    /**
     * Number taken at the last click, with spaces removed; it is sent with the validate request
     * and passed on to the password step.
     */
    private String mMobileNo;
    /**
     * Code as typed when Next was tapped; the validate callback reads it again to forward it.
     */
    private String mCode;
    /**
     * 销售desc提示框
     */
    private View noticeLay;
    /**
     * 销售desc
     */
    private TextView marqueeView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取验证码倒计时
        mTimeCount = new TimeCount(60000L, 1000L, mBtnGetSmsCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.transfer_fragment_eppbindphone_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_bind_phone));
        interceptViewClickListener(v);
        initView(v);
        initNetDataHelper();
        return v;
    }

    private void initView(View v) {
        // Kept so the validate callback can call replaceFragment on the host activity.
        mBaseActivity = (BaseActivity) getActivity();
        noticeLay = v.findViewById(R.id.notice_layout);
        marqueeView = (TextView) v.findViewById(R.id.paysdk_sales_maqruee);
        mPhoneNum = (EditText) v.findViewById(R.id.epp_phonenumber);
        mEditTextSmsCode = (EditText) v.findViewById(R.id.epp_sms_code);
        mBtnGetSmsCode = (Button) v.findViewById(R.id.epp_getsms_code);
        mBtnGetSmsCode.setOnClickListener(this);
        ImageView delImg = (ImageView) v.findViewById(R.id.epp_phonenumber_delete);
        EditTextUtils.editTextPhone(mPhoneNum, delImg);
        mNext = (Button) v.findViewById(R.id.next);
        //传入了mobileNo时预填手机号
        if (getArguments() != null && getArguments().containsKey("mobileNo")) {
            mPhoneNum.setText(getArguments().getString("mobileNo"));
            // Next is enabled here even with no code typed yet. The watchers are added only after
            // this setText, so they do not reset it, and onClick still rejects a code that fails
            // isVerifyCode.
            mNext.setEnabled(true);
        }
        mNext.setOnClickListener(this);
        mPhoneNum.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                // Both fields must be full before Next is enabled: 13 characters of phone text,
                // spaces included since onClick strips them only later, and a 6-character code.
                // The second watcher runs the same test, so an edit in either field updates the
                // button.
                if (mPhoneNum.getText().length() == 13
                        && (mEditTextSmsCode.getText().length() == 6)) {
                    mNext.setEnabled(true);
                } else {
                    mNext.setEnabled(false);
                }

            }
        });

        mEditTextSmsCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ((mPhoneNum.getText().length() == 13)
                        && (mEditTextSmsCode.getText().length() == 6)) {
                    mNext.setEnabled(true);
                } else {
                    mNext.setEnabled(false);
                }

            }
        });
        // Like the prefill check above, missing arguments hide the notice.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("salesDesc"))) {
            noticeLay.setVisibility(View.VISIBLE);
            marqueeView.setText(getArguments().getString("salesDesc"));
        } else {
            noticeLay.setVisibility(View.GONE);
        }

    }

    /**
     * Called from onCreateView, so both observers are attached before either button can send a
     * request.
     */
    private void initNetDataHelper() {
        mNetHelper = new ActivationNetHelper();
        mSMSListener = new SendSMSCodeObserver();
        mValidateSMSListener = new SendValidateSMSCodeObserver();
        mNetHelper.setSMSCodeListener(mSMSListener);
        mNetHelper.setValidateSMSCodeListener(mValidateSMSListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any reply that still arrives after this is ignored by the isFragmentDestory check in
        // each observer.
        if (mNetHelper != null) {
            mNetHelper.cancelPendingRequests();
        }

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The number is checked before the buttons are told apart, so sending a code and
        // validating one both need a valid mobile number; text such as "139 1234 5678" is checked
        // as "13912345678".
        mMobileNo = mPhoneNum.getText().toString().trim().replaceAll(" ", "");
        if (!EpaInputRuleUtil.isMobileNo(mMobileNo)) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_enter_right_phonenumber));
            return;
        }
        if (viewId == R.id.epp_getsms_code) {
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            mNetHelper.sendSMSCodeRequest(mMobileNo);
        } else if (viewId == R.id.next) {
            mCode = mEditTextSmsCode.getText().toString();
            if (EpaInputRuleUtil.isVerifyCode(mCode)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                // The text sent here is the same value just stored in mCode at this click; the
                // callback relies on mCode to pass it on.
                mNetHelper.sendValidateSmsRequest(mMobileNo, mEditTextSmsCode.getText().toString());
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        }

    }

    // 获取短信验证码
    private class SendSMSCodeObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            // The spinner is cleared before the lifecycle check, so it does not stay up when the
            // fragment is gone.
            ProgressView.getInstance().dismissProgress();
            // 防止数据回调所在的Activity不存或这已经onDestroy的保护措施
            if (ActivityUtil.isFragmentDestory(getActivity(), EppBindPhoneFragment.this)) {
                return;
            }
            if (data.isSuccess()) {
                ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                // Starts the 60-second countdown on the get-code button; a failed send does not
                // start it.
                mTimeCount.start();
            } else if (data.getMessage() != null) {
                ToastUtil.showMessage(data.getMessage());
            }
        }
    }

    // 校验短信验证码
    private class SendValidateSMSCodeObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            ProgressView.getInstance().dismissProgress();
            // 防止数据回调所在的Activity不存或这已经onDestroy的保护措施
            if (ActivityUtil.isFragmentDestory(getActivity(), EppBindPhoneFragment.this)) {
                return;
            }

            if (data.isSuccess()) {
                EppSetPasswordFragment fragment = new EppSetPasswordFragment();
                // Writes into this fragment's own arguments, so the empty code the activity set
                // and the activateMobileNo it chose are replaced by the code and number just
                // verified.
                Bundle bundle = getArguments();
                bundle.putString("code", mCode);
                bundle.putString("activateMobileNo", mMobileNo);
                fragment.setArguments(bundle);
                mBaseActivity.replaceFragment(fragment, EppSetPasswordFragment.TAG, true);
            } else if (data.getMessage() != null) {
                // A message of 15 characters or fewer is shown as a toast; one of 16 or more goes
                // to a dialog whose only button closes it.
                if (data.getMessage().length() > 15) {
                    Bundle bundle = new Bundle();
                    CustomDialog.setContent(bundle, data.getMessage());
                    CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_dialog_confirm);
                    CustomDialog.setRightBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            CustomDialog.dismissDialog();
                        }
                    });
                    CustomDialog.show(getFragmentManager(), bundle);
                } else {
                    ToastUtil.showMessage(data.getMessage());
                }
            }
        }
    }
}
