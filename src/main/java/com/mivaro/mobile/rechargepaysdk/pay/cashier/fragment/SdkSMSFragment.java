/*
 * Runs the SMS-code step of a recharge payment: it reads cashier data and an earlier payment
 * response from the fragment arguments, lets the user request a code, and submits the entered code
 * with the chosen pay channel. onCreate must run before initView and the click handlers, which
 * read the channel, order id and discount it derives. A successful resend stores its response in
 * smsBean, which then overrides the original response's order id and SMS fields in both requests.
 * Both network observers dismiss the progress view and ignore results once the fragment is gone; a
 * paid result exits the SDK, and other codes go to handleError.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.SalesModeBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.pay.PaymentResponse;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay.SmsAndPayResponse;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.presenter.SdkChannelNetHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ActivityUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.EpaInputRuleUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.FunctionUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SDKUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.TimeCount;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.sms.SMSParser;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigNetwork;

import java.util.ArrayList;

/**
 * Description: 短信校验
 */
public class SdkSMSFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = SdkSMSFragment.class.getSimpleName();
    private TextView mTip;
    private EditText mEditTextSmsCode;
    private Button mBtnGetSmsCode;
    private Button mBtnNext;
    private TextView mProtocolView;
    /**
     * Trimmed text of the code field, read again on each tap of the next button before it is
     * validated and sent.
     */
    private String mCode;

    /**
     * Created in initView with 60000, 1000 and the get-code button; started when the first send
     * already succeeded or when a resend succeeds, and cancelled in onDestroyView.
     */
    private TimeCount mTimeCount;

    /**
     * One parser per fragment; it both watches incoming messages and pulls the code out of their
     * text.
     */
    private SMSParser mSmsParser = new SMSParser();

    private BaseActivity mBaseActivity;
    /**
     * One helper serves both the send-code and the validate-and-pay requests, which are told apart
     * by the Strs code passed to sendNetRequest.
     */
    private SdkChannelNetHelper mPrepareNetDataHelperBuilder;
    /**
     * The payment response passed in under "paySms"; its uuid, signature and sign time go with
     * every submit, and its SMS fields are used until smsBean is set.
     */
    private PaymentResponse payMentResponse;
    private NetDataListener<CashierBean> mSmsObserver;
    private NetDataListener<CashierBean> mPaymentObserver;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * Starts as the cashier data's order id and is replaced by a non-empty order id from smsBean
     * or payMentResponse on each request, and from the pay result on success.
     */
    private String payOrderId;
    private PayChannelInfoBean currentPayChannel;
    /**
     * Index into the pay mode list that picks currentPayChannel; it is also handed to
     * toNewPayChannel when the user chooses another payment.
     */
    private int currentCheckedModel;
    /**
     * Amount sent with both requests: the order's total fee minus the first sales mode's sales
     * amount, computed in initView.
     */
    private long payMoney;
    private View rootView;
    private ArrayList<SalesModeBean> salesModeStamps;
    /**
     * First entry of the sales mode list, or null when that list is null or empty; then no
     * discount is subtracted and no "salseMode" parcel is sent.
     */
    private SalesModeBean salseModeBean;
    /**
     * Module name used for the start, success and fail statistics of the pay submission.
     */
    private String moduleName;
    /**
     * True only when the incoming payment response has SMS info whose send status is true; it
     * decides whether the timer starts on entry.
     */
    boolean isFirstSendSuccess;
    /**
     * Taken just before the submit request so the success statistic can report the elapsed time.
     */
    private long startTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleName = "sdk2.0-充值-短信提交支付";
        // getInt returns 0 when "checkedModel" is missing, so the first pay mode is used by
        // default.
        currentCheckedModel = getArguments().getInt("checkedModel");
        payMentResponse = getArguments().getParcelable("paySms");
        // The cashier bean is required: its order info, sales list and pay mode list are read
        // right away, and a missing bean or an index past the pay mode list throws here.
        cashierPrepaResponseInfoBean = getArguments().getParcelable("chasierBean");
        payOrderId = cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId();
        salesModeStamps = cashierPrepaResponseInfoBean.getSalesModeStamp();

        if (salesModeStamps != null && salesModeStamps.size() > 0) {
            salseModeBean = salesModeStamps.get(0);
        }
        currentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(currentCheckedModel);
        mBaseActivity = (BaseActivity) getActivity();
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper();
        // Observers are created once and reused, so every repeated send or submit reports through
        // the same instances.
        mPaymentObserver = new PaymentObserver();
        mSmsObserver = new SmsObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.recharge_fragment_eppsmscheck_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_phone_sms));
        interceptViewClickListener(rootView);
        // initView wires the buttons, computes payMoney and registers the SMS listener, so it has
        // to follow inflation.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The timer was given the get-code button, so it is cancelled together with the view.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistering here covers the case where no code was ever parsed, since the listener
        // unregisters only after a successful read.
        mSmsParser.unregisterSmsObserver();
        super.onDestroy();
    }

    private void initView(View v) {
        mTip = (TextView) v.findViewById(R.id.sms_check_tip);
        // Without SMS info the tip keeps its layout text; with it, a successful send shows the
        // masked phone and a failed one a generic placeholder.
        if (payMentResponse.getSmsInfo() != null) {
            if (payMentResponse.getSmsInfo().isSendSmsStatus()) {
                smsTipInit();
            } else {
                mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, "预留手机"));
            }
        }
        isFirstSendSuccess = payMentResponse.getSmsInfo() != null && payMentResponse.getSmsInfo().isSendSmsStatus();
        mEditTextSmsCode = (EditText) v.findViewById(R.id.epp_sms_code);
        mBtnGetSmsCode = (Button) v.findViewById(R.id.epp_getsms_code);
        mBtnNext = (Button) v.findViewById(R.id.next);
        mProtocolView = (TextView) v.findViewById(R.id.paysdk2_no_sms_protoy);
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
        mTimeCount = new TimeCount(60000, 1000, mBtnGetSmsCode);
        try {
            // A total fee that fails to parse is only logged and leaves payMoney unchanged, which
            // is 0 on first creation.
            payMoney = Long.parseLong(cashierPrepaResponseInfoBean.getOrderInfo().getTotalFee());
        } catch (Exception e) {
            LogUtils.e("money parse error");
        }
        if (salseModeBean != null) {
            try {
                // Example: total fee "1000" and sales amount "200" give payMoney 800; an
                // unparsable sales amount leaves the full fee.
                long saseMoney = Long.parseLong(salseModeBean.getSalesAmount());
                payMoney = payMoney - saseMoney;
            } catch (Exception e) {
                LogUtils.e("money parse error");
            }
        }
        // When the first code already went out the timer starts at once; otherwise it waits for a
        // successful resend.
        if (isFirstSendSuccess) {
            mTimeCount.start();
        }
        // From here the parser reports incoming messages to mSmsListener until a code is found or
        // onDestroy runs.
        mSmsParser.registerSmsObserver(mSmsListener);
    }

    private void smsTipInit() {
        // Called only when SMS info is present; an empty masked phone falls back to the same
        // placeholder used when sending failed.
        if (!TextUtils.isEmpty(payMentResponse.getSmsInfo().getHidePhone())) {
            mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, payMentResponse.getSmsInfo().getHidePhone()));
        } else {
            mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, "预留手机"));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // 获取短信验证码
        if (viewId == R.id.epp_getsms_code) {
            // SmsObserver dismisses this progress view when the reply arrives.
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            Bundle bundle = new Bundle();
            bundle.putString("orderType", cashierPrepaResponseInfoBean.getOrderInfo().getOrderType());
            bundle.putString("providerCode", currentPayChannel.getProviderCode());
            bundle.putString("payTypeCode", currentPayChannel.getPayTypeCode());
            bundle.putString("payChannelCode", currentPayChannel.getPayChannelCode());
            bundle.putString("rcsCode", currentPayChannel.getRcsCode());
            // The quick-pay scene is only known from a resend reply, so a resend before any
            // successful one sends an empty scene.
            String quickPayScene = "";
            String smsType;
            // Example: the first resend takes smsType and any non-empty order id from
            // payMentResponse; once a resend succeeds, later ones take them from smsBean.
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
            bundle.putString("smsType", smsType);
            bundle.putString("quickPayScene", quickPayScene);
            bundle.putString("payOrderId", payOrderId);
            bundle.putLong("payMoney", payMoney);

            // The quick-auth id and bank name are sent only for channels that carry quick-pay
            // data.
            if (currentPayChannel.getQpayStamp() != null) {
                bundle.putString("quickAuthId", currentPayChannel.getQpayStamp().getQuikAuthId());
                bundle.putString("bankName", currentPayChannel.getQpayStamp().getBankName());
            }
            if (salseModeBean != null) {
                bundle.putParcelable("salseMode", salseModeBean);
            }
            mPrepareNetDataHelperBuilder.sendNetRequest(bundle,
                    Strs.NETHELP_SENDSMS_CODE, mSmsObserver, SmsResponseInfo.class);
        } else if (viewId == R.id.next) {
            mCode = mEditTextSmsCode.getText().toString().trim();
            FunctionUtils.hideSoftInputFromWindow(mBaseActivity);
            // A non-digit entry is rejected before the isVerifyCode check, each with its own
            // toast, and no request is made in either case.
            if (!EpaInputRuleUtil.isDigits(mCode)) {
                ToastUtil.showMessage(R.string.paysdk2_pay_sms_error_tip);
                return;
            }
            if (EpaInputRuleUtil.isVerifyCode(mCode)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                // 短信提交
                Bundle bundle = new Bundle();
                bundle.putString("orderType", cashierPrepaResponseInfoBean.getOrderInfo().getOrderType());
                // Installment and rate are sent as empty strings on this path.
                bundle.putString("installment", "");
                bundle.putString("rate", "");
                // The uuid, signature and sign time come from the original payment response even
                // after a resend has replaced the SMS session fields.
                bundle.putString("uuidStr", payMentResponse.getUuidStr());
                bundle.putString("signature", payMentResponse.getSignature());
                bundle.putString("signTime", payMentResponse.getSignTime());
                bundle.putString("rcsCode", currentPayChannel.getRcsCode());
                if (currentPayChannel.getQpayStamp() != null) {
                    String quickAuthId = currentPayChannel.getQpayStamp().getQuikAuthId();
                    bundle.putString("quickAuthId", quickAuthId);
                    bundle.putString("bankName", currentPayChannel.getQpayStamp().getBankName());
                }
                bundle.putString("providerCode", currentPayChannel.getProviderCode());
                bundle.putString("payTypeCode", currentPayChannel.getPayTypeCode());
                bundle.putString("payChannelCode", currentPayChannel.getPayChannelCode());
                String smsType;
                String smsSessionId;
                String paySerialNum;
                // A payment response without SMS info (no code sent yet) gives empty session
                // fields, as initView tolerates a missing one.
                if (smsBean != null) {
                    smsType = smsBean.getSmsType();
                    smsSessionId = smsBean.getSmsInfo().getSmsSessionId();
                    paySerialNum = smsBean.getSmsInfo().getPaySerialNum();
                    if (!TextUtils.isEmpty(smsBean.getPayOrderId())) {
                        payOrderId = smsBean.getPayOrderId();
                    }
                } else {
                    smsType = payMentResponse.getSmsType();
                    smsSessionId = payMentResponse.getSmsInfo() != null ? payMentResponse.getSmsInfo().getSmsSessionId() : "";
                    paySerialNum = payMentResponse.getSmsInfo() != null ? payMentResponse.getSmsInfo().getPaySerialNum() : "";
                    if (!TextUtils.isEmpty(payMentResponse.getPayOrderId())) {
                        payOrderId = payMentResponse.getPayOrderId();
                    }
                }
                bundle.putString("payOrderId", payOrderId);
                bundle.putString("smsType", smsType);
                bundle.putString("smsSessionId", smsSessionId);
                bundle.putString("paySerialNum", paySerialNum);
                bundle.putString("smsCode", mCode);
                bundle.putLong("payMoney", payMoney);
                if (salseModeBean != null) {
                    bundle.putParcelable("salseMode", salseModeBean);
                }
                // Timing and the statistics start are recorded right before sending, so the
                // observer measures the request round trip.
                startTime = System.currentTimeMillis();
                SnStatisticUtils.start(moduleName);
                mPrepareNetDataHelperBuilder.sendNetRequest(bundle,
                        Strs.NETHELP_VALIDASMSPAY_CODE, mPaymentObserver, SmsAndPayResponse.class);
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (viewId == R.id.paysdk2_no_sms_protoy) {
            // The popup shows the no-SMS help from ConfigNetwork's smsUrl, anchored to the root
            // view.
            SdkPopWindow popWindow = new SdkPopWindow(mBaseActivity, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            popWindow.showPopWindow(rootView);
        }
    }

    /**
     * Handles the send-code reply; on the success code it restarts the timer, shows the masked
     * phone and keeps the reply in smsBean for later requests.
     */
    private class SmsObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // The progress view is dismissed before the destroyed check so it does not stay up
            // after the fragment has gone.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), SdkSMSFragment.this)) {
                return;
            }
            if (cashierBean == null) {
                ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
            } else {
                SmsResponseInfo reaponseDate = (SmsResponseInfo) cashierBean.getResponseData();
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(cashierBean.getResponseCode())) {
                    ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
                    mTimeCount.start();
                    // Unlike smsTipInit this checks only for null and has no placeholder, so a
                    // null masked phone keeps the current tip.
                    if (reaponseDate.getSmsInfo().getHidePhone() != null) {
                        mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, reaponseDate.getSmsInfo().getHidePhone()));
                    }
                    smsBean = reaponseDate;
                } else {
                    // On any other code the server message is shown and smsBean keeps its earlier
                    // value, so later requests still use the last successful session.
                    ToastUtil.showMessage(cashierBean.getResponseMsg());
                }
            }
        }
    }

    /**
     * Handles the validate-and-pay reply: request errors go only to statistics, the success code
     * ends the SDK with SUCCESS, and other codes go to handleError.
     */
    private class PaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), SdkSMSFragment.this)) {
                return;
            }

            // As in the send-code observer, a null result is reported to the user.
            if (cashierBean == null) {
                ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
                return;
            }
            // A request error records a fail statistic with the validate URL and the error's class
            // name and message; no message is shown, so the user stays here and can submit again.
            if (cashierBean.getError() != null) {
                VolleyError error = cashierBean.getError();
                String moduleUrl = ConfigNetwork.getInstance().sdkServiceUrl + "recharge/validateSms.do";
                SnStatisticUtils.fail(moduleName, moduleUrl, error.getClass().getSimpleName(), " $ " + error.getMessage());
            } else {
                // Any reply without an error counts as a success statistic, whether or not its
                // response code is the success code.
                long timeCost = System.currentTimeMillis() - startTime;
                SnStatisticUtils.success(moduleName, timeCost);
                SmsAndPayResponse responseDate = (SmsAndPayResponse) cashierBean.getResponseData();
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(cashierBean.getResponseCode())) {
                    if (!TextUtils.isEmpty(responseDate.getPayOrderId()) && !TextUtils.isEmpty(responseDate.getPayOrderId())) {
                        // The pay result's order id replaces the local one and is handed to
                        // SNRechargePay before exiting.
                        payOrderId = responseDate.getPayOrderId();
                        SNRechargePay.getInstance().setPayOrderId(payOrderId);
                    }
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.SUCCESS);
                } else {
                    String errorCode = cashierBean.getResponseCode();
                    String errorMsg = cashierBean.getResponseMsg();
                    SdkSMSFragment.this.handleError(errorCode, errorMsg);
                }
            }
        }
    }

    /**
     * Reply of the last successful resend; null until then, and while null both requests fall back
     * to payMentResponse.
     */
    private SmsResponseInfo smsBean;

    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {

        @Override
        public void onSmsChanged(Cursor cursor, int type, String smsContent) {
            // 1: a received (inbox) message
            if (type == SMSParser.SMS_INBOX_TYPE && !TextUtils.isEmpty(smsContent)) {
                String validateCode = mSmsParser.getValidateCode(smsContent);
                // When a code is found it fills the field and the observer is unregistered so
                // later messages cannot overwrite it; the user still has to tap next to pay.
                if (!TextUtils.isEmpty(validateCode)) {
                    mEditTextSmsCode.setText(validateCode);
                    mSmsParser.unregisterSmsObserver();
                }
            }
        }
    };

    /**
     * Maps the response code of a failed pay to a toast or a confirm dialog; the dialog branches
     * differ in whether they can be cancelled and which SDK result they exit with.
     */
    private void handleError(String errorCode, String errorMsg) {
        // These two codes only show the server message, leaving the user on this screen to enter
        // another code.
        if ("0218".equals(errorCode) || "0219".equals(errorCode)) {
            ToastUtil.showMessage(errorMsg);
        } else if ("0206".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
        } else if ("0220".equals(errorCode)) {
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
        } else if ("0234".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.SUCCESS);
                }
            });
            CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
        } else if ("0235".equals(errorCode) || "0236".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.ERROR);
                }
            });
            CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
        } else {
            // Any other code offers cancel, which exits with FAILURE, or another payment, which
            // passes the current pay mode index to toNewPayChannel and finishes this activity.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.FAILURE);
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.toNewPayChannel(getActivity(), currentCheckedModel);
                    getActivity().finish();
                }
            });
            CustomDialog.show(getFragmentManager(), bundle);
        }

    }

}
