/*
 * Handles the SMS verification step of a loan payment. It reads the prepared payment from its
 * arguments and shows the masked phone. If the first SMS already went out, it starts the 60-second
 * resend countdown and watches incoming SMS to fill in the code. The resend button sends request
 * 1025, answered by SmsObserver. The next button checks the code and sends request 1024 with the
 * signed order data, answered by PaymentObserver, which ends the SDK with SUCCESS on 0000 and
 * hands other codes to CashierPayErrorHandler. Both observers dismiss the shared progress view and
 * ignore results once the fragment is destroyed.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.LoanPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.LoanSmsAndPayResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.utils.sms.SMSParser;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

public class LoanSmsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "LoanSmsFragment";

    private EditText mEditTextSmsCode;
    private Button mBtnGetSmsCode;
    private Button mBtnNext;
    private NetDataListener<CashierBean> mPaymentObserver;
    private NetDataListener<CashierBean> mSmsObserver;
    private SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;
    private String mCode;
    /**
     * Drives the resend button over 60 seconds in one-second ticks; it is restarted on every
     * successful send.
     */
    private TimeCount mTimeCount;
    private String payModeKey;
    private NewPaySafeKeyboardPopWindow smsCodeNewPaySafeKeyboardPopWindow;
    private TextView mTip;
    /**
     * Taken from the prepared response: true means the first SMS already went out, so the
     * countdown and SMS watching begin as soon as the view is built.
     */
    boolean isFirstSendSuccess;
    private View rootView;
    private LoanPaymentResponse loanPaymentResponse;
    private TextView mProtocolView;
    private BaseActivity mBaseActivity;
    private SMSParser mSmsParser = new SMSParser();
    private String hidePhone;
    /**
     * Only inbox messages with a non-empty extracted code fill the field. After the first filled
     * code the watcher unregisters itself, so later messages are ignored until another successful
     * send registers it again.
     */
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {
        @Override
        public void onSmsChanged(Cursor aCursor, int aType, String aContent) {
            if (aType == SMSParser.SMS_INBOX_TYPE) {
                if (TextUtils.isEmpty(aContent)) {
                } else {
                    String aCode = mSmsParser.getValidateCode(aContent);
                    if (TextUtils.isEmpty(aCode)) {
                    } else {
                        mEditTextSmsCode.setText(aCode);
                        mSmsParser.unregisterSmsObserver();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry loanPaymentResponse with non-null sms info, since its send
        // status is read right away.
        loanPaymentResponse = getArguments().getParcelable("loanPaymentResponse");
        payModeKey = getArguments().getString("payModeKey");
        isFirstSendSuccess = loanPaymentResponse.getSmsInfo().isSendSmsStatus();
        mBaseActivity = (BaseActivity) getActivity();

        // One helper serves both the resend (1025) and pay (1024) requests.
        mPrepareNetDataHelperBuilder = new SdkLoanNetHelper<>();
        mPaymentObserver = new PaymentObserver();
        mSmsObserver = new SmsObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk_fragment_eppsmscheck_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_phone_sms));
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        mTip = (TextView) v.findViewById(R.id.sms_check_tip);
        // Falls back to a generic phone wording when the server gives no masked phone.
        hidePhone = ResUtil.getString(R.string.paysdk_sms_phone_tip);
        if (!TextUtils.isEmpty(loanPaymentResponse.getSmsInfo().getHidePhone())) {
            hidePhone = loanPaymentResponse.getSmsInfo().getHidePhone();
        }
        mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, hidePhone));
        mEditTextSmsCode = (EditText) v.findViewById(R.id.epp_sms_code);
        // Binds a safe keyboard popup to the code field; onPause and both buttons dismiss it.
        smsCodeNewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), mEditTextSmsCode, 3);
        mEditTextSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Next is enabled only while the trimmed text is non-empty, e.g. a field holding only
            // spaces keeps it off.
            @Override
            public void afterTextChanged(Editable editable) {
                String codeTemp = mEditTextSmsCode.getText().toString().trim();
                if (codeTemp.length() > 0) {
                    mBtnNext.setEnabled(true);
                } else {
                    mBtnNext.setEnabled(false);
                }
            }
        });
        mBtnGetSmsCode = (Button) v.findViewById(R.id.epp_getsms_code);
        mProtocolView = (TextView) v.findViewById(R.id.paysdk2_no_sms_protoy);
        mBtnNext = (Button) v.findViewById(R.id.next);
        // Starts disabled because the field is empty until the watcher above sees input.
        mBtnNext.setEnabled(false);
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
        mTimeCount = new TimeCount(60000, 1000, mBtnGetSmsCode);
        // Without a first send, the user must tap resend, and SmsObserver starts both only when
        // that send succeeds.
        if (isFirstSendSuccess) {
            mTimeCount.start();
            mSmsParser.registerSmsObserver(mSmsListener);
        }
    }

    private void hideNewPaySafeKeyboardPopWindow() {
        smsCodeNewPaySafeKeyboardPopWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.epp_getsms_code) {
            hideNewPaySafeKeyboardPopWindow();
            // The progress view stays up until SmsObserver dismisses it.
            ProgressView.getInstance().showProgressView(getActivity(),
                    ResUtil.getString(R.string.paysdk_loading));
            Bundle bundle = new Bundle();
            bundle.putString("payOrderId", loanPaymentResponse.getPayOrderId());
            bundle.putString("payModeKey", payModeKey);
            // Resend carries only the order id, pay mode and SMS type, with no code or signature.
            bundle.putString("smsType", loanPaymentResponse.getSmsType());
            mPrepareNetDataHelperBuilder.sendNetRequest(bundle, 1025,
                    mSmsObserver, SmsResponseInfo.class);
        } else if (viewId == R.id.next) {
            hideNewPaySafeKeyboardPopWindow();
            mCode = mEditTextSmsCode.getText().toString().trim();
            // Two checks apply: non-digits get one message, and digits that fail the verify-code
            // rule get another; only a passing code is sent.
            if (!EpaInputRuleUtil.isDigits(mCode)) {
                ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
            } else {
                if (EpaInputRuleUtil.isVerifyCode(mCode)) {
                    ProgressView.getInstance().showProgressView(getActivity(),
                            ResUtil.getString(R.string.paysdk_paying_str));
                    Bundle bundle = new Bundle();
                    // The uuid, signature and sign time come unchanged from the prepared response
                    // and travel with the entered code.
                    bundle.putString("uuidStr", loanPaymentResponse.getUuidStr());
                    bundle.putString("signature", loanPaymentResponse.getSignature());
                    bundle.putString("signTime", loanPaymentResponse.getSignTime());
                    bundle.putString("payOrderId", loanPaymentResponse.getPayOrderId());
                    bundle.putString("payModeKey", payModeKey);
                    bundle.putString("smsType", loanPaymentResponse.getSmsType());
                    bundle.putString("smsCode", mCode);
                    mPrepareNetDataHelperBuilder.sendNetRequest(bundle, 1024,
                            mPaymentObserver, LoanSmsAndPayResponse.class);
                } else {//验证码不符合规则
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
                }
            }
        } else if (viewId == R.id.paysdk2_no_sms_protoy) {
            // Shows a help popup for users who got no SMS, loading the configured SMS URL.
            SdkPopWindow popWindow = new SdkPopWindow(mBaseActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            popWindow.showPopWindow(rootView);
        }
    }

    class SmsObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            // Checked after dismissing progress so the spinner never stays up, but before any view
            // or toast work.
            if (ActivityUtil.isFragmentDestory(getActivity(), LoanSmsFragment.this)) {
                return;
            }
            if (cashierBean == null) {
                ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
            } else {
                SmsResponseInfo reaponseDate = (SmsResponseInfo) cashierBean.getResponseData();
                if ("0000".equals(cashierBean.getResponseCode())) {//发送验证码成功
                    ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
                    // The countdown and SMS watcher restart on each successful send, so a code
                    // from the new message can fill the field.
                    mTimeCount.start();
                    mSmsParser.registerSmsObserver(mSmsListener);
                    // The tip changes only when the response carries a non-empty masked phone;
                    // otherwise the earlier text stays.
                    if (reaponseDate.getSmsInfo() != null && !TextUtils.isEmpty(reaponseDate.getSmsInfo().getHidePhone())) {
                        mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, reaponseDate.getSmsInfo().getHidePhone()));
                    }
                } else {//失败
                    ToastUtil.showMessage(cashierBean.getResponseMsg());
                }
            }
        }

    }

    @Override
    public void onPause() {
        // Closes the keyboard popup so it does not stay open while the fragment is not in front.
        hideNewPaySafeKeyboardPopWindow();
        super.onPause();
    }

    class PaymentObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), LoanSmsFragment.this)) {
                return;
            }
            // A null result only shows a toast and leaves the screen open, so the user can submit
            // again.
            if (cashierBean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
            } else if ("0000".equals(cashierBean.getResponseCode())) {
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            } else {
                String errorCode = cashierBean.getResponseCode();
                String errorMsg = cashierBean.getResponseMsg();
                // Other codes go to the shared handler, which gets this fragment, the host
                // activity, the code, the message and the code field.
                CashierPayErrorHandler smsErrorHandler = new CashierPayErrorHandler(LoanSmsFragment.this, mBaseActivity);
                smsErrorHandler.handleWillSmsError(errorCode,errorMsg,mEditTextSmsCode);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the SMS watcher and stops the countdown so neither keeps running after the
        // fragment is gone.
        mSmsParser.unregisterSmsObserver();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }
}
