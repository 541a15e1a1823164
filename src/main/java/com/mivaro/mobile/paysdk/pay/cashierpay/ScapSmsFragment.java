/*
 * Runs the SMS verification step of a certificate-backed payment: it shows the masked phone and
 * takes a code typed on a safe keyboard or filled in from an incoming SMS, then chains three
 * network requests before paying. Pressing next sends request 1012 to ScapApplyObserver. On
 * success that observer stores sn and cerReqId and sends 1013 to ScapActivateObserver, which
 * imports the returned certificate and sends 1014 to PaymentObserver. PaymentObserver exits the
 * SDK with SUCCESS, or shows a dialog that exits with FAILURE. The resend button sends 1015 to
 * SmsObserver, which restarts the countdown and the SMS listener, and all requests go through one
 * shared helper.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cfca.mobile.constant.CFCAPublicConstant;

import com.mivaro.mobile.paysdk.kernel.scap.service.ScapApiUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.ConfirmInfoDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapActivateResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapApplyResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapCheckResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkScapNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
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
 * Expects arguments holding a CashierResponseInfoBean under cashierBean and a ScapCheckResponse
 * under scapSms; the same arguments Bundle is later reused, with added keys, as the payment
 * request.
 */
public class ScapSmsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "ScapSmsFragment";
    private View rootView;
    private EditText mEditTextSmsCode;

    private TimeCount mTimeCount;
    /**
     * Copied from the check response in onCreate; when false, the countdown and SMS listener wait
     * until a resend succeeds.
     */
    boolean isFirstSendSuccess;

    // 直接调用短信sdk获取验证码
    private SMSParser mSmsParser = new SMSParser();
    /**
     * Masked phone shown in the tip; falls back to a resource string when the check response has
     * none.
     */
    private String hidePhone;
    private TextView mTip;
    private TextView mProtocolView;
    private Button mBtnNext;
    private Button mBtnGetSmsCode;
    /**
     * Trimmed code read in onClick just before getParamBundle puts it under smsCode.
     */
    private String mCode;
    /**
     * sn and cerReqId are set only by a successful apply reply and read later by
     * getPayParamBundle, so the payment step depends on that order.
     */
    private String sn;
    private String cerReqId;

    // 页面业务数据
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private ScapCheckResponse scapCheckResponse;
    private BaseActivity mBaseActivity;
    /**
     * One helper instance sends all four requests; each observer casts getResponseData to the
     * class passed with its request.
     */
    private SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;

    // 自定义安全键盘
    private NewPaySafeKeyboardPopWindow smsCodeNewPaySafeKeyboardPopWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        scapCheckResponse = getArguments().getParcelable("scapSms");
        // getArguments must hold a scapSms parcelable; otherwise scapCheckResponse is null and
        // this line throws a NullPointerException.
        isFirstSendSuccess = scapCheckResponse.isSmsResult();
        // The cast requires the host activity to be a BaseActivity, else a ClassCastException is
        // thrown.
        mBaseActivity = (BaseActivity) getActivity();
        mPrepareNetDataHelperBuilder = new SdkScapNetHelper<>();
        // The observers are built here, before onCreateView, so the click handlers find them set.
        applyObserver = new ScapApplyObserver();
        activateObserver = new ScapActivateObserver();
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
        hidePhone = ResUtil.getString(R.string.paysdk_sms_phone_tip);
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
        // 注册短信事件监听
        mTimeCount = new TimeCount(60000, 1000, mBtnGetSmsCode);// 构造CountDownTimer对象
        if (isFirstSendSuccess) {//首次发送成功才执行倒计时
            mTimeCount.start();
            // Registered together with the countdown; onDestroy and the listener itself undo this
            // registration.
            mSmsParser.registerSmsObserver(mSmsListener);
        }
    }

    /**
     * 隐藏自定义安全键盘
     */
    private void hideNewPaySafeKeyboardPopWindow() {
        // Called before each click action and in onPause.
        smsCodeNewPaySafeKeyboardPopWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.epp_getsms_code) {
            hideNewPaySafeKeyboardPopWindow();
            // 获取验证码
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            // Resend carries an empty Bundle; the reply reaches SmsObserver.
            mPrepareNetDataHelperBuilder.sendNetRequest(new Bundle(), 1015, mSmsObserver, SmsResponseInfo.class);
        } else if (viewId == R.id.next) {
            hideNewPaySafeKeyboardPopWindow();
            // Trimmed so surrounding spaces do not fail the digit check, e.g. " 123456 " becomes
            // "123456".
            mCode = mEditTextSmsCode.getText().toString().trim();
            // Non-digit input gets one message; digit input that isVerifyCode rejects gets
            // another, and no request is sent in either case.
            if (!EpaInputRuleUtil.isDigits(mCode)) {
                ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
            } else if (EpaInputRuleUtil.isVerifyCode(mCode)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                // Starts the apply, activate and pay chain; getParamBundle reads the mCode set
                // above.
                mPrepareNetDataHelperBuilder.sendNetRequest(getParamBundle(), 1012, applyObserver, ScapApplyResponse.class);
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (viewId == R.id.paysdk2_no_sms_protoy) {
            // Full-width, content-height popup loaded from the configured smsUrl and anchored to
            // the root view.
            SdkPopWindow popWindow = new SdkPopWindow(mBaseActivity, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            popWindow.showPopWindow(rootView);
        }
    }

    /**
     * Apply request: ties the typed code to the SMS session from the check response, the current
     * pay order and the host app's name and package.
     */
    private Bundle getParamBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("certSmsSessionId", scapCheckResponse.getCertSmsSessionId());
        bundle.putString("smsCode", mCode);
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        bundle.putString("appName", FunctionUtils.getAppName(getActivity()));
        bundle.putString("appPackage", getActivity().getPackageName());
        return bundle;
    }

    /**
     * Activation request: echoes the apply reply's cerReqId and sn and adds the string generated
     * locally by generateP10 under key pkcs10.
     */
    private Bundle getActivateParamBundle(ScapApplyResponse data) {
        Bundle bundle = new Bundle();
        bundle.putString("cerReqId", data.getCerReqId());
        bundle.putString("cerSeirlNumber", data.getSn());
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        String pkcs10 = ScapApiUtil.generateP10(getActivity(), "CERT_PASSWORD_PLACEHOLDER",
                CFCAPublicConstant.CERT_TYPE.values()[1],
                CFCAPublicConstant.CERT_SYS.SINGLE_CERT);
        bundle.putString("pkcs10", pkcs10);
        return bundle;
    }

    /**
     * Writes into the fragment's own arguments and returns that Bundle, so the payment request
     * also carries cashierBean and scapSms; sn must already be set by ScapApplyObserver because
     * signHash is given it.
     */
    private Bundle getPayParamBundle() {
        getArguments().putString("sn", sn);
        getArguments().putString("cerReqId", cerReqId);
        getArguments().putString("signData", "test");
        // signValue comes from signHash over the same string stored as signData, using the sn from
        // the apply reply.
        getArguments().putString("signValue",
                ScapApiUtil.signHash(getActivity(),
                        "CERT_PASSWORD_PLACEHOLDER", "test", sn,
                        CFCAPublicConstant.HASH_TYPE.HASH_SHA1,
                        CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
        return getArguments();
    }

    @Override
    public void onPause() {
        // Dismissed before super.onPause so the popup window is not left showing while the
        // fragment is paused.
        hideNewPaySafeKeyboardPopWindow();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Covers the case where no code arrived; otherwise the listener unregisters itself once it
        // fills a code.
        mSmsParser.unregisterSmsObserver();
        // mTimeCount is created in initView, so it is null if the view was never built.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    // 关键操作监听器
    // 定义监听器，收到短信，填充验证码
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {

        @Override
        public void onSmsChanged(Cursor cursor, int type, String smsMsg) {
            // Only non-empty inbox messages are parsed; other SMS types are ignored.
            if (type == SMSParser.SMS_INBOX_TYPE && !TextUtils.isEmpty(smsMsg)) {
                String code = mSmsParser.getValidateCode(smsMsg);
                if (!TextUtils.isEmpty(code)) {
                    // The first message yielding a code fills the field and stops listening, so
                    // later messages cannot overwrite it; the user still presses next.
                    mEditTextSmsCode.setText(code);
                    mSmsParser.unregisterSmsObserver();
                }
            }
        }
    };
    /**
     * These listeners are created in onCreate rather than here.
     */
    private NetDataListener<CashierBean> mSmsObserver;
    NetDataListener<CashierBean> applyObserver;
    NetDataListener<CashierBean> activateObserver;
    NetDataListener<CashierBean> mPaymentObserver;

    class SmsObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierDataBean) {
            // Progress is dismissed before the destroyed check so it does not stay on screen after
            // the fragment is gone.
            ProgressView.getInstance().dismissProgress();
            if (!ActivityUtil.isFragmentDestory(getActivity(), ScapSmsFragment.this)) {
                // A null bean is treated as a failed send.
                if (cashierDataBean == null) {
                    ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
                } else {
                    SmsResponseInfo reaponseDate = (SmsResponseInfo) cashierDataBean.getResponseData();
                    // Only response code 0000 counts as success; the response data is cast before
                    // this check but read only on success.
                    if ("0000".equals(cashierDataBean.getResponseCode())) {
                        ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
                        // Starts the countdown and SMS listener, which initView skipped if the
                        // first send failed.
                        mTimeCount.start();
                        mSmsParser.registerSmsObserver(mSmsListener);
                        // Updates the tip only when the reply carries a non-empty masked phone;
                        // otherwise the earlier text stays.
                        if (reaponseDate.getSmsInfo() != null && !TextUtils.isEmpty(reaponseDate.getSmsInfo().getHidePhone())) {
                            mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, reaponseDate.getSmsInfo().getHidePhone()));
                        }
                    } else {
                        // Any other code shows the server's message and leaves the countdown
                        // untouched.
                        ToastUtil.showMessage(cashierDataBean.getResponseMsg());
                    }
                }
            }
        }
    }

    class PaymentObserver implements NetDataListener<CashierBean> {


        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            if (!ActivityUtil.isFragmentDestory(getActivity(), ScapSmsFragment.this)) {
                if (cashierBean == null) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                } else {
                    PaymentResponse data = (PaymentResponse) cashierBean.getResponseData();
                    // 0000 ends the SDK with SUCCESS; any other code shows a dialog with the
                    // server message whose confirm button ends it with FAILURE.
                    if ("0000".equals(cashierBean.getResponseCode())) {
                        // 支付成功
                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                    } else {
                        // 支付失败
                        ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                            }
                        });
                        // Listener and text are set through static ConfirmInfoDialog methods
                        // before show, so the dialog displays this reply's message.
                        ConfirmInfoDialog.setParams(ResUtil.getString(R.string.paysdk_cancel), cashierBean.getResponseMsg());
                        ConfirmInfoDialog.show(getFragmentManager());
                    }
                }
            }
        }
    }

    class ScapActivateObserver implements NetDataListener<CashierBean> {


        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            if (!ActivityUtil.isFragmentDestory(getActivity(), ScapSmsFragment.this)) {
                if (cashierBean == null) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                } else {
                    ScapActivateResponse data = (ScapActivateResponse) cashierBean.getResponseData();
                    // Activation success alone does not pay: the returned PEM certificate must
                    // import before request 1014 is sent.
                    if ("0000".equals(cashierBean.getResponseCode())) {
                        // 证书激活成功
                        if (ScapApiUtil.importCertificate(getActivity(), data.getSignCertPem())) {
                            // 数字证书导入成功
                            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                            // getPayParamBundle is built here, so signHash runs only after
                            // importCertificate returned true.
                            mPrepareNetDataHelperBuilder.sendNetRequest(getPayParamBundle(), 1014, mPaymentObserver, PaymentResponse.class);
                        } else {
                            // 数字证书导入失败
                            ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                                }
                            });
                            // Import failure offers only an exit with FAILURE, and the dialog
                            // shows a fixed message.
                            ConfirmInfoDialog.setParams(ResUtil.getString(R.string.paysdk_cancel), "数字证书安装失败");
                            ConfirmInfoDialog.show(getFragmentManager());
                        }
                    } else {
                        // 激活失败
                        String errorMsg = cashierBean.getResponseMsg();
                        // Activation failure only shows a toast; pressing next again restarts from
                        // the apply request.
                        ToastUtil.showMessage(errorMsg);
                    }
                }
            }
        }
    }

    class ScapApplyObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            if (!ActivityUtil.isFragmentDestory(getActivity(), ScapSmsFragment.this)) {
                if (cashierBean == null) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                } else {
                    ScapApplyResponse data = (ScapApplyResponse) cashierBean.getResponseData();
                    if ("0000".equals(cashierBean.getResponseCode())) {
                        // 证书申请成功
                        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                        // Stored before getActivateParamBundle and reused later by
                        // getPayParamBundle when payment is sent.
                        sn = data.getSn();
                        cerReqId = data.getCerReqId();
                        mPrepareNetDataHelperBuilder.sendNetRequest(getActivateParamBundle(data), 1013, activateObserver, ScapActivateResponse.class);
                    } else {
                        // 申请失败
                        String errorMsg = cashierBean.getResponseMsg();
                        // Apply failure shows the server message; sn and cerReqId keep any earlier
                        // values.
                        ToastUtil.showMessage(errorMsg);
                    }
                }
            }
        }
    }
}
