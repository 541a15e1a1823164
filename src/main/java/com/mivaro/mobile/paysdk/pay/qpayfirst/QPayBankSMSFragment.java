/*
 * Runs the SMS-code step of a first quick card payment: the user types, or an inbox observer fills
 * in, the code sent to the reserved phone, then submits it to pay. The arguments carry the cashier
 * response, amount, card check result and an earlier send-SMS result. Both request builders write
 * their fields into the shared mBundle, which is then passed as the request payload to
 * QPayNetHelper. QuickPayPaymentSms handles a resend by restarting the countdown and replacing the
 * SMS session. QuickPayPayment sends a successful payment on to binding, activation, rebate or SDK
 * exit, and maps each failure code to a toast or dialog.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.activation.EppActivateActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.utils.sms.SMSParser;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;
import com.mivaro.mobile.paysdk.pay.sdkllogin_pay.LoginPaySuccessActivity;
import com.mivaro.mobile.paysdk.pay.virtual_ticket.restitution.controller.VirtualTicketRestitutionManager;

import java.util.HashMap;

public class QPayBankSMSFragment extends BaseFragment implements
        OnClickListener {

    public static final String TAG = QPayBankSMSFragment.class.getSimpleName();

    /**
     * The fragment's arguments bundle, also used as the mutable request payload; payOrderId,
     * payModeBean, smsCode and session keys are written into it before each call, so values set
     * for one request stay in it for the next.
     */
    private Bundle mBundle;
    private QPayNetHelper mNetDataHelper;
    private Button mBtnGetSmsCode;

    private Button mBtnNext;
    private EditText mEditTextSmsCode;
    private TextView mTextViewNotReceiveSms;
    private TextView mTextViewSmsTip;

    /**
     * Card check result from the arguments; its channel, type, provider and rcs codes are copied
     * into every PayModeBean this fragment builds.
     */
    private CardBinCheck mCardBinCheck;

    private OrderInfoBean mOrderInfo;

    private AccountInfoBean mAccountInfo;

    /**
     * Latest send-SMS result: first the "cashierSms" argument, then replaced after each successful
     * resend, so the payment request always uses the newest quickAuthId, smsSessionId and
     * paySerialNum.
     */
    private CashierSendSms mCashierSendSms;

    /**
     * Registered in initView and again after each successful resend; unregistered once a code is
     * extracted and in onDestroy.
     */
    private SMSParser mSmsParser = new SMSParser();

    private CashierResponseInfoBean mCashierResponseBean;

    /**
     * Amount read from the "payMoney" argument; sent as a decimal string inside PayModeBean and
     * forwarded to LoginPaySuccessActivity.
     */
    private long payMoney;

    /**
     * Countdown tied to the get-code button, started when the view is built and again after every
     * successful resend.
     */
    private TimeCount mTimeCount;

    private QuickPayPaymentSms mQuickPayPaymentSms;

    private QuickPayPayment mQuickPayPayment;
    private NewPaySafeKeyboardPopWindow smsCodeNewPaySafeKeyboardPopWindow;

    private BaseActivity mBaseActivity;
    private View view;

    /**
     * Fills the code field from an incoming message only when a validation code can be extracted
     * from it; setting the text fires textWatcher, which enables Next. Unregistering right after
     * keeps later messages from overwriting the code.
     */
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {
        @Override
        public void onSmsChanged(Cursor cursor, int smsType, String content) {
            // type 1: incoming message
            if (smsType == SMSParser.SMS_INBOX_TYPE && !TextUtils.isEmpty(content)) {
                String smsCode = mSmsParser.getValidateCode(content);
                if (!TextUtils.isEmpty(smsCode)) {
                    mEditTextSmsCode.setText(smsCode);
                    mSmsParser.unregisterSmsObserver();
                }
            }
        }
    };

    /**
     * Module label passed to SnStatisticUtils for the start, success and fail events of the
     * payment request.
     */
    private String moduleName;

    /**
     * Set just before the payment request is sent; QuickPayPayment subtracts it to report elapsed
     * time, and it stays 0 until the first submit.
     */
    private long startTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleName = "sdk2.0-\u652f\u4ed8-\u7b7e\u7ea6\u63d0\u4ea4\u652f\u4ed8";
        mBundle = getArguments();
        mCashierResponseBean = mBundle.getParcelable("cashierBean");
        payMoney = mBundle.getLong("payMoney");

        // Order info supplies the fallback payOrderId when the send-SMS result has none.
        mOrderInfo = mCashierResponseBean.getOrderInfo();
        mAccountInfo = mCashierResponseBean.getEppAccountUserInfoList().get(0);
        mCardBinCheck = mBundle.getParcelable("cardBinCheck");
        mCashierSendSms = mBundle.getParcelable("cashierSms");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(
                R.layout.paysdk_fragment_qpaysmscheck_layout,
                container, false);
        interceptViewClickListener(view);

        initView(view);
        initNetDataHelper();

        return view;
    }

    private void initView(View v) {

        setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_fillin_phone_sms));

        mBaseActivity = (BaseActivity) getActivity();

        mTextViewSmsTip = (TextView) v.findViewById(R.id.sms_tip);
        String smstip = ResUtil.getString(R.string.paysdk_sms_check_tip);

        // Uses the masked phone stored under "maskPhone" if present, otherwise a generic
        // reserved-phone label, inserted into the tip's format string.
        String retainPhoneNo = StringUtil.getBundleString(mBundle,"maskPhone",ResUtil.getString(R.string.paysdk_reserved_bank_mobile_phone));

        mTextViewSmsTip.setText(String.format(smstip, retainPhoneNo));

        mEditTextSmsCode = (EditText) v.findViewById(R.id.bank_sms_code);
        // The secure keyboard popup for the code field; every click branch and onPause dismiss it
        // first.
        smsCodeNewPaySafeKeyboardPopWindow=new NewPaySafeKeyboardPopWindow(getActivity(),mEditTextSmsCode,3);
        mBtnGetSmsCode = (Button) v.findViewById(R.id.bank_getsms_code);

        mBtnGetSmsCode.setOnClickListener(this);

        mBtnNext = (Button) v.findViewById(R.id.next);
        mBtnNext.setOnClickListener(this);
        // Next starts disabled; textWatcher enables it once the field holds any text, and format
        // checks wait until submit.
        mBtnNext.setEnabled(false);

        mEditTextSmsCode.addTextChangedListener(textWatcher);

        mTextViewNotReceiveSms = (TextView) v.findViewById(R.id.tv_not_receive_sms_help);
        mTextViewNotReceiveSms.setOnClickListener(this);

        // Countdown and inbox observer start at once, because the arguments already carry a
        // send-SMS result; the 60000 ms total ticks every 1000 ms, so 60 ticks.
        mTimeCount = new TimeCount(60000L, 1000L,
                mBtnGetSmsCode);
        mTimeCount.start();
        mSmsParser.registerSmsObserver(mSmsListener);
    }

    /**
     * One listener of each kind is created here and kept by the helper; every SMS and payment
     * response from this fragment comes back through them.
     */
    private void initNetDataHelper() {
        mNetDataHelper = new QPayNetHelper();
        mQuickPayPaymentSms = new QuickPayPaymentSms();
        mNetDataHelper.setQuickPayPaymentSms(mQuickPayPaymentSms);

        mQuickPayPayment = new QuickPayPayment();
        mNetDataHelper.setQuickPayPayment(mQuickPayPayment);
    }

    @Override
    public void onClick(View v) {
        // Each branch hides the secure keyboard first so it does not stay over the progress view
        // or popup that follows.
        if (v.getId() == R.id.bank_getsms_code) {
            hideNewPaySafeKeyboardPopWindow();
            sendQuickPaySmsRequest();
        } else if (v.getId() == R.id.next) {
            hideNewPaySafeKeyboardPopWindow();
            sendQuickPaymentRequest();
        } else if (v.getId() == R.id.tv_not_receive_sms_help) {
            hideNewPaySafeKeyboardPopWindow();
            SdkPopWindow popWindow = new SdkPopWindow(mBaseActivity, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The help popup loads the configured smsUrl with a no-SMS tip as its text.
            popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl,ResUtil.getString(R.string.paysdk_no_sms_tip));
            popWindow.showPopWindow(view);
        }
    }

    /**
     * 快捷支付，发送短信
     */

    private void sendQuickPaySmsRequest() {
        // Progress stays visible until QuickPayPaymentSms dismisses it in onUpdate.
        ProgressView.getInstance().showProgressView(getActivity(),ResUtil.getString(R.string.paysdk_loading));
        // 上一次成功后的返回订单号
        if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId()) && !"null".equals(mCashierSendSms.getPayOrderId())) {
            mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
        } else {
            mBundle.putString("payOrderId", mOrderInfo.getPayOrderId());
        }
        PayModeBean payModeBean = new PayModeBean();
        payModeBean.setPayChannelCode(mCardBinCheck.getPayChannelCode());
        payModeBean.setPayTypeCode(mCardBinCheck.getPayTypeCode());
        payModeBean.setProviderCode(mCardBinCheck.getProviderCode());
        payModeBean.setRcsCode(mCardBinCheck.getRcsCode());
        // A resend always uses an empty quickAuthId and the fixed "QuickSignPay" scene; the
        // payment request instead takes both from mCashierSendSms.
        payModeBean.setQuickAuthId("");
        payModeBean.setQuickPayScene("QuickSignPay");
        // Concatenation turns the long into plain digits, for example 1250 becomes "1250".
        payModeBean.setPayMoney(payMoney+"");
        mBundle.putParcelable("payModeBean", payModeBean);

        // The response arrives in QuickPayPaymentSms.onUpdate.
        mNetDataHelper.sendQuickPayPaymentSmsRequest(mBundle);
    }

    /**
     * 快捷支付，发快捷支付的请求
     */
    private void sendQuickPaymentRequest() {
        // Trimmed so leading or trailing spaces from a paste or auto-fill do not fail the digit
        // check.
        String smsCode = mEditTextSmsCode.getText().toString().trim();
        String phoneValidateCodeRule = StringUtil.getBundleString(mBundle,"phoneValidateCodeRule","");
        // Two checks in order: digits only, then the phoneValidateCodeRule from the bundle; each
        // shows its own toast, and the request goes out only when both pass.
        if (!EpaInputRuleUtil.isDigits(smsCode)) {
            ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
        } else if (!StringUtil.matches(smsCode,phoneValidateCodeRule)) {
            ToastUtil.showMessage(R.string.paysdk2_sms_error_tip);
        } else {
            FunctionUtils.hideSoftInputFromWindow(mBaseActivity);
            ProgressView.getInstance().showProgressView(getActivity(),ResUtil.getString(R.string.paysdk_paying_str));

            // 上一次成功后的返回订单号
            if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId()) && !"null".equals(mCashierSendSms.getPayOrderId())) {
                mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
            } else {
                mBundle.putString("payOrderId", mOrderInfo.getPayOrderId());
            }

            mBundle.putString("smsCode", smsCode);
            // smsType comes from the send-SMS result, so it follows whichever send was the latest.
            mBundle.putString("smsType", mCashierSendSms.getSmsType());

            PayModeBean payModeBean = new PayModeBean();
            payModeBean.setPayChannelCode(mCardBinCheck.getPayChannelCode());
            payModeBean.setPayTypeCode(mCardBinCheck.getPayTypeCode());
            payModeBean.setProviderCode(mCardBinCheck.getProviderCode());
            payModeBean.setRcsCode(mCardBinCheck.getRcsCode());
            payModeBean.setQuickAuthId(mCashierSendSms.getQuickAuthId());
            payModeBean.setQuickPayScene(mCashierSendSms.getQuickPayScene());
            payModeBean.setPayMoney(payMoney+"");
            mBundle.putParcelable("payModeBean", payModeBean);
            // getSmsInfo() must be non-null here; the session id and serial number tie this
            // payment to the SMS that was sent.
            mBundle.putString("smsSessionId", mCashierSendSms.getSmsInfo()
                    .getSmsSessionId());

            mBundle.putString("paySerialNum", mCashierSendSms
                    .getSmsInfo().getPaySerialNum());

            // startTime and the start event pair with the success or fail event reported in
            // QuickPayPayment.
            startTime = System.currentTimeMillis();
            SnStatisticUtils.start(moduleName);
            mNetDataHelper.sendQuickPayPaymentRequest(mBundle);
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled so listeners do not run against a destroyed fragment, the
        // countdown stops updating the button, and the observer stops watching the inbox.
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        mSmsParser.unregisterSmsObserver();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // When the sign-card fragment is still held by the fragment manager, its title is
        // restored, because initView replaced the head title with this screen's.
        if (getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName()) != null) {
            QPaySignCardFragment addCardFragment = (QPaySignCardFragment) getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName());
            addCardFragment.setQpaySingCardFragmentTitle();
        }
        super.onDestroyView();
    }

    /**
     * Only afterTextChanged acts: any non-empty text, even a single character, enables Next, and
     * clearing the field disables it again.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(mEditTextSmsCode.getText().toString())) {
                mBtnNext.setEnabled(false);
            } else {
                mBtnNext.setEnabled(true);
            }
        }
    };

    /**
     * 快捷支付，获取短信接口，发请求者
     */
    private class QuickPayPaymentSms implements
            NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean netData) {
            // Progress is dismissed before the destroyed check so the spinner never stays up after
            // the fragment is gone.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }
            String responseCode = netData.getResponseCode();
            String responseMsg = netData.getResponseMsg();
            // On 0000 the countdown and observer restart for the new message and mCashierSendSms
            // is replaced by the response data.
            if ("0000".equals(responseCode)) {
                mTimeCount.start();
                mSmsParser.registerSmsObserver(mSmsListener);
                mCashierSendSms = (CashierSendSms) netData.getResponseData();
                String maskPhone = mCashierSendSms.getSmsInfo().getHidePhone();

                // The toast names the masked phone when the response provides one, otherwise it
                // shows a generic sent message.
                if (TextUtils.isEmpty(maskPhone)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, maskPhone));
                }
                // Only a real order id, neither empty nor the string "null", overwrites the one in
                // mBundle; the masked phone is kept there too.
                if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId()) && !"null".equals(mCashierSendSms.getPayOrderId())) {
                    mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
                }
                if (!TextUtils.isEmpty(maskPhone)) {
                    mBundle.putString("maskPhone", maskPhone);
                }
            } else if (responseMsg != null) {
                ToastUtil.showMessage(responseMsg);
            }
        }
    }

    /**
     * 快捷支付，拿到响应者
     */
    private class QuickPayPayment implements
            NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean netData) {

            String monitorTime = "";
            ProgressView.getInstance().dismissProgress();
            // Monitoring time is measured from SNPay's payment start time, not from startTime, and
            // stays an empty string when monitoring is off.
            if (ConfigCashier.getInstance().isMonitor()) {
                long endStime = System.currentTimeMillis();
                long startStime = SNPay.getInstance().getPaymentStartStime();
                monitorTime = String.valueOf(endStime - startStime);
            }
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }
            // A transport error only reports a fail event with the signQuickPays.do URL and the
            // error class and message; the progress is already gone and no toast or dialog is
            // shown.
            if (netData.getError()!=null){
                VolleyError error = netData.getError();
                String visiturl = ConfigNetwork.getInstance().sdkServiceUrl + "pays/signQuickPays.do";
                SnStatisticUtils.fail(moduleName, visiturl,error.getClass().getSimpleName()," $ "+error.getMessage());

            }else {
                // The elapsed time since submit is reported as success for any response that
                // arrived, whatever its response code.
                long endTime = System.currentTimeMillis() - startTime;
                SnStatisticUtils.success(moduleName, endTime);
                String responseCode = netData.getResponseCode();
                if ("0000".equals(responseCode)) {
                    // The response data is read as a map whose values are cast to the types
                    // expected for each key.
                    HashMap<String, Object> responseMap = (HashMap<String, Object>) netData.getResponseData();
                    SDKUtils.startSdkMonitor("T", monitorTime);
                    SNPay.getInstance().setFirstQuickPayment(true);

                    String payOrderId = (String) responseMap.get("payOrderId");
                    String completeUserInfoSwitch="";
                    if (responseMap.containsKey("completeUserInfoSwitch")) {
                        completeUserInfoSwitch = (String) responseMap.get("completeUserInfoSwitch");
                    }

                    // A returned order id updates both SNPay and mBundle, so later steps and any
                    // retry use it.
                    if (payOrderId != null) {// SNPay的PayOrderId更新
                        SNPay.getInstance().setPayOrderId(payOrderId);
                        mBundle.putString("payOrderId", payOrderId);
                    }

                    // Activated accounts may go to binding or rebate; other accounts may go to
                    // activation; every remaining path exits the SDK with SUCCESS.
                    if(mAccountInfo.isIsActivate()) {

                        // After LoginPaySuccessActivity is started and this activity finished, the
                        // method returns, so the activityIdentify check below does not run.
                        if (responseMap.containsKey("canBindEppUser")) {
                            // When binding is offered, LoginPaySuccessActivity takes over with the
                            // amount and bindSmsSwitch, this activity finishes, and the method
                            // returns early.
                            boolean canBindEppUser = (Boolean) responseMap.get("canBindEppUser");
                            if (canBindEppUser) {
                                Intent intent = new Intent(getActivity(), LoginPaySuccessActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putLong("payMoney", payMoney);
                                bundle.putBoolean("bindSmsSwitch", (Boolean) responseMap.get("bindSmsSwitch"));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                getActivity().finish();
                                return;

                            }
                        }


                        // A rebate runs only when activityIdentify is "2" and finalPayAmount is
                        // present; "2" without an amount exits straight away with SUCCESS.
                        if (responseMap.containsKey("activityIdentify") && "2".equals((String) responseMap.get("activityIdentify"))) {
                            if (responseMap.containsKey("finalPayAmount")) {

                                VirtualTicketRestitutionManager vtrManager = new VirtualTicketRestitutionManager();
                                Bundle restitutionBundle = new Bundle();
                                restitutionBundle.putBoolean("isFirstSimplePwd", true);
                                if (responseMap.containsKey("salesDesc")) {
                                    restitutionBundle.putString("salesDesc", (String) responseMap.get("salesDesc"));
                                }
                                // The rebate uses the first account's number and the new order id;
                                // on a network error it toasts the message and still exits with
                                // SUCCESS, as the payment itself succeeded.
                                vtrManager.toRestitution(QPayBankSMSFragment.this,
                                        mCashierResponseBean.getEppAccountUserInfoList().get(0).getAccountNo(), payOrderId, (String) responseMap.get("finalPayAmount"), restitutionBundle, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                                                LogUtils.d("devlog", "VirtualTicketRestitutionManager--onErrorResponse 失败");
                                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                            }
                                        });

                            } else {
                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            }
                        } else {
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                        }
                    }else{
                        // Activation needs a non-empty aliasType other than "3" and
                        // completeUserInfoSwitch equal to "1"; this activity is not finished when
                        // EppActivateActivity starts.
                        if(!TextUtils.isEmpty(mAccountInfo.getAliasType())&&!"3".equals(mAccountInfo.getAliasType())){
                            if (!TextUtils.isEmpty(completeUserInfoSwitch) && "1".equals(completeUserInfoSwitch)) {
                                Intent intent = new Intent(getActivity(), EppActivateActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("quickAuthId", mCashierSendSms.getQuickAuthId());
                                bundle.putString("totalFee", mBundle.getString("totalFee"));
                                bundle.putString("mobileNo", mBundle.getString("mobileNo"));
                                bundle.putString("aliasType", mAccountInfo.getAliasType());
                                bundle.putBoolean("isBindPhone", mAccountInfo.isIsBindPhone());
                                bundle.putBoolean("isNeedBankPhone", getArguments().getBoolean("isNeedBankPhone"));
                                bundle.putString("userName", mAccountInfo.getUserName());
                                bundle.putString("userAccount", mAccountInfo.getAccountNo());
                                if (responseMap.containsKey("salesDesc")) {
                                    bundle.putString("salesDesc", (String) responseMap.get("salesDesc"));
                                }
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            } else {
                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            }
                        }else{
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                        }
                    }
                } else {
                    // Every non-0000 code is reported to the monitor as "F" before the
                    // code-specific handling below.
                    SDKUtils.startSdkMonitor("F", monitorTime);
                    String errorCode = netData.getResponseCode();
                    String errorMsg = netData.getResponseMsg();
                    // For these codes only a toast is shown, so the user stays on this screen and
                    // can submit again.
                    if ("0218".equals(errorCode) || "0219".equals(errorCode)) {
                        ToastUtil.showMessage(errorMsg);
                    } else if ("0206".equals(errorCode)) {
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftBtnListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
                    } else if ("0220".equals(errorCode)) {
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftBtnListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle);
                    } else if ("0234".equals(errorCode)) {
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftBtnListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
                    } else if ("0235".equals(errorCode) || "0236".equals(errorCode)) {
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftBtnListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
                    } else {
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftBtnListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                            }
                        });
                        CustomDialog.setRightBtnListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.toPayNewChannel(getActivity(), NewStrs.SDKDEFAULTMODULE);
                                getActivity().finish();
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle);
                    }
                }
            }
        }
    }

    /**
     * Shared by the click handler and onPause.
     */
    private void hideNewPaySafeKeyboardPopWindow() {
        if (smsCodeNewPaySafeKeyboardPopWindow != null) {
            smsCodeNewPaySafeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the popup from staying over another screen; the page statistic
        // pairs with onResume under the same label.
        hideNewPaySafeKeyboardPopWindow();
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_addcard_sms));
        super.onPause();
    }

    @Override
    public void onResume() {
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_addcard_sms));
        super.onResume();
    }
}
