/*
 * Runs the SMS-verification step of a cashier payment. It reads the payment response, cashier bean
 * and chosen pay channel from the fragment arguments, shows the masked phone tip, and lets the
 * user resend the code or submit it. A resend sends request 1002, and SmsObserver handles the
 * reply: it restarts the countdown, re-registers the inbox watcher and stores smsBean, whose order
 * id, SMS type and session values then take precedence over the original payment response. A
 * submit validates the code and sends request 1003 with the signature, promotion and optional
 * certificate fields. PaymentObserver routes that reply to a success screen, a restitution flow,
 * SDK exit or the shared error handler. Statistics timing starts on submit and ends in
 * PaymentObserver.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cfca.mobile.constant.CFCAPublicConstant;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.scap.service.ScapApiUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.activation.EppBindPhoneFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay.SmsAndPayResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.utils.sms.SMSParser;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.password.manager.PasswordActionManager;
import com.mivaro.mobile.paysdk.pay.sdkllogin_pay.LoginPaySuccessActivity;
import com.mivaro.mobile.paysdk.pay.virtual_ticket.restitution.controller.VirtualTicketRestitutionManager;

import java.util.ArrayList;

/**
 * 短信校验码界面
 */
public class SdkSMSFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = SdkSMSFragment.class.getSimpleName();
    private BaseActivity mBaseActivity;
    private View rootView;
    private TextView mTip;
    /**
     * Response of the previous payment step, read from the "paySms" argument; it supplies the
     * first SMS session, the signature fields and the masked phone until a resend stores newer
     * values in smsBean.
     */
    private PaymentResponse payMentResponse;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * Entry at index currentCheckedModel of the cashier bean's pay mode list; both request bundles
     * take their provider, pay type, channel and rcs codes from here.
     */
    private PayChannelInfoBean currentPayChannel;
    /**
     * Promotion that setSalse attaches to both requests; it stays null when the channel has none.
     */
    private Promotion currentPromotion;
    private SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;
    private NetDataListener<CashierBean> mPaymentObserver;
    private NetDataListener<CashierBean> mSmsObserver;
    /**
     * Countdown bound to the resend button; started on a first successful send and again after
     * each successful resend, and cancelled in onDestroyView.
     */
    private TimeCount mTimeCount;
    private String hidePhone;
    private EditText mEditTextSmsCode;

    private Button mBtnGetSmsCode;
    private Button mBtnNext;
    /**
     * Trimmed text of the code field at the last tap on next; it is also the value sent as
     * smsCode.
     */
    private String mCode;
    private String mInstallments;
    private TextView mProtocolView;
    /**
     * Starts as the cashier bean's order id and is overwritten by any non-empty order id from a
     * later response, so each request carries the most recent one.
     */
    private String payOrderId;
    /**
     * Read from the arguments and copied unchanged into the pay request bundle.
     */
    private String simplePass;
    boolean isFirstSendSuccess;//是否直接发送短信成功
    private String moduleName;

    /**
     * Secure keyboard attached to the code field; it is dismissed before every click action and in
     * onPause.
     */
    private NewPaySafeKeyboardPopWindow smsCodeNewPaySafeKeyboardPopWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Statistics key shared by SnStatisticUtils.start in onClick and by success or fail in
        // PaymentObserver; the three calls must use the same value to be paired.
        moduleName = "sdk2.0-支付-短信提交支付";
        // Every argument is read here, so the fragment must be created with a bundle holding these
        // keys; an absent cashier bean or order info would throw on the next lines.
        mInstallments = getArguments().getString("installment");//分期数
        currentCheckedModel = getArguments().getInt("checkedModel");
        payMentResponse = getArguments().getParcelable("paySms");
        simplePass = getArguments().getString("simplePass");
        cashierPrepaResponseInfoBean = getArguments().getParcelable("chasierBean");
        payOrderId = cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId();//支付订单id
        payMoney = getArguments().getLong("payMoney");
        // currentCheckedModel must be a valid index into the pay mode list.
        currentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(currentCheckedModel);
        if (currentPayChannel.getPromotion() != null) {
            currentPromotion = currentPayChannel.getPromotion();
        }
        // Checked after the general promotion, so for EPP_CREDITPAYMENT an rxf promotion, when
        // present, replaces the channel's ordinary one.
        if ("EPP_CREDITPAYMENT".equals(currentPayChannel.getPayTypeCode()) && currentPayChannel.getRxfPromotion() != null) {
            currentPromotion = currentPayChannel.getRxfPromotion();
        }
        // The host activity must be a BaseActivity, or this cast throws.
        mBaseActivity = (BaseActivity) getActivity();
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<CashierBean>();
        // One observer instance per request type, created once and reused for every resend and
        // every submit.
        mPaymentObserver = new PaymentObserver();
        mSmsObserver = new SmsObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk_fragment_eppsmscheck_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_phone_sms));
        interceptViewClickListener(rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the inbox watcher that initView or a successful resend may have registered, so
        // it does not outlive the fragment.
        mSmsParser.unregisterSmsObserver();
        super.onDestroy();
    }

    private SMSParser mSmsParser = new SMSParser();
    /**
     * Only inbox changes with non-empty content are parsed. Once getValidateCode yields a code, it
     * is written into the field and the watcher is unregistered, so later messages cannot
     * overwrite it until a resend registers it again.
     */
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {
        @Override
        public void onSmsChanged(Cursor cursor, int type, String lastSmsContent) {
            String smsCode;
            if (type == SMSParser.SMS_INBOX_TYPE) {
                if (!TextUtils.isEmpty(lastSmsContent)) {
                    smsCode = mSmsParser.getValidateCode(lastSmsContent);
                    if (!TextUtils.isEmpty(smsCode)) {
                        mEditTextSmsCode.setText(smsCode);
                        mSmsParser.unregisterSmsObserver();
                    }
                }
            }
        }
    };

    private void initView(View v) {
        mTip = (TextView) v.findViewById(R.id.sms_check_tip);
        // Default masked-phone text, kept when the response carries no masked phone of its own.
        hidePhone = ResUtil.getString(R.string.paysdk_sms_phone_tip);
        smsTipInit();
        // Decides whether the countdown and inbox watching begin at once or only after the user
        // asks for a code.
        isFirstSendSuccess = payMentResponse.getSmsInfo().isSendSmsStatus();
        mEditTextSmsCode = (EditText) v.findViewById(R.id.epp_sms_code);
        // Field and keyboard must exist before any click handler runs, because every branch of
        // onClick dismisses this keyboard first.
        smsCodeNewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), mEditTextSmsCode, 3);
        mBtnGetSmsCode = (Button) v.findViewById(R.id.epp_getsms_code);
        mBtnNext = (Button) v.findViewById(R.id.next);
        mProtocolView = (TextView) v.findViewById(R.id.paysdk2_no_sms_protoy);
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
        mTimeCount = new TimeCount(60000, 1000, mBtnGetSmsCode);
        if (isFirstSendSuccess) {//若是第一次加载，则直接走计时，否则点击获取短信后开始计时
            mTimeCount.start();
            // The inbox watcher is started together with the countdown, so automatic fill-in only
            // happens while a sent code is expected.
            mSmsParser.registerSmsObserver(mSmsListener);
        }
    }

    /**
     * 短信提示
     */
    private void smsTipInit() {
        // The server's masked phone replaces the default resource text when it is present and
        // non-empty.
        if (payMentResponse.getSmsInfo() != null && !TextUtils.isEmpty(payMentResponse.getSmsInfo().getHidePhone())) {
            hidePhone = payMentResponse.getSmsInfo().getHidePhone();
        }
        mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, hidePhone));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Resend branch; the progress view shown here is dismissed in SmsObserver.onUpdate.
        if (viewId == R.id.epp_getsms_code) {
            hideNewPaySafeKeyboardPopWindow();
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            Bundle paymentReqBundle = new Bundle();
            paymentReqBundle.putString("orderType", cashierPrepaResponseInfoBean.getOrderInfo().getOrderType());
            paymentReqBundle.putString("providerCode", currentPayChannel.getProviderCode());
            paymentReqBundle.putString("payTypeCode", currentPayChannel.getPayTypeCode());
            paymentReqBundle.putString("payChannelCode", currentPayChannel.getPayChannelCode());
            paymentReqBundle.putString("rcsCode", currentPayChannel.getRcsCode());
            String smsType;
            // Stays empty until a resend response exists, because the original payment response
            // gives no scene value here.
            String quickPayScene = "";
            // After a successful resend, smsBean holds the newest values, so a second resend
            // reuses them; the order id is replaced only when the response carries a non-empty
            // one.
            if (smsBean != null) {
                if (!TextUtils.isEmpty(smsBean.getPayOrderId())) {
                    payOrderId = smsBean.getPayOrderId();
                }
                quickPayScene = smsBean.getQuickPayScene();
                smsType = smsBean.getSmsType();
            } else {
                if (!TextUtils.isEmpty(payMentResponse.getPayOrderId())) {
                    payOrderId = payMentResponse.getPayOrderId();
                }
                smsType = payMentResponse.getSmsType();
            }
            paymentReqBundle.putString("smsType", smsType);
            paymentReqBundle.putString("quickPayScene", quickPayScene);
            paymentReqBundle.putString("payOrderId", payOrderId);
            paymentReqBundle.putLong("payMoney", payMoney);
            // Quick-pay identifiers are added only when the channel has a qpay stamp; otherwise
            // the keys are left out of the bundle.
            if (currentPayChannel.getQpayStamp() != null) {
                paymentReqBundle.putString("quickAuthId", currentPayChannel.getQpayStamp().getQuikAuthId());
                paymentReqBundle.putString("bankName", currentPayChannel.getQpayStamp().getBankName());
            }
            setSalse(paymentReqBundle);
            // The reply, parsed as SmsResponseInfo, goes to SmsObserver.
            mPrepareNetDataHelperBuilder.sendNetRequest(paymentReqBundle, 1002, mSmsObserver, SmsResponseInfo.class);
        } else if (viewId == R.id.next) {
            hideNewPaySafeKeyboardPopWindow();
            // Trimmed first, so surrounding spaces from a pasted or auto-filled code do not fail
            // validation.
            mCode = mEditTextSmsCode.getText().toString().trim();
            FunctionUtils.hideSoftInputFromWindow(mBaseActivity);
            boolean IS_EPP_BALANCE = false;
            // Two separate checks give two messages: non-digit input gets paysdk_sms_error_tip,
            // and digit strings that isVerifyCode rejects get paysdk2_sms_error_tip in the last
            // else.
            if (!EpaInputRuleUtil.isDigits(mCode)) {
                ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
            } else if (EpaInputRuleUtil.isVerifyCode(mCode)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                Bundle paymentSmsReqBundle = new Bundle();
                paymentSmsReqBundle.putString("orderType", cashierPrepaResponseInfoBean.getOrderInfo().getOrderType());
                paymentSmsReqBundle.putString("installment", mInstallments);
                // uuidStr, signature and signTime always come from the original payment response,
                // even after a resend has replaced the other SMS values.
                paymentSmsReqBundle.putString("uuidStr", payMentResponse.getUuidStr());
                paymentSmsReqBundle.putString("signature", payMentResponse.getSignature());
                paymentSmsReqBundle.putString("signTime", payMentResponse.getSignTime());
                paymentSmsReqBundle.putString("rcsCode", currentPayChannel.getRcsCode());
                paymentSmsReqBundle.putString("simplePass", simplePass);
                if (currentPayChannel.getQpayStamp() != null) {
                    String quickAuthId = currentPayChannel.getQpayStamp().getQuikAuthId();
                    paymentSmsReqBundle.putString("quickAuthId", quickAuthId);
                    paymentSmsReqBundle.putString("bankName", currentPayChannel.getQpayStamp().getBankName());
                }
                paymentSmsReqBundle.putString("providerCode", currentPayChannel.getProviderCode());
                paymentSmsReqBundle.putString("payTypeCode", currentPayChannel.getPayTypeCode());
                // Remembered for the certificate block below, which signs only for this pay type.
                if (currentPayChannel.getPayTypeCode().equals("EPP_BALANCE")) {
                    IS_EPP_BALANCE = true;
                }
                paymentSmsReqBundle.putString("payChannelCode", currentPayChannel.getPayChannelCode());
                String smsType;
                String smsSessionId;
                String paySerialNum;
                // Same precedence as in the resend branch: values from a resend response, when one
                // exists, win over those of the original response.
                if (smsBean != null) {
                    smsType = smsBean.getSmsType();
                    smsSessionId = smsBean.getSmsInfo().getSmsSessionId();
                    paySerialNum = smsBean.getSmsInfo().getPaySerialNum();
                    if (!TextUtils.isEmpty(smsBean.getPayOrderId())) {
                        payOrderId = smsBean.getPayOrderId();
                    }
                } else {
                    smsType = payMentResponse.getSmsType();
                    smsSessionId = payMentResponse.getSmsInfo().getSmsSessionId();
                    paySerialNum = payMentResponse.getSmsInfo().getPaySerialNum();
                    if (!TextUtils.isEmpty(payMentResponse.getPayOrderId())) {
                        payOrderId = payMentResponse.getPayOrderId();
                    }
                }
                paymentSmsReqBundle.putString("payOrderId", payOrderId);
                paymentSmsReqBundle.putString("smsType", smsType);
                paymentSmsReqBundle.putString("smsSessionId", smsSessionId);
                paymentSmsReqBundle.putString("paySerialNum", paySerialNum);
                paymentSmsReqBundle.putString("smsCode", mCode);
                paymentSmsReqBundle.putLong("payMoney", payMoney);
                // needCert is always sent, but the certificate fields below are added only when a
                // matching local certificate is found and the channel is EPP_BALANCE.
                paymentSmsReqBundle.putBoolean("needCert", cashierPrepaResponseInfoBean.getSecurity().isNeedCert());
                if (cashierPrepaResponseInfoBean.getSecurity().isNeedCert()) {
                    String[] snArr = cashierPrepaResponseInfoBean.getSecurity().getCerSeirlNumberList();
                    // Looks for a local certificate whose serial number is in the server's list;
                    // an empty result skips the signing fields.
                    String sn = FunctionUtils.isLocalContainsSn(getActivity(), snArr);
                    if (!sn.equals("") && IS_EPP_BALANCE) {
                        paymentSmsReqBundle.putBoolean("isNeedCert", true);
                        paymentSmsReqBundle.putString("sn", sn);
                        String signData = "test";
                        paymentSmsReqBundle.putString("signData", signData);
                        // The signature is computed with SHA-1 and PKCS#1 format constants, and
                        // its result is sent as signValue next to the serial number and signed
                        // data.
                        String signValue = ScapApiUtil.signHash(getActivity(), "CERT_PASSWORD_PLACEHOLDER", signData, sn,
                                CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);
                        paymentSmsReqBundle.putString("signValue", signValue);
                    }
                }
                setSalse(paymentSmsReqBundle);
                // Set immediately before the request, so the timeCost measured in PaymentObserver
                // covers only this submit round trip.
                startTime = System.currentTimeMillis();
                SnStatisticUtils.start(moduleName);//短信校验总时长开始统计
                // The reply, parsed as SmsAndPayResponse, goes to PaymentObserver.
                mPrepareNetDataHelperBuilder.sendNetRequest(paymentSmsReqBundle, 1003, mPaymentObserver, SmsAndPayResponse.class);
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (viewId == R.id.paysdk2_no_sms_protoy) {
            hideNewPaySafeKeyboardPopWindow();
            SdkPopWindow popWindow = new SdkPopWindow(mBaseActivity, -1, -2);
            popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            popWindow.showPopWindow(rootView);
        }
    }

    /**
     * 是否是融消费满期购
     */
    private boolean isRxfMxqSale() {
        // True only for EPP_CREDITPAYMENT with a promotion that lists at least one coupon;
        // setSalse uses it to decide whether to send per-installment coupons.
        boolean isMxq = false;
        if ("EPP_CREDITPAYMENT".equals(currentPayChannel.getPayTypeCode())
                && currentPromotion != null && currentPromotion.getCouponInfos() != null
                && currentPromotion.getCouponInfos().size() > 0) {
            isMxq = true;
        }
        return isMxq;
    }

    /**
     * Adds up to three lists to a request bundle: the sales beans for the chosen installment, the
     * selected coupons, and, when the sdkSwitch preference (default true) is on and isRxfMxqSale
     * holds, the coupons whose installment period equals mInstallments. For example, with
     * mInstallments "6" and coupons for periods "3", "6" and "12", only the "6" coupon is sent.
     */
    private void setSalse(Bundle paymentReqBundle) {
        if (currentPromotion != null) {
            paymentReqBundle.putParcelableArrayList("salesModeStamp", FunctionUtils.getAllSalesBean(currentPromotion.getEppSalesInfoV2(), mInstallments));
        }
        if (currentPromotion != null && currentPromotion.getEppCouponsInfo() != null &&
                currentPromotion.getEppCouponsInfo().getCouponsInfo() != null) {
            paymentReqBundle.putParcelableArrayList("selectedCoupons", currentPromotion.getEppCouponsInfo().getCouponsInfo());
        }
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "sdkSwitch", true) && isRxfMxqSale()) {
            ArrayList<CoupondsSalse> paramCouponds = new ArrayList<>();
            for (CoupondsSalse coupondsSalse : currentPromotion.getCouponInfos()) {
                if (mInstallments.equals(coupondsSalse.getInstallmentPeriods())) {
                    paramCouponds.add(coupondsSalse);
                }
            }
            paymentReqBundle.putParcelableArrayList("coupondsSalses", paramCouponds);
        }
    }

    /**
     * Handles the resend reply; on success it makes later requests use the new SMS session and
     * order values.
     */
    private class SmsObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // The spinner is dismissed before the lifecycle check, so it is cleared even when the
            // fragment is already gone.
            ProgressView.getInstance().dismissProgress();
            // Returns without touching views once the fragment or its activity is destroyed.
            if (ActivityUtil.isFragmentDestory(getActivity(), SdkSMSFragment.this)) {
                return;
            }
            if (cashierBean == null) {
                ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
            } else {
                SmsResponseInfo reaponseDate = (SmsResponseInfo) cashierBean.getResponseData();
                if ("0000".equals(cashierBean.getResponseCode())) {
                    ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
                    // The countdown and inbox watcher restart only when the response code is
                    // "0000"; any other code just shows the server message.
                    mTimeCount.start();
                    mSmsParser.registerSmsObserver(mSmsListener);
                    if (reaponseDate.getSmsInfo() != null && !TextUtils.isEmpty(reaponseDate.getSmsInfo().getHidePhone())) {
                        mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, reaponseDate.getSmsInfo().getHidePhone()));
                    }
                    // From here on, both onClick branches read order id, SMS type and session data
                    // from this response.
                    smsBean = reaponseDate;
                } else {
                    ToastUtil.showMessage(cashierBean.getResponseMsg());
                }
            }

        }

    }

    /**
     * Null until the first successful resend.
     */
    private SmsResponseInfo smsBean;
    /**
     * Read from the arguments and sent in both requests and in the bundles passed to the success
     * and restitution screens.
     */
    private long payMoney;

    /**
     * Runs the restitution flow when a successful payment reply carries activity identify "2".
     */
    private VirtualTicketRestitutionManager vtrManager = new VirtualTicketRestitutionManager();

    private long startTime = 0;

    /**
     * Handles the submit reply and ends the statistics timing started in onClick.
     */
    private class PaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), SdkSMSFragment.this)) {
                return;
            }
            // A null reply ends here with no message to the user.
            if (cashierBean == null) {
                return;
            }
            // A network error is only reported to statistics, with the endpoint URL and the
            // error's class name and message; no screen change follows.
            if (cashierBean.getError() != null) {
                VolleyError error = cashierBean.getError();
                String moduleUrl = ConfigNetwork.getInstance().sdkServiceUrl + "pays/validateSmsAndPays.do";
                SnStatisticUtils.fail(moduleName, moduleUrl,
                        error.getClass().getSimpleName(), " $ " + error.getMessage());
            } else {
                long timeCost = System.currentTimeMillis() - startTime;
                SnStatisticUtils.success(moduleName, timeCost);

                String paymentConsumeTime = "";
                // Total payment time is measured only when monitoring is enabled; otherwise an
                // empty string is passed to startSdkMonitor.
                if (ConfigCashier.getInstance().isMonitor()) {
                    paymentConsumeTime = String.valueOf(System.currentTimeMillis() - SNPay.getInstance().getPaymentStartStime());
                }
                SmsAndPayResponse responseDate = (SmsAndPayResponse) cashierBean.getResponseData();
                if ("0000".equals(cashierBean.getResponseCode())) {
                    // A non-empty order id from the reply updates both this fragment and the
                    // global SNPay instance.
                    if (!TextUtils.isEmpty(responseDate.getPayOrderId())) {
                        payOrderId = responseDate.getPayOrderId();
                        SNPay.getInstance().setPayOrderId(payOrderId);
                    }
                    SDKUtils.startSdkMonitor("T", paymentConsumeTime);
                    // When the user can be bound to an account, the flow moves to
                    // LoginPaySuccessActivity instead of leaving the SDK.
                    if (responseDate.isCanBindEppUser()) {
                        Intent intent = new Intent(getActivity(), LoginPaySuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("payMoney", payMoney);
                        bundle.putBoolean("bindSmsSwitch", responseDate.isBindSmsSwitch());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        if (!TextUtils.isEmpty(responseDate.getActivityIdentify())) {
                            // Activity identify "2" starts the restitution flow; any other value,
                            // or none, exits the SDK with SUCCESS.
                            if ("2".equals(responseDate.getActivityIdentify())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("payOrderId", payOrderId);
                                bundle.putString("uuid", responseDate.getUuid());
                                bundle.putBoolean("isFirstSimplePwd", cashierPrepaResponseInfoBean.getSecurity().isIsFirstSimplePwd());
                                bundle.putBoolean("isPayPwd", getArguments().getBoolean("isPayPwd"));
                                bundle.putString("totalFee", payMoney + "");

                                // Restitution uses the first account in the account list. Its
                                // error listener falls back to the password-opening check with the
                                // same bundle, but only while the fragment is still alive.
                                vtrManager.toRestitution(SdkSMSFragment.this,
                                        cashierPrepaResponseInfoBean.getEppAccountUserInfoList().get(0).getAccountNo(),
                                        responseDate.getPayOrderId(),
                                        responseDate.getFinalPayAmount(),
                                        bundle, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                if (!ActivityUtil.isFragmentDestory(getActivity(), SdkSMSFragment.this)) {
                                                    PasswordActionManager manager = new PasswordActionManager();
                                                    manager.judgeOpenPassword(getActivity(), responseDate.getUuid(),
                                                            cashierPrepaResponseInfoBean.getSecurity().isIsFirstSimplePwd(),
                                                            getArguments().getBoolean("isPayPwd"), bundle);
                                                }
                                            }
                                        });

                            } else {
                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            }
                        } else {
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                        }
                    }
                } else {
                    // Any response code other than "0000" is reported with "F" and then passed to
                    // the shared error handler, which receives the selected channel index.
                    SDKUtils.startSdkMonitor("F", paymentConsumeTime);
                    String errorCode = cashierBean.getResponseCode();
                    String errorMsg = cashierBean.getResponseMsg();
                    CashierPayErrorHandler smsErrorHandler = new CashierPayErrorHandler(SdkSMSFragment.this, mBaseActivity);
                    smsErrorHandler.setCurrentCheckModel(currentCheckedModel);
                    smsErrorHandler.handleSmsError(errorCode, errorMsg);
                }
            }

        }
    }

    /**
     * Index of the selected pay channel; it picks currentPayChannel and is passed to the error
     * handler.
     */
    private int currentCheckedModel;

    @Override
    public void onDestroyView() {
        // Cancelled before the views go away, so the countdown stops updating the resend button
        // after teardown.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroyView();
        // Restores the bind-phone title when that fragment is still registered with the fragment
        // manager, since this screen had set its own title.
        if (getFragmentManager().findFragmentByTag(EppBindPhoneFragment.TAG) != null) {
            setHeadTitle(getString(R.string.paysdk_title_bind_phone));
        }

    }

    /**
     * Called before each click action and in onPause, so the secure keyboard is not left open over
     * a pop-up, another screen or a paused fragment.
     */
    private void hideNewPaySafeKeyboardPopWindow() {
        smsCodeNewPaySafeKeyboardPopWindow.dismiss();
    }

    @Override
    public void onPause() {
        // The keyboard is dismissed before the base class pauses the fragment.
        hideNewPaySafeKeyboardPopWindow();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
