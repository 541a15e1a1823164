/*
 * Runs an SMS-verified payment that first sets up a device certificate. The user enters a texted
 * code, which is sent with a certificate application. The reply's serial number and request id
 * feed an activation call that carries a PKCS#10 request generated on the device. The returned
 * certificate is imported, and a signed payment request follows. Each step goes through one
 * network helper, and each reply reaches an inner observer that sends the next request, so sn and
 * cerReqId are written by the apply reply and read only by the later pay step. The payment result
 * ends the SDK with success or, after a dialog, failure.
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

import com.mivaro.mobile.paysdk.kernel.scap.service.ScapApiUtil;
import com.mivaro.mobile.paysdk.kernel.view.ConfirmInfoDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.scap.ScapActivateResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapApplyResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.scap.ScapCheckResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.transfersdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.transfersdk.pay.cashierpay.net.SdkScapNetHelper;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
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
import com.mivaro.mobile.transfersdk.pay.common.utils.sms.SMSParser;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;
import com.mivaro.mobile.transfersdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;

/**
 * 国密 支付管理
 */

public class ScapSmsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "ScapSmsFragment";
    private EditText mEditTextSmsCode;
    /**
     * Set from the trimmed input on each "next" click, then read by getParamBundle for the
     * certificate application.
     */
    private String mCode;
    private String hidePhone;
    private Button mBtnGetSmsCode;
    private Button mBtnNext;
    private TextView mTip;
    private TimeCount mTimeCount;
    private BaseActivity mBaseActivity;
    private SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;
    private TextView mProtocolView;
    private NewPaySafeKeyboardPopWindow smsCodeNewPaySafeKeyboardPopWindow;
    private View rootView;
    /**
     * Certificate serial number, set by ScapApplyObserver on success and null before then.
     * getPayParamBundle reads it both to pick the signing certificate and as the "sn" parameter.
     */
    private String sn;
    /**
     * Certificate request id from the same successful apply reply, forwarded unchanged in the pay
     * request.
     */
    private String cerReqId;
    /**
     * True when a code was already sent before this screen opened. initView then starts the
     * countdown and the inbox listener without a new request.
     */
    boolean isFirstSendSuccess;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private SMSParser mSmsParser = new SMSParser();
    /**
     * Fills the code field from incoming texts. Only inbox messages with non-empty text are
     * parsed, and nothing happens when no code can be extracted.
     */
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {

        @Override
        public void onSmsChanged(Cursor cursor, int type, String sms) {
            if (type == SMSParser.SMS_INBOX_TYPE) {
                if (!TextUtils.isEmpty(sms)) {
                    String code = mSmsParser.getValidateCode(sms);
                    if (!TextUtils.isEmpty(code)) {
                        mEditTextSmsCode.setText(code);
                        // Unregistering after the first extracted code stops later texts from
                        // overwriting a code that is already filled in.
                        mSmsParser.unregisterSmsObserver();
                    }
                }
            }
        }
    };

    /**
     * 发送短信验证码的网络请求观察者
     */
    private NetDataListener<CashierBean> mSmsObserver;

    /**
     * 支付网络请求观察者
     */
    NetDataListener<CashierBean> mPaymentObserver;

    /**
     * 国密申请证书
     */
    NetDataListener<CashierBean> applyObserver;
    /**
     * 国密激活
     */
    NetDataListener<CashierBean> activateObserver;
    /**
     * From the "scapSms" argument; it supplies the masked phone, the first-send flag and the
     * certSmsSessionId that ties the entered code to the server's SMS session.
     */
    private ScapCheckResponse scapCheckResponse;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments must be present: getArguments() is null when no bundle was set, and a
        // missing "scapSms" leaves scapCheckResponse null, so the next line throws.
        cashierPrepaResponseInfoBean = (CashierResponseInfoBean) getArguments().getParcelable("cashierBean");
        scapCheckResponse = getArguments().getParcelable("scapSms");
        isFirstSendSuccess = scapCheckResponse.isSmsResult();
        mBaseActivity = (BaseActivity) getActivity();
        // One helper sends all four requests; the observer passed with each call decides what the
        // reply triggers.
        mPrepareNetDataHelperBuilder = new SdkScapNetHelper<>();
        applyObserver = new ScapApplyObserver();
        activateObserver = new ScapActivateObserver();
        mPaymentObserver = new PaymentObserver();
        mSmsObserver = new SmsObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.transfer_fragment_eppsmscheck_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_phone_sms));
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        mTip = (TextView) v.findViewById(R.id.sms_check_tip);
        // Fallback label used when the check response has no masked phone; SmsObserver may replace
        // the tip later with the number the server returns.
        hidePhone = "预留手机";
        if (!TextUtils.isEmpty(scapCheckResponse.getMaskPhone())) {
            hidePhone = scapCheckResponse.getMaskPhone();
        }
        mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, hidePhone));
        mEditTextSmsCode = (EditText) v.findViewById(R.id.epp_sms_code);
        smsCodeNewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), mEditTextSmsCode, 3);
        mBtnGetSmsCode = (Button) v.findViewById(R.id.epp_getsms_code);
        mProtocolView = (TextView) v.findViewById(R.id.paysdk2_no_sms_protoy);
        mBtnNext = (Button) v.findViewById(R.id.next);
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
        // The countdown is given the get-code button. It is started only once a send is known to
        // have succeeded, here from the first-send flag and later from SmsObserver.
        mTimeCount = new TimeCount(60000, 1000, mBtnGetSmsCode);
        if (isFirstSendSuccess) {
            mTimeCount.start();
            // Listening starts together with the countdown, so a code from this send can fill the
            // field automatically.
            mSmsParser.registerSmsObserver(mSmsListener);
        }
    }

    private void hideNewPaySafeKeyboardPopWindow() {
        smsCodeNewPaySafeKeyboardPopWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        int viewId = view.getId();
        if (viewId == R.id.epp_getsms_code) {
            hideNewPaySafeKeyboardPopWindow();
            //点击“获取校验码”
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            bundle = new Bundle();
            // The resend request carries no parameters of its own; its reply goes to SmsObserver.
            mPrepareNetDataHelperBuilder.sendNetRequest(bundle, Strs.NETHELP_SCAPGETSMS,
                    mSmsObserver, SmsResponseInfo.class);
        } else if (viewId == R.id.next) {
            hideNewPaySafeKeyboardPopWindow();
            //点击"下一步"
            mCode = mEditTextSmsCode.getText().toString().trim();
            // Two separate checks: a non-digit entry gets one message, and a digit entry that
            // fails isVerifyCode gets another. Only a passing code starts the chain.
            if (!EpaInputRuleUtil.isDigits(mCode)) {
                ToastUtil.showMessage(R.string.paysdk2_pay_sms_error_tip);
            } else {
                if (EpaInputRuleUtil.isVerifyCode(mCode)) {
                    //申请证书
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                    // Starts the chain apply, activate, pay; each later request is sent only from
                    // the success branch of the previous observer.
                    mPrepareNetDataHelperBuilder.sendNetRequest(getParamBundle(), Strs.NETHELP_SCAPCREATE,
                            applyObserver, ScapApplyResponse.class);
                } else {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
                }
            }
        } else if (viewId == R.id.paysdk2_no_sms_protoy) {
            SdkPopWindow windowProtoy = new SdkPopWindow(mBaseActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Opens a pop-up for users who received no SMS, loading the configured smsUrl.
            windowProtoy.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            windowProtoy.showPopWindow(rootView);
        }
    }

    private Bundle getParamBundle() {
        Bundle bundle = new Bundle();
        // mCode must already have been captured by onClick, since this bundle pairs it with the
        // session id of the SMS check.
        bundle.putString("certSmsSessionId", scapCheckResponse.getCertSmsSessionId());
        bundle.putString("smsCode", mCode);
        bundle.putString("payOrderId", SNTransferPay.getInstance().getPayOrderId());
        bundle.putString("appName", FunctionUtils.getAppName(getActivity()));
        bundle.putString("appPackage", getActivity().getPackageName());
        return bundle;
    }


    /**
     * Takes cerReqId and sn from the apply reply passed in; ScapApplyObserver has stored the same
     * values in the fields just before calling this.
     */
    private Bundle getActivateParamBundle(ScapApplyResponse data) {
        Bundle bundle = new Bundle();
        bundle.putString("cerReqId", data.getCerReqId());
        bundle.putString("cerSeirlNumber", data.getSn());
        bundle.putString("payOrderId", SNTransferPay.getInstance().getPayOrderId());
        // The PKCS#10 request is generated on the device with the same literal first argument that
        // signHash later receives, and with the single-certificate option. The resulting string
        // becomes the "pkcs10" parameter.
        String pkcs10 = ScapApiUtil.generateP10(getActivity(), "Snjrdc818", CFCAPublicConstant.CERT_TYPE.values()[1],
                CFCAPublicConstant.CERT_SYS.SINGLE_CERT);
        bundle.putString("pkcs10", pkcs10);
        return bundle;
    }

    private Bundle getPayParamBundle() {
        // Writes into the fragment's own arguments and returns that bundle. The pay request
        // therefore also carries "cashierBean" and "scapSms", and these keys stay in the arguments
        // afterwards.
        getArguments().putString("sn", sn);
        getArguments().putString("cerReqId", cerReqId);
        getArguments().putString("signData", "test");
        // Signs the same text put in signData, with the certificate chosen by sn, a SHA-1 hash and
        // PKCS#1 format. This only runs after importCertificate has reported success.
        getArguments().putString("signValue", ScapApiUtil.signHash(getActivity(), "Snjrdc818", "test", sn,
                CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
        return getArguments();
    }

    @Override
    public void onPause() {
        // The secure keyboard pop-up is closed whenever the fragment pauses, as it also is before
        // each click action.
        hideNewPaySafeKeyboardPopWindow();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistering here covers the case where no code ever arrived. The null check is needed
        // because mTimeCount exists only if initView ran.
        mSmsParser.unregisterSmsObserver();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    /*
     * 短信验证码观察者
     */
    class SmsObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean bean) {
            // Each observer clears the shared progress view before the destroyed check, so the
            // spinner is removed even when the reply is then dropped without touching views.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapSmsFragment.this)) {
                return;
            }
            // A null bean is treated as a failed send, with a fixed message instead of a server
            // one.
            if (bean == null) {
                ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
            } else {
                SmsResponseInfo reaponseDate = (SmsResponseInfo) bean.getResponseData();
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(bean.getResponseCode())) {
                    ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
                    // Only a successful send restarts the countdown and the inbox listener; a
                    // failed one just shows the server message.
                    mTimeCount.start();
                    mSmsParser.registerSmsObserver(mSmsListener);
                    //显示后台返回的手机号
                    if (reaponseDate.getSmsInfo() != null && !TextUtils.isEmpty(reaponseDate.getSmsInfo().getHidePhone())) {
                        mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, reaponseDate.getSmsInfo().getHidePhone()));
                    }
                } else {
                    ToastUtil.showMessage(bean.getResponseMsg());
                }
            }
        }
    }

    /**
     * 支付网络请求观察者
     */
    class PaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean bean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapSmsFragment.this)) {
                return;
            }

            if (bean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {

                PaymentResponse paymentResponse = (PaymentResponse) bean.getResponseData();
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(bean.getResponseCode())) {
                    // A successful payment ends the SDK at once, with no dialog.
                    SDKUtils.exitSDK(SNTransferPay.SDKResult.SUCCESS);
                } else {
                    // On a failed payment the dialog's listener and texts are set through static
                    // calls before show. Confirming the dialog ends the SDK with FAILURE.
                    ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //交易失败的时候
                            SDKUtils.exitSDK(SNTransferPay.SDKResult.FAILURE);
                        }
                    });
                    ConfirmInfoDialog.setParams(ResUtil.getString(R.string.paysdk_cancel), bean.getResponseMsg());
                    ConfirmInfoDialog.show(getFragmentManager());
                }

            }
        }
    }

    /**
     * 国密激活网络请求观察者
     */
    class ScapActivateObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean bean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapSmsFragment.this)) {
                return;
            }

            if (bean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {
                ScapActivateResponse scapActivateResponse = (ScapActivateResponse) bean.getResponseData();

                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(bean.getResponseCode())) {
                    // The certificate PEM from the activation reply is imported locally first,
                    // because the signature built in getPayParamBundle needs it.
                    boolean isSuccess = ScapApiUtil.importCertificate(getActivity(), scapActivateResponse.getSignCertPem());
                    if (isSuccess) { //证书导入成功，执行国密支付
                        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                        mPrepareNetDataHelperBuilder.sendNetRequest(getPayParamBundle(), Strs.NETHELP_SCAPPAY,
                                mPaymentObserver, PaymentResponse.class);
                    } else {
                        ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //交易失败的时候
                                SDKUtils.exitSDK(SNTransferPay.SDKResult.FAILURE);
                            }
                        });
                        // A failed import ends the flow the same way as a failed payment: dialog,
                        // then FAILURE on confirm.
                        ConfirmInfoDialog.setParams(ResUtil.getString(R.string.paysdk_cancel), "数字证书安装失败");
                        ConfirmInfoDialog.show(getFragmentManager());
                    }

                } else {
                    // A rejected activation only shows the message. The user stays here, and
                    // pressing "next" again restarts from the certificate application.
                    String desc = bean.getResponseMsg();
                    ToastUtil.showMessage(desc);
                }

            }
        }
    }

    /**
     * 国密申请网络请求观察者
     */
    class ScapApplyObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean bean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapSmsFragment.this)) {
                return;
            }

            if (bean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {
                ScapApplyResponse scapApplyResponse = (ScapApplyResponse) bean.getResponseData();
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(bean.getResponseCode())) {
                    // The spinner is shown again right after being dismissed at the top, so it
                    // stays up through activation.
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                    // Stored for the pay step, which runs in a later observer; activation itself
                    // reads the same values from the reply.
                    sn = scapApplyResponse.getSn();
                    cerReqId = scapApplyResponse.getCerReqId();
                    mPrepareNetDataHelperBuilder.sendNetRequest(getActivateParamBundle(scapApplyResponse), Strs.NETHELP_SCAPACTIVITE,
                            activateObserver, ScapActivateResponse.class);
                } else {
                    String desc = bean.getResponseMsg();
                    ToastUtil.showMessage(desc);
                }

            }
        }
    }
}
