/*
 * Collects an SMS verification code for a credit payment and submits it together with the payment.
 * onCreate reads the WillPaymentResponse from the arguments; if the server has already sent an
 * SMS, initView starts the 60-second resend countdown and listens for incoming messages so the
 * code can fill in by itself. The resend button sends request 1018, handled by SmsObserver. The
 * next button checks the code and sends request 1017, handled by PaymentObserver, which exits with
 * SUCCESS on "0000" and passes other codes to CashierPayErrorHandler. Both requests take the pay
 * mode key from the response that CreditPayPrepareActivity stored on SNPay; onDestroy unregisters
 * the SMS listener and cancels the countdown.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay.WillPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay.WillSmsAndPayResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkCreditNetHelper;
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

/**
 * 信用支付模式短信验证
 */

public class CreditSmsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "CreditSmsFragment";
    /**
     * Starts as the server's send status; when true, initView starts the countdown and SMS
     * listener without a resend.
     */
    boolean isFirstSendSuccess;// 是否短信发送成功
    private TextView mTip;// 短信发送成功提示
    private EditText mEditTextSmsCode;
    private Button mBtnGetSmsCode;
    private Button mBtnNext;
    private TextView mProtocolView;// 没有收到短信
    private View rootView;
    private TimeCount mTimeCount;
    private BaseActivity mBaseActivity;
    private SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;
    private NetDataListener<CashierBean> mSmsObserver;
    private NetDataListener<CashierBean> mPaymentObserver;
    private SMSParser mSmsParser = new SMSParser();
    private String hidePhone;
    private WillPaymentResponse willPaymentResponse;
    private NewPaySafeKeyboardPopWindow smsCodeNewPaySafeKeyboardPopWindow;
    //短信验证码
    private String mCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the "willPaymentResponse" argument that CreditSmsActivity passes in.
        willPaymentResponse = getArguments().getParcelable("willPaymentResponse");
        isFirstSendSuccess = willPaymentResponse.getSmsInfo().isSendSmsStatus();
        mBaseActivity = (BaseActivity) getActivity();
        mPrepareNetDataHelperBuilder = new SdkCreditNetHelper<>();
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
        // The resource text is the default; a non-empty masked phone from the server replaces it
        // in the tip.
        hidePhone = ResUtil.getString(R.string.paysdk_sms_phone_tip);
        if (!TextUtils.isEmpty(willPaymentResponse.getSmsInfo().getHidePhone())) {
            hidePhone = willPaymentResponse.getSmsInfo().getHidePhone();
        }
        mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, hidePhone));
        mEditTextSmsCode = (EditText) v.findViewById(R.id.epp_sms_code);
        smsCodeNewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), mEditTextSmsCode,3);
        mEditTextSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Next is enabled only while the trimmed text is not empty, so input of only
                // spaces keeps it disabled.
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
        // Disabled at start because the field is still empty.
        mBtnNext.setEnabled(false);
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
        // 60000 ms in all, ticking every 1000 ms, on the resend button: 60 ticks.
        mTimeCount = new TimeCount(60000, 1000, mBtnGetSmsCode);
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
        if (viewId == R.id.epp_getsms_code) {// 获取短信验证码
            // The keyboard popup is dismissed before the progress view appears over the screen.
            hideNewPaySafeKeyboardPopWindow();
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            Bundle bundle = new Bundle();
            // The resend request carries the order id, the pay mode key from SNPay and the SMS
            // type from the will-pay response.
            bundle.putString("payOrderId", willPaymentResponse.getPayOrderId());
            bundle.putString("payModeKey", SNPay.getInstance().getWillResponseInfoBean().getPayModeKey());
            bundle.putString("smsType", willPaymentResponse.getSmsType());
            // 发送短信
            mPrepareNetDataHelperBuilder.sendNetRequest(bundle, 1018, mSmsObserver, SmsResponseInfo.class);
        } else if (viewId == R.id.next) {// 下一步
            hideNewPaySafeKeyboardPopWindow();

            mCode = mEditTextSmsCode.getText().toString().trim();
            // Non-digit input such as "12a" gets the first message; digits that fail isVerifyCode
            // get the second; only a code that passes both is submitted.
            if (!EpaInputRuleUtil.isDigits(mCode)) {
                ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
            } else if (EpaInputRuleUtil.isVerifyCode(mCode)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                // 发送支付信息
                Bundle bundle = new Bundle();
                // The signature fields from the will-pay response are sent unchanged, together
                // with the entered code.
                bundle.putString("uuidStr", willPaymentResponse.getUuidStr());
                bundle.putString("signature", willPaymentResponse.getSignature());
                bundle.putString("signTime", willPaymentResponse.getSignTime());
                bundle.putString("payOrderId", willPaymentResponse.getPayOrderId());
                bundle.putString("payModeKey", SNPay.getInstance().getWillResponseInfoBean().getPayModeKey());
                bundle.putString("smsType", willPaymentResponse.getSmsType());
                bundle.putString("smsCode", mCode);
                mPrepareNetDataHelperBuilder.sendNetRequest(bundle, 1017, mPaymentObserver, WillSmsAndPayResponse.class);
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (viewId == R.id.paysdk2_no_sms_protoy) {// 没有收到短信
            // Full-width popup anchored to the root view, showing the page at ConfigNetwork's
            // smsUrl with the no-SMS tip.
            SdkPopWindow popWindow = new SdkPopWindow(mBaseActivity, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            popWindow.showPopWindow(rootView);
        }
    }

    // 短信验证码获取
    class SmsObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // Progress is dismissed before the destroyed check, so it is cleared even when the
            // result is then ignored.
            ProgressView.getInstance().dismissProgress();
            if (!ActivityUtil.isFragmentDestory(getActivity(), CreditSmsFragment.this)) {
                if (cashierBean == null) {
                    ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
                } else {
                    // Response data is read only in the success branch below.
                    SmsResponseInfo reaponseDate = (SmsResponseInfo) cashierBean.getResponseData();
                    if ("0000".equals(cashierBean.getResponseCode())) {
                        ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
                        // Each successful send restarts the countdown and registers the SMS
                        // listener; the tip changes only when the reply includes a masked phone.
                        mTimeCount.start();
                        mSmsParser.registerSmsObserver(mSmsListener);
                        if (reaponseDate.getSmsInfo() != null && !TextUtils.isEmpty(reaponseDate.getSmsInfo().getHidePhone())) {
                            mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, reaponseDate.getSmsInfo().getHidePhone()));
                        }
                    } else {
                        ToastUtil.showMessage(cashierBean.getResponseMsg());
                    }
                }
            }
        }
    }


    class PaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            // Results that arrive after the fragment is gone are dropped.
            if (ActivityUtil.isFragmentDestory(getActivity(), CreditSmsFragment.this)) {
                return;
            }
            if (cashierBean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
            } else if ("0000".equals(cashierBean.getResponseCode())) {
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            } else {
                String errorCode = cashierBean.getResponseCode();
                String errorMsg = cashierBean.getResponseMsg();
                // The handler receives the error code, the message and the code field.
                CashierPayErrorHandler smsErrorHandler = new CashierPayErrorHandler(CreditSmsFragment.this, mBaseActivity);
                smsErrorHandler.handleWillSmsError(errorCode, errorMsg, mEditTextSmsCode);
            }
        }
    }


    /**
     * 短信监听回调
     */
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {

        @Override
        public void onSmsChanged(Cursor smsCursor, int msgType, String msgContent) {
            // Only inbox messages with content are used; setting the extracted code fires
            // afterTextChanged, which enables Next, and the listener is unregistered after the
            // first code so later messages do not overwrite it.
            if (msgType == SMSParser.SMS_INBOX_TYPE && !TextUtils.isEmpty(msgContent)) {
                String sms = mSmsParser.getValidateCode(msgContent);
                if (!TextUtils.isEmpty(sms)) {
                    mEditTextSmsCode.setText(sms);
                    mSmsParser.unregisterSmsObserver();
                }
            }
        }
    };

    @Override
    public void onPause() {
        // The keyboard popup is dismissed on pause so that it does not stay over another screen.
        hideNewPaySafeKeyboardPopWindow();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistered here too, in case no code ever arrived to unregister it earlier.
        mSmsParser.unregisterSmsObserver();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }
}
