/*
 * Binds the signed-in account after a payment. The user types a value into the account field and,
 * when the arguments' "bindSmsSwitch" flag is set, an SMS code, with each field driven by its own
 * safe-keyboard popup. The fragment's argument Bundle is shared state: onClick writes the typed
 * values into it and sends it as the body of both network requests. The SMS button requests a code
 * and starts a countdown on success, and an SMS observer registered in onCreate can fill in the
 * code automatically. A successful bind exits the SDK, and failures go to handleError.
 */
package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay.SmsAndPayResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoginlNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.utils.sms.SMSParser;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

public class LoginPayBindFragment extends SdkLoginBaseFragment implements View.OnClickListener {
    public static final String TAG = LoginPayBindFragment.class.getSimpleName();

    //安全键盘
    private NewPaySafeKeyboardPopWindow safeKeyboardPopWindowAccount;
    private NewPaySafeKeyboardPopWindow safeKeyboardPopWindowSms;

    //易付宝账号
    private TextView mTvPayAccount;
    //输入易付宝账号提示
    private TextView mTvPayAccountHint;
    private Button nextButton;
    private Bundle mBundle;
    private BaseActivity activity;
    /**
     * Sends both requests with the same argument Bundle; the two calls differ only in request
     * code, listener and response class.
     */
    protected SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;
    private LoginBindCashier loginBindCashier;
    private Button smsButton;
    private LoginSmsCashier smsCashierListener;
    private EditText accountEditText;
    private EditText smsEditText;
    /**
     * Built in initView and started only when an SMS request returns "0000".
     */
    private TimeCount mTimeCount;
    private SMSParser mSmsParser;
    private SMSParser.SmsListener mSmsListener;
    private LinearLayout smsLinearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        safeKeyboardPopWindowAccount = new NewPaySafeKeyboardPopWindow(getActivity());
        safeKeyboardPopWindowSms = new NewPaySafeKeyboardPopWindow(getActivity());
        // Assumes the host is LoginPaySuccessActivity; any other host activity makes this cast
        // throw ClassCastException.
        activity = (LoginPaySuccessActivity) getActivity();
        mPrepareNetDataHelperBuilder = new SdkLoginlNetHelper();
        smsCashierListener = new LoginSmsCashier();
        loginBindCashier = new LoginBindCashier();
        // Arguments must be non-null: initView, onClick and the text watcher all read or write
        // this Bundle directly, so a fragment created without arguments fails with a
        // NullPointerException.
        mBundle = getArguments();
        // The SMS observer is registered here, before any view exists, and is removed either in
        // onDestroy or as soon as a code has been filled in.
        initSmsParse();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk_login_bind_layout, null);
        interceptViewClickListener(rootView);
        initView(rootView);
        return rootView;
    }

    /**
     * 描述:初始化页面
     */
    private void initView(View view) {
        mTvPayAccount = (TextView) view.findViewById(R.id.sdk_login_bind_account_tv);
        nextButton = (Button) view.findViewById(R.id.sdk_login_bind_comp);
        smsButton = (Button) view.findViewById(R.id.sdk_login_bind_sms_btn);
        accountEditText = (EditText) view.findViewById(R.id.sdk_login_bind_account_edit);
        smsEditText = (EditText) view.findViewById(R.id.sdk_login_bind_sms_edit);
        smsLinearLayout = (LinearLayout) view.findViewById(R.id.sdk_login_bind_sms_layout);
        nextButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        safeKeyboardPopWindowAccount.setBindedEditText(accountEditText);
        safeKeyboardPopWindowSms.setBindedEditText(smsEditText);
        // Only the SMS popup is given this keyboard type; the account popup keeps its default.
        safeKeyboardPopWindowSms.initNewSafeKeyboardType(3);
        mTvPayAccount = (TextView) view.findViewById(R.id.sdk_login_bind_account_tv);
        mTvPayAccountHint = (TextView) view.findViewById(R.id.sdk_login_bind_account_tv_hint);
        mTvPayAccount.setText("易付宝账号" + EpaInputRuleUtil.getFormatLogonId(SDKUtils.loginAccount));
        SpannableString msp = new SpannableString(mTvPayAccountHint.getText().toString().trim());
        // Bolds characters 8 to 11 of the trimmed hint text, since end index 12 is exclusive; the
        // hint must be at least 12 characters long or setSpan throws IndexOutOfBoundsException.
        msp.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvPayAccountHint.setText(msp);
        mTimeCount = new TimeCount(60000, 1000, smsButton);
        // The SMS row is shown only when the flag is set, and a missing key reads as false and
        // hides it. The same flag decides whether MyTextWatch requires an SMS code.
        if (mBundle.getBoolean("bindSmsSwitch")) {
            smsLinearLayout.setVisibility(View.VISIBLE);
        } else {
            smsLinearLayout.setVisibility(View.GONE);
        }
        // Each field gets its own watcher, but every watcher re-checks both fields, so editing
        // either one re-evaluates the button.
        accountEditText.addTextChangedListener(new MyTextWatch());
        smsEditText.addTextChangedListener(new MyTextWatch());
    }

    @Override
    public void onResume() {
        setHeadTitle("绑定账号");
        super.onResume();
    }

    @Override
    public void onPause() {
        // Dismissed here so that neither popup stays on screen once the fragment leaves the
        // foreground.
        safeKeyboardPopWindowAccount.dismiss();
        safeKeyboardPopWindowSms.dismiss();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sdk_login_bind_comp) {
            // The progress view is dismissed in LoginBindCashier.onUpdate when the response
            // arrives.
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            mBundle.putString("smsCode", smsEditText.getText().toString().trim());
            // The account field's text is sent under the "loginPWD" key. Both values are written
            // into the arguments Bundle itself, so they remain there for any later request.
            mBundle.putString("loginPWD", accountEditText.getText().toString().trim());
            mPrepareNetDataHelperBuilder.sendNetRequest(mBundle, 1008, loginBindCashier, SmsAndPayResponse.class);

        } else if (id == R.id.sdk_login_bind_sms_btn) {
            // Clears any previous code before a new one is requested. This request shows no
            // progress view and reuses the same Bundle, so it also carries smsCode and loginPWD if
            // the bind button was pressed earlier.
            smsEditText.getText().clear();
            mPrepareNetDataHelperBuilder.sendNetRequest(mBundle, 1010, smsCashierListener, SmsResponseInfo.class);
        }
    }

    protected void handleError(String responseMsg, String errCode) {
        String contentTxt = responseMsg;

        String rightTxt = "";
        View.OnClickListener mRigtListener = null;

        // these error codes show a dialog that leaves the SDK; others only show a toast
        if ("0215".equals(errCode) || "0217".equals(errCode) || "PAY005".equals(errCode) || "PAY003".equals(errCode) || "EPPMBR_ERR0050".equals(errCode)) {
            rightTxt = "确认";
            mRigtListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            };
        } else {
            ToastUtil.showMessage(contentTxt);
            return;
        }
        // Holds only the dialog arguments; because this local Bundle shadows the field, the
        // request arguments are left untouched.
        Bundle mBundle = new Bundle();
        CustomDialog.setRightBtnTxt(mBundle, rightTxt);
        CustomDialog.setContent(mBundle, contentTxt);
        CustomDialog.setRightBtnListener(mRigtListener);
        CustomDialog.show(getFragmentManager(), mBundle);
    }

    private class LoginBindCashier implements
            NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean returnIntegralInfo) {
            ProgressView.getInstance().dismissProgress();
            String resposeCode = returnIntegralInfo.getResponseCode();
            // Only "0000" counts as a bound account, which shows a toast and exits the SDK with
            // SUCCESS. Any other code passes the server message and code to handleError.
            if ("0000".equals(resposeCode)) {
                ToastUtil.showMessage("绑定成功");
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            } else {
                handleError(returnIntegralInfo.getResponseMsg(), returnIntegralInfo.getResponseCode());
            }
        }
    }

    private class LoginSmsCashier implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean returnIntegralInfo) {
            ProgressView.getInstance().dismissProgress();
            String resposeCode = returnIntegralInfo.getResponseCode();
            if ("0000".equals(resposeCode)) {
                // The countdown starts only after the server has accepted the SMS request. On any
                // other code the server message is toasted and the countdown is not started.
                mTimeCount.start();

            } else {
                ToastUtil.showMessage(returnIntegralInfo.getResponseMsg());
            }
        }
    }

    /**
     * 文本输入框内容处理
     */
    class MyTextWatch implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable e) {
            // Example: with the switch on, account "123456" and an empty SMS field keep the button
            // disabled, and typing one SMS digit enables it. With the switch off, "12345" disables
            // and "123456" enables the button whatever the SMS field holds. The account length is
            // counted after trim, but the SMS field is not trimmed.
            if(mBundle.getBoolean("bindSmsSwitch")){
                if(!TextUtils.isEmpty(smsEditText.getText().toString())&& accountEditText.getText().toString().trim().length() >= 6){
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }else{
                if (accountEditText.getText().toString().trim().length() >= 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

        }

    }

    private void initSmsParse() {
        mSmsParser = new SMSParser();
        SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {
            @Override
            public void onSmsChanged(Cursor cursor, int type, String body) {
                // Only inbox messages are considered. A body that yields no code is ignored, and
                // the observer stays registered for the next message.
                if (type == SMSParser.SMS_INBOX_TYPE) {
                    if (!TextUtils.isEmpty(body)) {
                        String code = mSmsParser.getValidateCode(body);
                        if (!TextUtils.isEmpty(code)) {
                            smsEditText.setText(code);
                            // Unregisters after the first code is filled in, so later messages
                            // cannot overwrite what the user sees.
                            mSmsParser.unregisterSmsObserver();
                        }
                    }

                }
            }
        };
        mSmsParser.registerSmsObserver(mSmsListener);
    }

    @Override
    public void onDestroy() {
        // Removes the observer when the fragment is destroyed, which covers the case where no code
        // was ever received.
        mSmsParser.unregisterSmsObserver();
        super.onDestroy();
    }
}
