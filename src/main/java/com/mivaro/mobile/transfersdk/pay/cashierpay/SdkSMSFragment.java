/*
 * Runs the SMS verification step of a transfer payment. It reads the prepared cashier response and
 * the chosen pay channel from its arguments, shows a code-entry screen, and lets the user resend
 * the code or submit it for payment. A successful resend reaches SmsObserver, which restarts the
 * countdown, watches the inbox to autofill the code and stores the new SmsResponseInfo in smsBean.
 * After that, both requests take their order and session ids from smsBean instead of the original
 * PaymentResponse. Submission reaches PaymentObserver, which exits the SDK on success or passes
 * the server code to handleError.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay;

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

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.scap.service.ScapApiUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.activation.EppBindPhoneFragment;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay.SmsAndPayResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.transfersdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.sms.SMSParser;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;
import com.mivaro.mobile.transfersdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;

import java.util.ArrayList;

public class SdkSMSFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag other screens can use to look this fragment up in the fragment manager.
     */
    public static final String TAG = SdkSMSFragment.class.getSimpleName();

    private BaseActivity mBaseActivity;
    private EditText mEditTextSmsCode;
    private Button mBtnGetSmsCode;
    private Button mBtnNext;
    private TextView mProtocolView;
    private TimeCount mTimeCount;
    private TextView mTip;
    private View rootView;

    /**
     * One network helper shared by the resend request and the payment request, created in
     * onCreate.
     */
    private SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;
    private NetDataListener<CashierBean> mPaymentObserver;
    private NetDataListener<CashierBean> mSmsObserver;
    /**
     * Trimmed code taken from the input field when Next is clicked and sent as smsCode.
     */
    private String mCode;

    /**
     * True only when the PaymentResponse passed in reports that the first SMS was sent; it starts
     * the countdown and the inbox watch at once.
     */
    boolean isFirstSendSuccess;

    private SMSParser mSmsParser = new SMSParser();

    /**
     * Called for each SMS change the parser reports; only inbox messages with a non-empty body are
     * examined.
     */
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {
        @Override
        public void onSmsChanged(Cursor cursor, int type, String body) {
            if (type == SMSParser.SMS_INBOX_TYPE && !TextUtils.isEmpty(body)) {
                // The parser extracts the code; an empty result leaves the field untouched and
                // keeps the observer registered.
                String code = mSmsParser.getValidateCode(body);
                if (!TextUtils.isEmpty(code)) {
                    mEditTextSmsCode.setText(code);
                    // Unregisters after the first code found, so later messages cannot overwrite
                    // what was filled in.
                    mSmsParser.unregisterSmsObserver();
                }
            }
        }
    };

    /**
     * Index into the cashier bean's pay-mode list that selects currentPayChannel; also passed back
     * when the user switches channel.
     */
    private int currentCheckedModel;

    private ArrayList<SalesModeBean> salesModeStamps;
    /**
     * First entry of the sales-mode list, or null when the list is absent or empty; a non-null
     * value lowers payMoney and is attached to both requests.
     */
    private SalesModeBean salseModeBean;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private PayChannelInfoBean currentPayChannel;
    private PaymentResponse payMentResponse;
    /**
     * Response of the latest successful resend; null until one succeeds, and preferred over
     * payMentResponse for order, session and SMS type fields.
     */
    private SmsResponseInfo smsBean;
    /**
     * Amount sent with both requests, computed once in initView as order total minus the sales
     * amount.
     */
    private long payMoney;

    private String moduleName;
    /**
     * Set just before the payment request so PaymentObserver can report the elapsed time.
     */
    private long startTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleName = "sdk2.0-转账-短信提交支付";
        // All arguments are required: the cashier bean must carry a pay-mode list long enough for
        // this index.
        currentCheckedModel = getArguments().getInt("checkedModel");
        payMentResponse = getArguments().getParcelable("paySms");
        cashierPrepaResponseInfoBean = getArguments().getParcelable("chasierBean");
        salesModeStamps = cashierPrepaResponseInfoBean.getSalesModeStamp();
        if(salesModeStamps != null && salesModeStamps.size() > 0){
        	salseModeBean = salesModeStamps.get(0);
        }
        currentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(currentCheckedModel);

        mBaseActivity = (BaseActivity) getActivity();
        // Observers are created here, before any click can fire a request that needs them.
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<>();
        mPaymentObserver = new PaymentObserver();
        mSmsObserver = new SmsObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.transfer_fragment_eppsmscheck_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_phone_sms));
        // Set up before initView wires the buttons, so the root view's click handling is in place
        // first.
        interceptViewClickListener(rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes the inbox observer in case no code arrived, because the listener only
        // unregisters itself after it finds one.
        mSmsParser.unregisterSmsObserver();
        super.onDestroy();
    }

    private void initView(View v) {
        mTip = (TextView) v.findViewById(R.id.sms_check_tip);

        // With no SMS info the tip keeps its layout text; with info, the masked phone is shown if
        // the send succeeded, and a fixed label otherwise.
        if (payMentResponse.getSmsInfo() != null) {
            if (payMentResponse.getSmsInfo().isSendSmsStatus()) {
                smsTipInit();
            }else{
                mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, "预留手机"));
            }
        }
        isFirstSendSuccess = payMentResponse.getSmsInfo() != null && payMentResponse.getSmsInfo().isSendSmsStatus();
        mEditTextSmsCode = (EditText)v.findViewById(R.id.epp_sms_code);
        mBtnGetSmsCode = (Button)v.findViewById(R.id.epp_getsms_code);
        mBtnNext = (Button) v.findViewById(R.id.next);
        mProtocolView = (TextView)v.findViewById(R.id.paysdk2_no_sms_protoy);

        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
        // Countdown of 60 000 ms ticking every 1 000 ms, bound to the get-code button; it is
        // started only after a successful send.
        mTimeCount = new TimeCount(60 * 1000, 1000, mBtnGetSmsCode);

        try {
            // On a parse failure payMoney keeps its prior value, 0 on first use, and only a log
            // line is written.
            payMoney = Long.parseLong(cashierPrepaResponseInfoBean.getOrderInfo().getTotalFee());
        } catch (Exception e) {
            LogUtils.e("money parse error");
        }
        //减去满减金额
        if (salseModeBean != null) {
            try {
                // Example: a total fee of "1000" and a sales amount of "200" give a payMoney of
                // 800; a bad sales amount leaves the total unchanged.
                long saseMoney = Long.parseLong(salseModeBean.getSalesAmount());
                payMoney = payMoney - saseMoney;
            } catch (Exception e) {
                LogUtils.e("money parse error");
            }
        }

        // Runs after the views and payMoney are ready, so an autofilled code always has a field to
        // go to.
        if (isFirstSendSuccess) {
            mTimeCount.start();
            mSmsParser.registerSmsObserver(mSmsListener);
        }
    }

    private void smsTipInit() {
        // Falls back to a fixed label when the server sent no masked phone number.
        if (!TextUtils.isEmpty(payMentResponse.getSmsInfo().getHidePhone())) {
            mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip,
                    payMentResponse.getSmsInfo().getHidePhone()));
        } else {
            mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, "预留手机"));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.epp_getsms_code) {
                // The progress view stays up until SmsObserver dismisses it.
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                Bundle bundle = new Bundle();
                bundle.putString("providerCode", currentPayChannel.getProviderCode());
                bundle.putString("payTypeCode", currentPayChannel.getPayTypeCode());
                bundle.putString("payChannelCode", currentPayChannel.getPayChannelCode());
                bundle.putString("rcsCode", currentPayChannel.getRcsCode());
                // quickPayScene is sent as an empty string unless an earlier resend supplied one
                // in smsBean.
                String payOrderId, quickPayScene = "";
                String smsType;
                // After a successful resend, the ids come from that response; before it, they come
                // from the original PaymentResponse.
                if (smsBean != null) {
                    payOrderId = smsBean.getPayOrderId();
                    quickPayScene = smsBean.getQuickPayScene();
                    smsType = smsBean.getSmsType();
                } else {
                    payOrderId = payMentResponse.getPayOrderId();
                    smsType = payMentResponse.getSmsType();
                }
                bundle.putString("smsType", smsType);
                bundle.putString("quickPayScene", quickPayScene);
                bundle.putString("payOrderId",payOrderId);
                bundle.putLong("payMoney", payMoney);
                // Quick-pay auth id and bank name are added only for channels that carry a
                // quick-pay stamp.
                if (currentPayChannel.getQpayStamp() != null) {
                    bundle.putString("quickAuthId", currentPayChannel.getQpayStamp().getQuikAuthId());
                    bundle.putString("bankName", currentPayChannel.getQpayStamp().getBankName());
                }
                if(salseModeBean != null){
                	bundle.putParcelable("salseMode", salseModeBean);
                }
                // The result arrives in SmsObserver, typed as SmsResponseInfo.
                mPrepareNetDataHelperBuilder.sendNetRequest(bundle, Strs.NETHELP_SENDSMS_CODE, mSmsObserver, SmsResponseInfo.class);

        } else if (viewId == R.id.next) {

                mCode = mEditTextSmsCode.getText().toString().trim();

                FunctionUtils.hideSoftInputFromWindow(mBaseActivity);

                // A non-digit code stops here; a digit code that fails the verify rule only shows
                // a toast and sends nothing.
                if (!EpaInputRuleUtil.isDigits(mCode)) { // 是否为数字
                    ToastUtil.showMessage(R.string.paysdk2_pay_sms_error_tip);
                    return;
                } else if(!EpaInputRuleUtil.isVerifyCode(mCode)){ //是否为有效验证码
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
                }else{
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                    // Set only for the EPP_BALANCE pay type, where it allows certificate signing
                    // further down.
                    boolean IS_EPP_BALANCE = false;
                    Bundle bundle = new Bundle();
                    // Installment and rate are always sent empty from this screen.
                    bundle.putString("installment", "");
                    bundle.putString("rate", "");
                    bundle.putString("uuidStr", payMentResponse.getUuidStr());
                    bundle.putString("signature", payMentResponse.getSignature());
                    bundle.putString("signTime", payMentResponse.getSignTime());
                    bundle.putString("rcsCode", currentPayChannel.getRcsCode());

                    if (currentPayChannel.getQpayStamp() != null) {
                        String quickAuthId = currentPayChannel.getQpayStamp().getQuikAuthId();
                        bundle.putString("quickAuthId", quickAuthId);
                    }

                    bundle.putString("providerCode", currentPayChannel.getProviderCode());
                    bundle.putString("payTypeCode", currentPayChannel.getPayTypeCode());

                    if(currentPayChannel.getPayTypeCode().equals("EPP_BALANCE")){
                        IS_EPP_BALANCE = true;
                    }

                    bundle.putString("payChannelCode", currentPayChannel.getPayChannelCode());
                    String smsType,smsSessionId,paySerialNum,payOrderId;
                    // Session id and serial number must match the latest SMS sent, so a resend's
                    // values replace the original ones; missing SMS info sends empty strings.
                    if (smsBean != null) {
                        smsType = smsBean.getSmsType();
                        smsSessionId = smsBean.getSmsInfo().getSmsSessionId();
                        paySerialNum = smsBean.getSmsInfo().getPaySerialNum();
                        payOrderId = smsBean.getPayOrderId();
                    } else {
                        smsType = payMentResponse.getSmsType();
                        smsSessionId = payMentResponse.getSmsInfo() != null ? payMentResponse.getSmsInfo().getSmsSessionId() : "";
                        paySerialNum = payMentResponse.getSmsInfo() != null ? payMentResponse.getSmsInfo().getPaySerialNum() : "";
                        payOrderId = payMentResponse.getPayOrderId();
                    }
                    bundle.putString("payOrderId",payOrderId);
                    bundle.putString("smsType", smsType);
                    bundle.putString("smsSessionId", smsSessionId);
                    bundle.putString("paySerialNum", paySerialNum);

                    bundle.putString("smsCode", mCode);
                    bundle.putLong("payMoney", payMoney);
                    // The server's needCert flag is always forwarded; the signature fields are
                    // added only in the narrower case below.
                    bundle.putBoolean("needCert",cashierPrepaResponseInfoBean.getSecurity().isNeedCert());

                    if(cashierPrepaResponseInfoBean.getSecurity().isNeedCert()){
                        String[] snArr = cashierPrepaResponseInfoBean.getSecurity().getCerSeirlNumberList();
                        // Looks for a certificate serial number stored on the device that is in
                        // the server's list; an empty result means none matched.
                        String sn = FunctionUtils.isLocalContainsSn(getActivity(),snArr);

                        // Signing needs all three: needCert, a matching local certificate, and the
                        // EPP_BALANCE pay type.
                        if(!sn.equals("") && IS_EPP_BALANCE){
                            bundle.putBoolean("isNeedCert", true);
                            bundle.putString("sn",sn);
                            bundle.putString("signData","test");
                            // Signs the same text that was put in signData with the matched
                            // certificate, using an SHA-1 hash and PKCS#1 format; the result goes
                            // out as signValue.
                            String signOrg = ScapApiUtil.signHash(getActivity(), "CERT_PASSWORD_PLACEHOLDER", "test",sn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);
                            bundle.putString("signValue",signOrg);
                        }
                    }

                    if(salseModeBean != null){
                    	bundle.putParcelable("salseMode", salseModeBean);
                    }

                    // Timing starts immediately before sending, so the reported duration covers
                    // only the network round trip.
                    startTime = System.currentTimeMillis();
                    SnStatisticUtils.start(moduleName);

                    // The result arrives in PaymentObserver, typed as SmsAndPayResponse.
                    mPrepareNetDataHelperBuilder.sendNetRequest(bundle,
                            Strs.NETHELP_VALIDASMSPAY_CODE,
                            mPaymentObserver,SmsAndPayResponse.class);
                }

        } else if (viewId == R.id.paysdk2_no_sms_protoy) {
                // Full-width pop-up that loads the configured SMS help URL and is anchored to this
                // fragment's root view.
                SdkPopWindow popWindow = new SdkPopWindow(mBaseActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
                popWindow.showPopWindow(rootView);
        }
    }

    //在BindPhoneFragment退出时Title resetting
    @Override
    public void onDestroyView() {
        // Stops the countdown so it does not keep ticking against a button whose view is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroyView();
        // Puts the bind-phone title back only when that fragment is still in the manager, since
        // this screen replaced the shared title.
        if (getFragmentManager().findFragmentByTag(EppBindPhoneFragment.TAG) != null) {
            setHeadTitle(getString(R.string.paysdk_title_bind_phone));
        }
    }

    /**
     * Maps a failed payment's response code to a reaction. 0218 and 0219 only show a toast. 0220
     * shows a dialog that just closes. 0206, 0234, 0235 and 0236 show a non-cancelable dialog that
     * exits the SDK with ABORT, SUCCESS or ERROR. Any other code, null included, offers a choice
     * between exiting with FAILURE and picking another channel.
     */
    private void handleError(String errorCode, String errorMessage) {
        // a null code falls through to the default dialog
        switch (errorCode == null ? "" : errorCode) {
            case "0218":
            case "0219":
                ToastUtil.showMessage(errorMessage);
                break;
            case "0206":
                Bundle abortBundle = new Bundle();
                CustomDialog.setLeftBtnTxt(abortBundle, R.string.paysdk_confrim);
                CustomDialog.setContent(abortBundle, errorMessage);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
                    }
                });
                // Not cancelable, so the user can only leave through the button that exits the
                // SDK.
                CustomDialog.show(getFragmentManager(), abortBundle).setCancelable(false);
                break;
            case "0220":
                Bundle noticeBundle = new Bundle();
                CustomDialog.setLeftBtnTxt(noticeBundle, R.string.paysdk_confrim);
                CustomDialog.setContent(noticeBundle, errorMessage);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                    }
                });
                // Left cancelable with no exit, so the user stays on this screen and can try
                // again.
                CustomDialog.show(getFragmentManager(), noticeBundle);
                break;
            case "0234":
                Bundle successBundle = new Bundle();
                CustomDialog.setLeftBtnTxt(successBundle, R.string.paysdk_confrim);
                CustomDialog.setContent(successBundle, errorMessage);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNTransferPay.SDKResult.SUCCESS);
                    }
                });
                CustomDialog.show(getFragmentManager(), successBundle).setCancelable(false);
                break;
            case "0235":
            case "0236":
                Bundle errorBundle = new Bundle();
                CustomDialog.setLeftBtnTxt(errorBundle, R.string.paysdk_confrim);
                CustomDialog.setContent(errorBundle, errorMessage);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNTransferPay.SDKResult.ERROR);
                    }
                });
                CustomDialog.show(getFragmentManager(), errorBundle).setCancelable(false);
                break;
            default:
                Bundle failureBundle = new Bundle();
                CustomDialog.setLeftBtnTxt(failureBundle, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(failureBundle, R.string.paysdk_select_other_payment);
                CustomDialog.setContent(failureBundle, errorMessage);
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
                        // Opens channel selection for the current index, then finishes this
                        // activity so the payment screen does not stay underneath.
                        SDKUtils.toNewPayChannel(getActivity(), currentCheckedModel);
                        getActivity().finish();
                    }
                });
                CustomDialog.show(getFragmentManager(), failureBundle);
                break;
        }
    }

    /**
     * Handles the resend-SMS result: a null bean and a non-success code each show a toast; success
     * restarts the countdown and inbox watch and stores the new data.
     */
    private class SmsObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            // Dismissed before the lifecycle check, so the spinner goes away even when the
            // fragment is already gone.
            ProgressView.getInstance().dismissProgress();
            if (!ActivityUtil.isFragmentDestory(getActivity(), SdkSMSFragment.this)) {
                if (cashierBean == null) {
                    ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
                } else {
                    SmsResponseInfo reaponseDate = (SmsResponseInfo)cashierBean.getResponseData();
                    String resCode = cashierBean.getResponseCode();
                    if(Strs.NETWORK_RESPONSECODE_SUCCESS.equals(resCode)){
                        ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
                        // Each successful resend starts a fresh countdown and registers the inbox
                        // observer again, since it may have unregistered after an earlier code.
                        mTimeCount.start();
                        mSmsParser.registerSmsObserver(mSmsListener);
                        // The tip changes only when the server returns a masked phone; otherwise
                        // the earlier tip stays.
                        if(reaponseDate.getSmsInfo().getHidePhone() != null){
                            mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, reaponseDate.getSmsInfo().getHidePhone()));
                        }
                        // Stored last; every later resend or submit reads its ids from this
                        // response.
                        smsBean = reaponseDate;
                    }else{
                        ToastUtil.showMessage(cashierBean.getResponseMsg());
                    }
                }
            }
        }
    }

    /**
     * Handles the payment result: transport errors are only reported to statistics, a success code
     * exits the SDK, and any other code goes to handleError.
     */
    private class PaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            if (!ActivityUtil.isFragmentDestory(getActivity(), SdkSMSFragment.this)) {
                if(cashierBean == null){
                    ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
                } else {
                    // A transport error is reported with the endpoint URL and the error class
                    // name; no elapsed time is recorded on this path.
                    if(cashierBean.getError() != null){
                        VolleyError error = cashierBean.getError();
                        String url = ConfigNetwork.getInstance().sdkServiceUrl + "pays/validateSmsAndTransPays.do";
                        SnStatisticUtils.fail(moduleName, url, error.getClass().getSimpleName(), " $ " + error.getMessage());
                    }else{
                        // Example: sending at startTime 1 000 and answering at 3 500 reports 2 500
                        // ms.
                        long time = System.currentTimeMillis() - startTime;
                        SnStatisticUtils.success(moduleName,time);
                        SmsAndPayResponse responseDate = (SmsAndPayResponse)cashierBean.getResponseData();
                        String resCode = cashierBean.getResponseCode();
                        if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(resCode)) {
                            // The order id is stored on the shared payment instance only when the
                            // server returns a non-empty one, before the SDK exits with SUCCESS.
                            if(!TextUtils.isEmpty(responseDate.getPayOrderId())){
                                SNTransferPay.getInstance().setPayOrderId(responseDate.getPayOrderId());
                            }
                            SDKUtils.exitSDK(SNTransferPay.SDKResult.SUCCESS);
                        } else {
                            String errorCode = cashierBean.getResponseCode();
                            String errorMessage = cashierBean.getResponseMsg();
                            handleError(errorCode, errorMessage);
                        }
                    }
                }
            }
        }
    }
}
