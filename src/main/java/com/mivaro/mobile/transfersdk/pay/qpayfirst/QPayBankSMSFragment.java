/*
 * Runs the SMS-code step of a first-time quick card payment. It reads the cashier response,
 * card-bin check and SMS-send result from the fragment arguments and waits for a code, typed or
 * read from an incoming SMS. It then submits payment through QPayNetHelper, whose results reach
 * the inner listeners QuickPayPaymentSms (resend) and QuickPayPayment (confirm). The arguments
 * bundle mBundle is shared, mutable request state: both request methods and both listeners write
 * keys such as payOrderId into it before it goes to the helper. The countdown and SMS observer
 * start in initView, restart after each successful resend and are torn down in onDestroy.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

import android.content.Intent;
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

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.activation.EppActivateActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.sms.SMSParser;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;
import com.mivaro.mobile.transfersdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.net.QPayNetHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 快捷支付，第一次绑卡界面
 */
public class QPayBankSMSFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = QPayBankSMSFragment.class.getSimpleName();
    private BaseActivity mBaseActivity;
    private TextView mTextViewSmsTip;
    private EditText mEditTextSmsCode;
    private Button mBtnGetSmsCode;
    private Button mBtnNext;
    private TextView mTextViewNotReceiveSms;
    /**
     * Holds the same Bundle object as getArguments(), so keys put here (payOrderId, smsCode,
     * payMode, maskPhone) are also visible through getArguments() and carry over between requests.
     */
    private Bundle mBundle;
    private CashierResponseInfoBean mCashierResponseBean;
    private TimeCount mTimeCount;
    private OrderInfoBean mOrderInfo;
    private AccountInfoBean mAccountInfo;
    private QPayNetHelper mNetDataHelper;
    /**
     * Listener for the resend-SMS request; it is wired into mNetDataHelper in initNetDataHelper.
     */
    private QuickPayPaymentSms mQuickPayPaymentSms;
    private QuickPayPayment mQuickPayPayment;
    private View view;
    private CardBinCheck mCardBinCheck;
    /**
     * Starts as the argument passed in under "cashierSms" and is replaced after each successful
     * resend. The payment request therefore always uses the latest quickAuthId, smsType and SMS
     * session.
     */
    private CashierSendSms mCashierSendSms;
    private NewPaySafeKeyboardPopWindow smsCodeNewPaySafeKeyboardPopWindow;
    private String moduleName;
    private SMSParser mSmsParser = new SMSParser();
    /**
     * Fills the code field from inbox messages only. After the first message yielding a code, the
     * observer is unregistered, so later messages cannot overwrite the field until a successful
     * resend registers it again.
     */
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {
        @Override
        public void onSmsChanged(Cursor cursor, int type, String body) {
            if (type == SMSParser.SMS_INBOX_TYPE) {
                if (!TextUtils.isEmpty(body)) {
                    String validateCode = mSmsParser.getValidateCode(body);
                    if (!TextUtils.isEmpty(validateCode)) {
                        // setText fires textWatcher, which enables the next button without user
                        // typing.
                        mEditTextSmsCode.setText(validateCode);
                        // 读取短信成功，注销监听
                        mSmsParser.unregisterSmsObserver();
                    }
                }
            }
        }
    };
    /**
     * Set just before the payment request and read in QuickPayPayment to compute the elapsed time
     * reported to statistics; stays 0 until a payment is submitted.
     */
    private long startTime = 0;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // The next button is enabled whenever the field holds any character, even a space. Real
        // content checks happen later in sendQuickPaymentRequest.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(mEditTextSmsCode.getText().toString())) {
                mBtnNext.setEnabled(false);
            } else {
                mBtnNext.setEnabled(true);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same label is passed to SnStatisticUtils start, success and fail, which ties those
        // three calls together.
        moduleName = "sdk2.0-转账-签约提交支付";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.transfer_fragment_qpaysmscheck_layout, container, false);
        interceptViewClickListener(view);
        initView(view);
        // Runs after initView, so mNetDataHelper is still null if initView throws on missing
        // arguments; onDestroy guards for that.
        initNetDataHelper();
        return view;
    }

    private void initView(View v) {
        setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_fillin_phone_sms));
        mBaseActivity = (BaseActivity) getActivity();
        // Preconditions: the arguments must hold "cashierBean", "cardBinCheck" and "cashierSms".
        // Later code reads them without null checks.
        mBundle = getArguments();

        mCashierResponseBean = mBundle.getParcelable("cashierBean");
        mOrderInfo = mCashierResponseBean.getOrderInfo();
        // Only the first account in the list is used, and an empty list throws here.
        mAccountInfo = mCashierResponseBean.getEppAccountUserInfoList().get(0);

        mCardBinCheck = mBundle.getParcelable("cardBinCheck");
        mCashierSendSms = mBundle.getParcelable("cashierSms");

        mTextViewSmsTip = v.findViewById(R.id.sms_tip);
        String smstip = ResUtil.getString(R.string.paysdk_sms_check_tip);
        // Falls back to a generic reserved-phone string when no "maskPhone" was passed; a
        // successful resend later stores the masked phone under that key.
        String retainPhoneNo = StringUtil.getBundleString(mBundle,"maskPhone", getString(R.string.paysdk_reserved_bank_mobile_phone));
        mTextViewSmsTip.setText(String.format(smstip, retainPhoneNo));

        mEditTextSmsCode = v.findViewById(R.id.bank_sms_code);
        smsCodeNewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), mEditTextSmsCode, 3);
        mBtnGetSmsCode = v.findViewById(R.id.bank_getsms_code);
        mBtnGetSmsCode.setOnClickListener(this);

        mBtnNext = v.findViewById(R.id.next);
        mBtnNext.setOnClickListener(this);
        // Starts disabled; textWatcher switches it on once the field is non-empty.
        mBtnNext.setEnabled(false);
        mEditTextSmsCode.addTextChangedListener(textWatcher);
        mTextViewNotReceiveSms = v.findViewById(R.id.tv_not_receive_sms_help);
        mTextViewNotReceiveSms.setOnClickListener(this);

        // The countdown gets the get-code button, 60000 ms in total and 1000 ms per step. It
        // starts as soon as the view is built, like the SMS observer registered next.
        mTimeCount = new TimeCount(60000, 1000, mBtnGetSmsCode);
        mTimeCount.start();
        mSmsParser.registerSmsObserver(mSmsListener);

    }

    private void initNetDataHelper() {
        // Each request kind has its own listener, so resend and payment replies are handled
        // separately.
        mNetDataHelper = new QPayNetHelper();
        mQuickPayPaymentSms = new QuickPayPaymentSms();
        mNetDataHelper.setQuickPayPaymentSms(mQuickPayPaymentSms);
        mQuickPayPayment = new QuickPayPayment();
        mNetDataHelper.setQuickPayPayment(mQuickPayPayment);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The secure keyboard popup is dismissed before any click action, so it does not stay over
        // progress views, popups or dialogs.
        hideNewPaySafeKeyboardPopWindow();
        if (viewId == R.id.bank_getsms_code) {
            sendQuickPaySmsRequest();
        } else if (viewId == R.id.next) {
            sendQuickPaymentRequest();
        } else if (viewId == R.id.tv_not_receive_sms_help) {
            SdkPopWindow popWindow = new SdkPopWindow(mBaseActivity, -1, -2);
            // Shows help text for users who got no SMS, with a link taken from the network config.
            popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            popWindow.showPopWindow(view);
        }
    }

    private void sendQuickPaySmsRequest() {
        // The progress view is dismissed in QuickPayPaymentSms.onUpdate.
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        // Picks the pay order id: the send-SMS id when it is non-empty and not the literal text
        // "null", else the order info id when the send-SMS id is empty. If it is the text "null",
        // neither branch runs and the bundle keeps whatever payOrderId it already had.
        if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId()) && !"null".equals(mCashierSendSms.getPayOrderId())) {
            mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
        } else if (TextUtils.isEmpty(mCashierSendSms.getPayOrderId())) {
            mBundle.putString("payOrderId", mOrderInfo.getPayOrderId());
        }
        mNetDataHelper.sendQuickPayPaymentSmsRequest(mBundle);
    }

    private void sendQuickPaymentRequest() {
        // Trimmed, so leading or trailing spaces that enabled the next button are dropped before
        // validation.
        String smsCode = mEditTextSmsCode.getText().toString().trim();
        // The rule comes from the arguments with an empty default; how StringUtil.matches treats
        // an empty rule decides whether that case passes.
        String phoneValidateCodeRule = StringUtil.getBundleString(mBundle, "phoneValidateCodeRule", "");
        // Two checks in order: first digits only, then the server-given rule. Each failure shows
        // its own toast and sends nothing.
        if (!EpaInputRuleUtil.isDigits(smsCode)) {
            ToastUtil.showMessage(R.string.paysdk2_pay_sms_error_tip);
        } else if (!StringUtil.matches(smsCode, phoneValidateCodeRule)) {
            ToastUtil.showMessage(R.string.paysdk2_sms_error_tip);
        } else {
            FunctionUtils.hideSoftInputFromWindow(mBaseActivity);
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
            // Same pay order id choice as in sendQuickPaySmsRequest, repeated because a resend may
            // have changed mCashierSendSms.
            if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId()) && !"null".equals(mCashierSendSms.getPayOrderId())) {
                mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
            } else if (TextUtils.isEmpty(mCashierSendSms.getPayOrderId())) {
                mBundle.putString("payOrderId", mOrderInfo.getPayOrderId());
            }

            mBundle.putString("smsCode", smsCode);
            mBundle.putString("smsType", mCashierSendSms.getSmsType());
            // Only the first sales-mode entry is used; it becomes a discount PayModeBean placed
            // ahead of the card entry.
            ArrayList<SalesModeBean> salesMode = mCashierResponseBean.getSalesModeStamp();
            ArrayList<PayModeBean> payMode = new ArrayList<>();
            SalesModeBean salesModeBean = null;
            if (salesMode != null &&salesMode.size()>0 ) {
                salesModeBean = salesMode.get(0);
                PayModeBean payModeBean = new PayModeBean();
                payModeBean.setActivityName(salesModeBean.getActivityName());
                payModeBean.setPayChannelCode(salesModeBean.getPayChannelCode());
                payModeBean.setPayTypeCode(salesModeBean.getPayTypeCode());
                payModeBean.setProviderCode(salesModeBean.getProviderCode());
                payModeBean.setPayMoney(salesModeBean.getSalesAmount());
                payModeBean.setRcsCode(salesModeBean.getRcsCode());
                payModeBean.setActivityCode(salesModeBean.getActivityCode());
                payMode.add(payModeBean);
            }
            // The card entry combines the channel, type, provider and risk codes from the card-bin
            // check with the auth id and scene from the latest SMS send.
            PayModeBean payModeBean = new PayModeBean();
            payModeBean.setPayChannelCode(mCardBinCheck.getPayChannelCode());
            payModeBean.setPayTypeCode(mCardBinCheck.getPayTypeCode());
            payModeBean.setProviderCode(mCardBinCheck.getProviderCode());
            payModeBean.setRcsCode(mCardBinCheck.getRcsCode());
            payModeBean.setQuickAuthId(mCashierSendSms.getQuickAuthId());
            payModeBean.setQuickPayScene(mCashierSendSms.getQuickPayScene());
            //收银台优惠扣减金额
            if(salesModeBean != null){
                // Both values must be integer strings or Integer.valueOf throws. For example,
                // totalFee "10000" and salesAmount "500" give a card payMoney of "9500", so
                // discount plus card equals the total.
                payModeBean.setPayMoney(""+(Integer.valueOf(mOrderInfo.getTotalFee()) -Integer.valueOf(salesModeBean.getSalesAmount())));
            }else{
                payModeBean.setPayMoney(""+Integer.valueOf(mOrderInfo.getTotalFee()));
            }
            payMode.add(payModeBean);
            // The list order is discount first (when present), then card.
            mBundle.putParcelableArrayList("payMode", payMode);
            // getSmsInfo() must be non-null here; its session id and serial number tie the payment
            // to the SMS that was sent.
            mBundle.putString("smsSessionId", mCashierSendSms.getSmsInfo().getSmsSessionId());
            mBundle.putString("paySerialNum", mCashierSendSms.getSmsInfo().getPaySerialNum());
            // Timing starts right before the request so the recorded cost covers only the network
            // round trip.
            startTime = System.currentTimeMillis();
            SnStatisticUtils.start(moduleName);
            mNetDataHelper.sendQuickPayPaymentRequest(mBundle);
        }
    }

    @Override
    public void onDestroyView() {
        // Finds the sign-card fragment by its class simple name as tag, and when it is present,
        // has it set its own title again as this view goes away.
        if (getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName()) != null) {
            QPaySignCardFragment signCardFragment = (QPaySignCardFragment) getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName());
            signCardFragment.setQpaySignCardFragmentTitle();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancelling pending requests, the SMS observer and the countdown stops callbacks after
        // the fragment is gone. The listeners also check ActivityUtil.isFragmentDestory for
        // replies already in flight.
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }

        mSmsParser.unregisterSmsObserver();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handles the reply to a resend request started by the get-code button.
     */
    private class QuickPayPaymentSms implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            ProgressView.getInstance().dismissProgress();
            // The progress view is dismissed before this check, so it never stays up even when the
            // reply arrives after the fragment is gone.
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }
            if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(data.getResponseCode())) {
                // On success, restarts the countdown and registers the SMS observer again; it may
                // have been unregistered after an earlier code was read.
                mTimeCount.start();
                mSmsParser.registerSmsObserver(mSmsListener);
                // Replaces the send-SMS result, so the next payment uses the new auth id, SMS type
                // and session.
                mCashierSendSms = (CashierSendSms) data.getResponseData();
                String maskPhone = mCashierSendSms.getSmsInfo().getHidePhone();
                if (TextUtils.isEmpty(maskPhone)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, maskPhone));
                }

                // Unlike the request methods, this stores payOrderId only when valid and never
                // falls back to the order info id.
                if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId()) && !"null".equals(mCashierSendSms.getPayOrderId())) {
                    mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
                }

                if (!TextUtils.isEmpty(maskPhone)){
                    mBundle.putString("maskPhone", maskPhone);
                }

            } else {
                // A failed resend shows the server message when there is one; the countdown is not
                // restarted.
                if (data.getResponseMsg() != null) {
                    ToastUtil.showMessage(data.getResponseMsg());
                }
            }
        }
    }

    /**
     * 确认支付
     */
    private class QuickPayPayment implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }
            // A transport error only records a failure statistic, with the request URL and the
            // error class name and message. The user stays on the page with no dialog from this
            // branch.
            if (data.getError() != null) {
                VolleyError error = data.getError();
                String moduleUrl = ConfigNetwork.getInstance().sdkServiceUrl + "pays/signQuickTransPays.do";
                SnStatisticUtils.fail(moduleName,moduleUrl, error.getClass().getSimpleName(),  " $ " + error.getMessage());
            } else {
                // Success is recorded for any server reply, whatever its response code, using the
                // time since startTime.
                long timeCost =System.currentTimeMillis() - startTime;
                SnStatisticUtils.success(moduleName,timeCost);
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(data.getResponseCode())) {
                    // Marks the first quick payment as done in the shared SDK instance before the
                    // flow branches.
                    SNTransferPay.getInstance().setFirstQuickPayment(true);
                    // The response data is cast to a map; payOrderId may be missing, and then the
                    // previous id is kept.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) data.getResponseData();
                    String payOrderId = (String) hashMap.get("payOrderId");
                    String completeUserInfoSwitch = "";
                    if (hashMap.containsKey("completeUserInfoSwitch")) {
                        completeUserInfoSwitch = (String) hashMap.get("completeUserInfoSwitch");
                    }
                    if (payOrderId != null) {
                        SNTransferPay.getInstance().setPayOrderId(payOrderId);
                        mBundle.putString("payOrderId",payOrderId);
                    }

                    // Three outcomes: an activated account exits with SUCCESS. Otherwise, a
                    // completeUserInfoSwitch of "1" opens the activation screen. Any other value
                    // also exits with SUCCESS.
                    boolean isActivate = mAccountInfo.isIsActivate();
                    if (isActivate) {
                        //支付成功，回调支付成功状态码
                        SDKUtils.exitSDK(SNTransferPay.SDKResult.SUCCESS);
                    } else if (!TextUtils.isEmpty(completeUserInfoSwitch) && "1".equals(completeUserInfoSwitch)) {
                        Intent intent = new Intent(getActivity(), EppActivateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("quickAuthId", mCashierSendSms.getQuickAuthId());
                        // totalFee and mobileNo come from the arguments and are null if the caller
                        // never put them in.
                        bundle.putString("totalFee", mBundle.getString("totalFee"));
                        bundle.putString("mobileNo", mBundle.getString("mobileNo"));
                        bundle.putString("userName", mAccountInfo.getUserName());
                        bundle.putString("userAccount", mAccountInfo.getAccountNo());
                        bundle.putString("aliasType", mAccountInfo.getAliasType());
                        bundle.putBoolean("isBindPhone", mAccountInfo.isIsBindPhone());
                        // getArguments() is the same bundle as mBundle, so this reads the flag
                        // passed in at creation.
                        bundle.putBoolean("isNeedBankPhone", getArguments().getBoolean("isNeedBankPhone"));
                        if (hashMap.containsKey("salesDesc")) {
                            bundle.putString("salesDesc", (String) hashMap.get("salesDesc"));
                        }
                        intent.putExtras(bundle);
                        // The activation screen starts on top; this fragment and its activity are
                        // not finished here.
                        getActivity().startActivity(intent);
                    } else {
                        SDKUtils.exitSDK(SNTransferPay.SDKResult.SUCCESS);
                    }
                } else {
                    String errorCode = data.getResponseCode();
                    String errorMsg = data.getResponseMsg();
                    // These codes only show a toast and leave the user on the page so the code can
                    // be edited and sent again.
                    if(TextUtils.equals("0218",errorCode)|| TextUtils.equals("0219",errorCode)
                            || TextUtils.equals("8001",errorCode)) {
                        ToastUtil.showMessage(errorMsg);
                    } else if (TextUtils.equals("0206",errorCode)) {
                        //提示后退出sdk，跳转至APP
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle,R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle,errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
                            }
                        });
                        // Not cancelable, so the only way out is the button, which exits the SDK
                        // with ABORT.
                        CustomDialog.show(getFragmentManager(),bundle).setCancelable(false);
                    } else if (TextUtils.equals("0220",errorCode)){
                        //提示信息后留在原页面
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle,R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle,errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                            }
                        });
                        // The dialog only closes; the user stays on the page and can retry.
                        CustomDialog.show(getFragmentManager(),bundle);
                    } else if (TextUtils.equals("6216",errorCode)) {
                        //提示后退出sdk，跳转至APP
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle,R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle,errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
                            }
                        });
                        // Same exit as the earlier ABORT case, but without setCancelable(false).
                        CustomDialog.show(getFragmentManager(),bundle);
                    } else if (TextUtils.equals("0234",errorCode)){
                        //提示后以成功结果退出sdk
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle,R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle,errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNTransferPay.SDKResult.SUCCESS);
                            }
                        });
                        // Although the payment call failed by code, this path exits with SUCCESS
                        // after the user confirms.
                        CustomDialog.show(getFragmentManager(),bundle).setCancelable(false);
                    }else if (TextUtils.equals("0235",errorCode)||TextUtils.equals("0236",errorCode)){
                        //提示后以错误结果退出sdk
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle,R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle,errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNTransferPay.SDKResult.ERROR);
                            }
                        });
                        // Not cancelable; confirming exits the SDK with ERROR.
                        CustomDialog.show(getFragmentManager(),bundle).setCancelable(false);
                    }else {
                        // Any other code offers two choices: cancel exits with FAILURE, while the
                        // other button opens a different payment channel and finishes the current
                        // activity.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle,R.string.paysdk_cancel);
                        CustomDialog.setRightBtnTxt(bundle,R.string.paysdk_select_other_payment);
                        CustomDialog.setContent(bundle,errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNTransferPay.SDKResult.FAILURE);
                            }
                        });
                        CustomDialog.setRightBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.toNewPayChannel(getActivity(), Strs.SDKDEFAULTMODULE);
                                getActivity().finish();
                            }
                        });
                        CustomDialog.show(getFragmentManager(),bundle);
                    }
                }
            }
        }
    }


    @Override
    public void onResume() {
        // Page statistics use the same string resource in onResume and onPause, so the two calls
        // pair up.
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_input_sms));
        super.onResume();
    }

    @Override
    public void onPause() {
        // Hides the secure keyboard popup so it does not linger over another screen while this one
        // is paused.
        hideNewPaySafeKeyboardPopWindow();
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_input_sms));
        super.onPause();
    }

    private void hideNewPaySafeKeyboardPopWindow() {
        // Null check covers calls made before initView has created the popup.
        if (smsCodeNewPaySafeKeyboardPopWindow != null) {
            smsCodeNewPaySafeKeyboardPopWindow.dismiss();
        }
    }

}
