/*
 * Runs the SMS verification step of activation. On start it shows a progress view and requests a
 * code for the "activateMobileNo" argument, shows that number masked in a tip, and watches the SMS
 * inbox to fill in the code. The next button checks the typed code locally, then sends it through
 * ActivationNetHelper for validation. On success the arguments, with "code" added, go to
 * EppSetPasswordFragment. Two NetDataListener inner classes handle the send and validate
 * responses; each dismisses the progress view and then stops if the fragment is gone.
 */
package com.mivaro.mobile.rechargepaysdk.pay.activation;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.activation.net.ActivationNetHelper;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ActivityUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.EpaInputRuleUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.TimeCount;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.sms.SMSParser;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigNetwork;

public class EppPhoneSMSFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEditTextSmsCode;// 验证码输入文本框
    private Button mBtnGetSmsCode;// 重新获得验证码
    private Button mBtnNext;// 下一步
    private Bundle mBundle;// activity传过来的值
    private BaseActivity mBaseActivity;
    private ActivationNetHelper mNetHelper;

    public static final String TAG = EppPhoneSMSFragment.class
            .getSimpleName();
    private TimeCount mTimeCount;
    private View mView;
    private TextView mTip;
    private TextView mProtocolView;
    /**
     * Code read from the field on the last next click and handed on as "code" to the password
     * step; the validate request reads the field text again itself.
     */
    private String mCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must hold "activateMobileNo", since the mask, requests and hand-off all read
        // it without a null check.
        mBundle = getArguments();
        // The cast requires a BaseActivity host, whose replaceFragment is used after a successful
        // validation.
        mBaseActivity = (BaseActivity) getActivity();
        // Listeners are attached here, before onActivityCreated sends the first request, so that
        // its response reaches SendSMSCodeObserver.
        initNetDataHelper();
        // Registering at creation lets a code from the automatic first request be caught;
        // SendSMSCodeObserver registers again after each successful send.
        mSmsParser.registerSmsObserver(mSmsListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(
                R.layout.recharge_fragment_eppsmscheck_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_phone_sms));
        interceptViewClickListener(mView);
        initView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A 60000 ms countdown with 1000 ms ticks bound to the resend button; it is built here
        // because initView has set mBtnGetSmsCode by now.
        mTimeCount = new TimeCount(60000, 1000, mBtnGetSmsCode);
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        // The first code is requested without a click; resends go through onClick.
        mNetHelper
                .sendSMSCodeRequest(mBundle.getString("activateMobileNo"));

    }

    @Override
    public void onDestroy() {
        if (mNetHelper != null) {
            // Outstanding send or validate requests are cancelled as the fragment is destroyed.
            mNetHelper.cancelPendingRequests();
        }
        // This is called even when the listener has already unregistered itself after filling a
        // code.
        mSmsParser.unregisterSmsObserver();
        super.onDestroy();
    }

    private void initView(View v) {
        mTip = (TextView) v.findViewById(R.id.sms_check_tip);
        mProtocolView = (TextView) v.findViewById(R.id.paysdk2_no_sms_protoy);
        StringBuffer str = new StringBuffer();
        // Masks the number as its first three characters, six asterisks, then everything from
        // index 8, e.g. 13812345678 becomes 138******678; a number under 8 characters makes
        // substring throw.
        str.append(mBundle.getString("activateMobileNo").substring(0, 3));
        str.append("******");
        str.append(mBundle.getString("activateMobileNo").substring(8));
        mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, str.toString()));
        mEditTextSmsCode = (EditText) v.findViewById(R.id.epp_sms_code);
        mBtnGetSmsCode = (Button) v.findViewById(R.id.epp_getsms_code);
        mBtnNext = (Button) v.findViewById(R.id.next);
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
    }

    private void initNetDataHelper() {
        mNetHelper = new ActivationNetHelper();
        mSMSListener = new SendSMSCodeObserver();
        mValidateSMSListener = new SendValidateSMSCodeObserver();
        mNetHelper.setSMSCodeListener(mSMSListener);
        mNetHelper.setValidateSMSCodeListener(mValidateSMSListener);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.epp_getsms_code) {
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            // A resend shows the progress view and makes the same request as the automatic first
            // send.
            mNetHelper.sendSMSCodeRequest(mBundle.getString("activateMobileNo"));
        } else if (viewId == R.id.next) {
            mCode = mEditTextSmsCode.getText().toString();
            // Only a code that passes the local format check is sent; otherwise a toast appears
            // and no request goes out.
            if (EpaInputRuleUtil.isVerifyCode(mCode)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                mNetHelper.sendValidateSmsRequest(mBundle.getString("activateMobileNo"), mEditTextSmsCode.getText().toString());
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (viewId == R.id.paysdk2_no_sms_protoy) {
            SdkPopWindow pw = new SdkPopWindow(mBaseActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The pop-up opens the smsUrl from the network config with the no-SMS tip text and is
            // anchored on this fragment's root view.
            pw.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            pw.showPopWindow(mView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When this screen closes and the bind-phone fragment is still registered, its title is
        // put back in the shared header.
        if (getFragmentManager().findFragmentByTag(EppBindPhoneFragment.TAG) != null) {
            setHeadTitle(getString(R.string.paysdk_title_bind_phone));
        }
    }

    private SMSParser mSmsParser = new SMSParser();

    /**
     * Fills in the verification code from an incoming SMS and stops listening once found.
     */
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {

        @Override
        public void onSmsChanged(Cursor cursor, int type, String content) {
            // only received messages (type 1) are inspected
            if (type != SMSParser.SMS_INBOX_TYPE) {
                return;
            }

            if (!TextUtils.isEmpty(content)) {
                // The code is pulled from the message body; if none is found the field is left as
                // is and listening goes on.
                String smsCode = mSmsParser.getValidateCode(content);
                if (!TextUtils.isEmpty(smsCode)) {
                    mEditTextSmsCode.setText(smsCode);
                    // Stopping after the first match keeps later messages from overwriting the
                    // field.
                    mSmsParser.unregisterSmsObserver();
                }
            }
        }

    };
    private SendSMSCodeObserver mSMSListener;
    private SendValidateSMSCodeObserver mValidateSMSListener;
    /**
     * Handles the response to code validation.
     */
    private class SendValidateSMSCodeObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean bean) {
            // The progress view is dismissed before the destroyed check, so it closes even if the
            // fragment is already gone.
            ProgressView.getInstance().dismissProgress();
            if (!ActivityUtil.isFragmentDestory(getActivity(), EppPhoneSMSFragment.this)) {
                if (bean.isSuccess()) {
                    EppSetPasswordFragment fragment = new EppSetPasswordFragment();
                    // This is this fragment's own arguments Bundle, not a copy, so "code" is also
                    // added to it before it is handed to the next fragment.
                    Bundle bundle = getArguments();
                    bundle.putString("code", mCode);
                    bundle.putString("activateMobileNo", mBundle.getString("activateMobileNo"));
                    fragment.setArguments(bundle);
                    // Replaces this fragment with the password step, passing this class's TAG and
                    // true.
                    mBaseActivity.replaceFragment(
                            fragment, EppPhoneSMSFragment.TAG, true);
                } else {
                    if (bean.getMessage() != null) {
                        // A failure message over 15 characters is shown in a dialog whose single
                        // confirm button closes it; a shorter one is toasted, and a null message
                        // shows nothing.
                        if (bean.getMessage().length() > 15) {
                            Bundle bundles = new Bundle();
                            CustomDialog.setContent(bundles, bean.getMessage());
                            CustomDialog.setRightBtnTxt(bundles,
                                    R.string.paysdk_dialog_confirm);
                            CustomDialog
                                    .setRightBtnListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            CustomDialog.dismissDialog();
                                        }
                                    });
                            CustomDialog.show(getFragmentManager(),
                                    bundles);
                        } else {
                            ToastUtil.showMessage(bean.getMessage());
                        }
                    }
                }
            }
        }

    }

    /**
     * Handles the response to both the automatic first send and each resend.
     */
    private class SendSMSCodeObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean bean) {
            ProgressView.getInstance().dismissProgress();
            if (!ActivityUtil.isFragmentDestory(getActivity(), EppPhoneSMSFragment.this)) {
                if (bean.isSuccess()) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                    // The countdown starts only on a successful send; a failure leaves the resend
                    // button untouched.
                    mTimeCount.start();
                    // The listener unregisters itself after filling a code, so it is registered
                    // again for the newly sent message.
                    mSmsParser.registerSmsObserver(mSmsListener);
                } else {
                    if (bean.getMessage() != null) {
                        ToastUtil.showMessage(bean.getMessage());
                    }

                }
            }
        }

    }

}
