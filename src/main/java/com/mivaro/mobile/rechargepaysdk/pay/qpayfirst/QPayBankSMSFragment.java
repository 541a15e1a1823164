/*
 * Runs the screen where the user types the SMS code that completes a first-time bank-card quick
 * payment in the recharge flow. initView reads the cashier response, card BIN check and SMS send
 * result from the fragment arguments. It then starts a 60-second resend countdown and an SMS
 * observer that fills in the code automatically. The resend button goes through
 * sendQuickPaySmsRequest to QuickPayPaymentSms, which replaces mCashierSendSms. The Next button
 * goes through sendQuickPaymentRequest to QuickPayPayment, which exits the SDK, opens
 * PaySuccessActivity or shows a dialog chosen by response code. Both requests write their
 * parameters into the shared mBundle, so values such as payOrderId carry over between calls.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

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
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay.SDKResult;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.NewStrs;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.AccountInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.SalesModeBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ActivityUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.EpaInputRuleUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.FunctionUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SDKUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.TimeCount;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.sms.SMSParser;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.net.QPayNetHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 银行卡短信验证码输入界面
 */
public class QPayBankSMSFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = QPayBankSMSFragment.class.getSimpleName();
    /**
     * 收到短信后展示验证码
     */
    private EditText mEditTextSmsCode;
    /**
     * 获取短信验证码按钮
     */
    private Button mBtnGetSmsCode;
    /**
     * 下一步
     */
    private Button mBtnNext;
    /**
     * 收不到短信时的帮助提示
     */
    private TextView mTextViewNotReceiveSms;
    /**
     * 显示提示消息
     */
    private TextView mTextViewSmsTip;
    /**
     * Created in initNetDataHelper with the two listeners below attached; its pending requests are
     * cancelled in onDestroy.
     */
    private QPayNetHelper mNetDataHelper;
    /**
     * Parsed from the "cashierBean" argument; supplies the order info, the first account and the
     * sales mode list used when building the payment.
     */
    private CashierResponseInfoBean mCashierResponseBean;
    private OrderInfoBean mOrderInfo;
    private AccountInfoBean mAccountInfo;
    private QuickPayPaymentSms mQuickPayPaymentSms;
    private QuickPayPayment mQuickPayPayment;
    private CardBinCheck mCardBinCheck;
    /**
     * Starts as the "cashierSms" argument and is replaced after every successful resend, so each
     * payment request uses the newest payOrderId, quickAuthId, smsType and SMS session.
     */
    private CashierSendSms mCashierSendSms;
    /**
     * The fragment's own arguments bundle, used as the parameter carrier for both network
     * requests; keys written here stay set for later requests.
     */
    private Bundle mBundle;
    /**
     * Countdown tied to the resend button, created and started in initView and restarted after
     * each successful resend.
     */
    private TimeCount mTimeCount;
    private BaseActivity mBaseActivity;
    /**
     * Root view kept as the anchor for the help popup.
     */
    private View view;
    /**
     * 解析短信帮助类
     */
    private SMSParser mSmsParser = new SMSParser();
    /**
     * Module name passed to SnStatisticUtils start, success and fail so that all three reports
     * group under one key.
     */
    private String moduleName;

    /**
     * 短信广播监听对象
     */
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {
        @Override
        public void onSmsChanged(Cursor cursor, int type, String body) {
            /**
             * 1:短信到达
             * 2：发送短信
             */
            if (type == SMSParser.SMS_INBOX_TYPE && !TextUtils.isEmpty(body)) {
                final String validateCode = mSmsParser.getValidateCode(body);
                if (!TextUtils.isEmpty(validateCode)) {
                    mEditTextSmsCode.setText(validateCode);
                    mSmsParser.unregisterSmsObserver();
                }
            }
        }
    };
    /**
     * Set just before the payment request is sent; QuickPayPayment subtracts it from the response
     * time to report elapsed milliseconds.
     */
    private long startTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleName = "sdk2.0-充值-签约提交支付";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.recharge_fragment_qpaysmscheck_layout, container,
                false);
        interceptViewClickListener(view);
        initView(view);
        initNetDataHelper();
        return view;
    }

    private void initView(View v) {
        setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_fillin_phone_sms));
        mBaseActivity = (BaseActivity) getActivity();
        // initView requires arguments holding "cashierBean", "cardBinCheck" and "cashierSms", and
        // at least one account in the list; without them the lines below throw.
        mBundle = getArguments();
        mCashierResponseBean = mBundle.getParcelable("cashierBean");
        mOrderInfo = mCashierResponseBean.getOrderInfo();
        // Only the first account is used; its activation flag later decides how a successful
        // payment ends.
        mAccountInfo = mCashierResponseBean.getEppAccountUserInfoList().get(0);
        mCardBinCheck = mBundle.getParcelable("cardBinCheck");
        mCashierSendSms = mBundle.getParcelable("cashierSms");
        mTextViewSmsTip = v.findViewById(R.id.sms_tip);
        String smstip = ResUtil.getString(R.string.paysdk_sms_check_tip);
        // Falls back to a generic reserved-phone label when no masked phone number was passed in.
        String retainPhoneNo = StringUtil.getBundleString(mBundle, "maskPhone", getString(R
                .string.paysdk_reserved_bank_mobile_phone));
        // Puts the masked phone, or the fallback label, into the tip's format string.
        mTextViewSmsTip.setText(String.format(smstip, retainPhoneNo));
        mEditTextSmsCode = (EditText) v.findViewById(R.id.bank_sms_code);
        mBtnGetSmsCode = (Button) v.findViewById(R.id.bank_getsms_code);
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext = (Button) v.findViewById(R.id.next);
        mBtnNext.setOnClickListener(this);
        // Stays disabled until textWatcher sees a non-empty code.
        mBtnNext.setEnabled(false);

        mEditTextSmsCode.addTextChangedListener(textWatcher);
        mTextViewNotReceiveSms = (TextView) v.findViewById(R.id.tv_not_receive_sms_help);
        mTextViewNotReceiveSms.setOnClickListener(this);
        // 60000 ms total with a tick every 1000 ms gives a 60-second countdown on the resend
        // button, started at once on entry.
        mTimeCount = new TimeCount(60000, 1000, mBtnGetSmsCode);
        //起始倒计时
        mTimeCount.start();
        // Watches incoming SMS for the whole screen; unregistered on autofill or in onDestroy.
        mSmsParser.registerSmsObserver(mSmsListener);
    }

    private void initNetDataHelper() {
        mNetDataHelper = new QPayNetHelper();
        mQuickPayPaymentSms = new QuickPayPaymentSms();
        mNetDataHelper.setQuickPayPaymentSms(mQuickPayPaymentSms);
        mQuickPayPayment = new QuickPayPayment();
        mNetDataHelper.setQuickPayPayment(mQuickPayPayment);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: resend code, submit payment, or show the no-SMS help popup.
        int id = v.getId();
        if (id == R.id.bank_getsms_code) {
            sendQuickPaySmsRequest();
        } else if (id == R.id.next) {
            sendQuickPaymentRequest();
        } else if (id == R.id.tv_not_receive_sms_help) {
            SdkPopWindow popWindow = new SdkPopWindow(mBaseActivity, -1, -2);
            // Shows the configured SMS help page with the no-SMS tip as its title, anchored to the
            // root view.
            popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil
                    .getString(R.string.paysdk_no_sms_tip));
            popWindow.showPopWindow(view);
        }
    }

    /***
     * 发送获取短消息
     */
    private void sendQuickPaySmsRequest() {
        // The spinner is dismissed in QuickPayPaymentSms.onUpdate.
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string
                .paysdk_loading));
        //在获取新的短信时 payOrderId修改为这个
        if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId()) && !"null".equals
                (mCashierSendSms.getPayOrderId())) {
            mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
        } else {
            mBundle.putString("payOrderId", mOrderInfo.getPayOrderId());
        }
        // The helper reads its parameters from mBundle; the result arrives in QuickPayPaymentSms.
        mNetDataHelper.sendQuickPayPaymentSmsRequest(mBundle);
    }

    /***
     * 快捷支付（首次绑卡）
     */
    private void sendQuickPaymentRequest() {
        // The code is trimmed before both checks, so surrounding spaces do not fail validation.
        String smsCode = mEditTextSmsCode.getText().toString().trim();
        String phoneValidateCodeRule = StringUtil.getBundleString(mBundle, "phoneValidateCodeRule", "");
        // The digit check runs first and the server-supplied rule second; each failure shows its
        // own toast and sends nothing.
        if (!EpaInputRuleUtil.isDigits(smsCode)) {// 短信验证需要填写验证码
            ToastUtil.showMessage(R.string.paysdk2_pay_sms_error_tip);
        } else if (!StringUtil.matches(smsCode, phoneValidateCodeRule)) {// 短信验证需要填写验证码
            ToastUtil.showMessage(R.string.paysdk2_sms_error_tip);
        } else {
            // Hides the keyboard before the paying spinner appears; QuickPayPayment dismisses the
            // spinner.
            FunctionUtils.hideSoftInputFromWindow(mBaseActivity);
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string
                    .paysdk_paying_str));
            //在再次请求支付或者非付款重发短信时  payOrderId 的值要是服务器返回的
            if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId()) && !"null".equals
                    (mCashierSendSms.getPayOrderId())) {
                mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
            } else {
                mBundle.putString("payOrderId", mOrderInfo.getPayOrderId());
            }
            mBundle.putString("smsCode", smsCode);
            mBundle.putString("smsType", mCashierSendSms.getSmsType());
            //SalesModeBean list
            ArrayList<SalesModeBean> salesMode = mCashierResponseBean.getSalesModeStamp();
            ArrayList<PayModeBean> payMode = new ArrayList<PayModeBean>();
            SalesModeBean salesModeBean = null;
            if (salesMode != null && salesMode.size() > 0) {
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

            // Card portion of the payment, with the channel codes from the BIN check and the
            // quick-auth data from the latest SMS result.
            PayModeBean payModeBean = new PayModeBean();
            payModeBean.setPayChannelCode(mCardBinCheck.getPayChannelCode());
            payModeBean.setPayTypeCode(mCardBinCheck.getPayTypeCode());
            payModeBean.setProviderCode(mCardBinCheck.getProviderCode());
            payModeBean.setRcsCode(mCardBinCheck.getRcsCode());
            payModeBean.setQuickAuthId(mCashierSendSms.getQuickAuthId());
            payModeBean.setQuickPayScene(mCashierSendSms.getQuickPayScene());
            //减去营销金额
            if (salesModeBean != null) {
                // The card pays the order total minus the discount. For example, totalFee "1000"
                // and salesAmount "200" give "800"; without a sales mode the card pays the full
                // "1000". Both values are parsed with Integer.valueOf, so a non-numeric amount
                // throws NumberFormatException.
                payModeBean.setPayMoney(Integer.valueOf(mOrderInfo.getTotalFee()) - Integer.valueOf
                        (salesModeBean.getSalesAmount()) + "");
            } else {
                payModeBean.setPayMoney(Integer.valueOf(mOrderInfo.getTotalFee()) + "");
            }

            // List order is the sales entry first (when present), then the card entry.
            payMode.add(payModeBean);
            mBundle.putParcelableArrayList("payMode", payMode);

            // Session id and serial number come from the SMS result that matches the code being
            // submitted.
            mBundle.putString("smsSessionId", mCashierSendSms.getSmsInfo().getSmsSessionId());
            mBundle.putString("paySerialNum", mCashierSendSms.getSmsInfo().getPaySerialNum());

            // Timing starts right before sending so the reported duration covers only the network
            // round trip.
            startTime = System.currentTimeMillis();
            SnStatisticUtils.start(moduleName);
            mNetDataHelper.sendQuickPayPaymentRequest(mBundle);
        }
    }

    @Override
    public void onDestroyView() {
        // Restores the sign-card screen's title when this view goes away, because initView
        // replaced it with the SMS title.
        if (getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName()) !=
                null) {
            QPaySignCardFragment signCardFragment = (QPaySignCardFragment)
                    getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName
                            ());
            signCardFragment.setQpaySignCardFragmentTitle();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancelling pending requests keeps the listeners from running after destruction; both
        // listeners also check isFragmentDestory on their own.
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        // Unregisters here as well, for the case where no code ever arrived to trigger the
        // listener's own unregister.
        mSmsParser.unregisterSmsObserver();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    //非第一次付款重新获短信 Listen
    private class QuickPayPaymentSms implements NetDataListener<CashierBean> {
        /**
         * Handles the resend result. The spinner is dismissed before the destroyed check so that
         * it never stays on screen.
         */
        @Override
        public void onUpdate(CashierBean data) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }
            // On success, restarts the countdown and the SMS observer and swaps in the new send
            // result, which later requests read from.
            if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(data.getResponseCode())) {
                mTimeCount.start();
                mSmsParser.registerSmsObserver(mSmsListener);
                // Assumes a successful response carries a CashierSendSms as its data.
                mCashierSendSms = (CashierSendSms) data.getResponseData();
                String maskPhone = mCashierSendSms.getSmsInfo().getHidePhone();
                if (TextUtils.isEmpty(maskPhone)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, maskPhone));
                }
                // Stores the new payOrderId only when it is a real value; sendQuickPaymentRequest
                // applies the same empty/"null" rule again before paying.
                if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId()) && !"null".equals
                        (mCashierSendSms.getPayOrderId())) {
                    mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
                }
                // The masked phone is saved in the bundle only when the server returned one.
                if (!TextUtils.isEmpty(maskPhone)) {
                    mBundle.putString("maskPhone", maskPhone);
                }
            } else {
                // On failure the countdown is not restarted; the server message is shown if there
                // is one.
                if (data.getResponseMsg() != null) {
                    ToastUtil.showMessage(data.getResponseMsg());
                }
            }
        }
    }

    //点击付款 listen
    private class QuickPayPayment implements NetDataListener<CashierBean> {

        /**
         * Handles the payment result. A transport error reports only a statistics failure, while
         * any server response counts as a statistics success before its code is examined.
         */
        @Override
        public void onUpdate(CashierBean data) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSMSFragment.this))
                return;
            if (data.getError() != null) {
                VolleyError mError = data.getError();
                // The failure report names the sign-pay endpoint and includes the error's class
                // name and message.
                String moduleUrl = ConfigNetwork.getInstance().sdkServiceUrl + "recharge/signPay.do";
                SnStatisticUtils.fail(
                        moduleName, moduleUrl
                        , mError.getClass().getSimpleName()
                        , " $ " + mError.getMessage());
            } else {
                long useTime = System.currentTimeMillis() - startTime;
                SnStatisticUtils.success(moduleName, useTime);
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(data.getResponseCode())) {//接口返回0000
                    // Marks on the SDK singleton that a first quick payment has completed.
                    SNRechargePay.getInstance().setFirstQuickPayment(true);
                    // Assumes the success data is a map; "payOrderId" may be missing and
                    // "completeUserInfoSwitch" is optional, defaulting to "".
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) data.getResponseData();
                    String payOrderId = (String) hashMap.get("payOrderId");
                    String completeUserInfoSwitch = "";
                    if (hashMap.containsKey("completeUserInfoSwitch")) {
                        completeUserInfoSwitch = (String) hashMap.get("completeUserInfoSwitch");
                    }
                    // Updates the payOrderId both in the SDK singleton and in the bundle.
                    if (payOrderId != null) {
                        SNRechargePay.getInstance().setPayOrderId(payOrderId);
                        mBundle.putString("payOrderId", payOrderId);
                    }
                    // An activated account exits with SUCCESS. An inactive one opens
                    // PaySuccessActivity only when the switch is "1" and otherwise also exits with
                    // SUCCESS.
                    boolean isActivate = mAccountInfo.isIsActivate();
                    if (isActivate) {
                        SDKUtils.exitSDK(SDKResult.SUCCESS);
                    } else if (!TextUtils.isEmpty(completeUserInfoSwitch) && "1".equals
                            (completeUserInfoSwitch)) {
                        // Passes the data needed for the supplementary-info page; totalFee and
                        // mobileNo come from the bundle and are null if they were never set.
                        Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
                        Bundle bundle = new Bundle();
//上传到补录页面的参数
                        bundle.putString("quickAuthId", mCashierSendSms.getQuickAuthId());
                        bundle.putString("totalFee", mBundle.getString("totalFee"));
                        bundle.putString("mobileNo", mBundle.getString("mobileNo"));
                        bundle.putString("userName", mAccountInfo.getUserName());
                        bundle.putString("userAccount", mAccountInfo.getAccountNo());
                        bundle.putString("aliasType", mAccountInfo.getAliasType());
                        bundle.putBoolean("isBindPhone", mAccountInfo.isIsBindPhone());
                        // getArguments() returns the same bundle as mBundle, so this reads the
                        // flag passed in at creation.
                        bundle.putBoolean("isNeedBankPhone", getArguments().getBoolean("isNeedBankPhone"));
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        SDKUtils.exitSDK(SDKResult.SUCCESS);
                    }
                } else {
                    // Each error code maps to a different outcome; any unlisted code falls through
                    // to the two-button dialog at the end.
                    String errorCode = data.getResponseCode();
                    String errorMsg = data.getResponseMsg();
                    // These three codes only show the message, and the user stays on this screen.
                    if (TextUtils.equals("0218", errorCode)
                            || TextUtils.equals("0219", errorCode)
                            || TextUtils.equals("8001", errorCode)) {
                        //以上3中情况弹出提示信息，不显示详细信息
                        ToastUtil.showMessage(errorMsg);
                    } else if (TextUtils.equals("0206", errorCode)) {
                        // 0206: a non-cancelable dialog whose confirm button exits the SDK with
                        // ABORT.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SDKResult.ABORT);
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
                    } else if (TextUtils.equals("0220", errorCode)) {
                        // 0220: a cancelable dialog whose confirm only closes it, leaving the user
                        // here to try again.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle);
                    } else if (TextUtils.equals("6216", errorCode)) {
                        //6216
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SDKResult.ABORT);
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle);
                    } else if (TextUtils.equals("0234", errorCode)) {
                        // 0234: a non-cancelable dialog that exits with SUCCESS on confirm despite
                        // the non-success code.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SDKResult.SUCCESS);
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
                    } else if (TextUtils.equals("0235", errorCode) || TextUtils
                            .equals("0236", errorCode)) {
                        // 0235 and 0236 share a non-cancelable dialog that exits with ERROR.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SDKResult.ERROR);
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
                    } else {
                        // Default case: Cancel exits with FAILURE; the other button opens the
                        // default new-payment-channel module and finishes the current activity.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SDKResult.FAILURE);
                            }
                        });
                        CustomDialog.setRightBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.toNewPayChannel(getActivity(), NewStrs.SDKDEFAULTMODULE);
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
     * 验证码为空时禁用下一步按钮
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Enables Next for any non-empty text. A code of only spaces still enables it, and
        // sendQuickPaymentRequest then trims it and leaves it to the digit check.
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
    public void onResume() {
        // Page statistics use the same name string in onResume and onPause, so each visit is
        // recorded as a matched pair.
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string
                .recharge_sdk_static_pay_input_sms));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string
                .recharge_sdk_static_pay_input_sms));
        super.onPause();
    }
}
