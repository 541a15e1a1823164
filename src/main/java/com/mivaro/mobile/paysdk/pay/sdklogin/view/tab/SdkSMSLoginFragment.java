/*
 * Runs the SMS-code login screen: the user types a login ID, asks the presenter to send a
 * verification code, types the code and submits it to log in. Both presenter requests report to
 * one shared callback object, which dismisses the progress view and then either starts the resend
 * timer and shows a tip, opens the cashier screen and finishes the host activity, or shows an
 * error toast or dialog. Text watchers on both fields keep the submit button enabled only while
 * both trimmed fields are non-empty. The register link and some dialog buttons open the web
 * account screen.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view.tab;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.utils.view.ButtonUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.bean.SdkLoginSmsBean;
import com.mivaro.mobile.paysdk.pay.sdklogin.presenter.SdkLoginSmsPresenter;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkAccountWapActivity;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkLoginTabFragment;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkMvpFragment;

public class SdkSMSLoginFragment extends SdkMvpFragment<SdkLoginSmsPresenter>
        implements View.OnClickListener {
    private EditText mLoginId;
    private Button mGetSMSButton;
    private TextView mSendSMSTips;
    private Button mToCashier;
    private EditText mVerifyCode;
    private TextView mRegister;

    private NewPaySafeKeyboardPopWindow mLoginIdKeyboard;

    private NewPaySafeKeyboardPopWindow mVerifyCodeKeyboard;

    private TimeCount mTimeCount;
    private String mLoginIdStr;
    private String mVerifyCodeStr;
    private String mGetSmsStr;
    private String mSendSmsTipsStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the returned view is attached to the container
        // by the fragment framework, not here.
        View v = inflater.inflate(R.layout.paysdk2_sms_login_fragment, container, false);
        initView(v);
        return v;
    }

    private void initView(View view) {
        mLoginId = (EditText) view.findViewById(R.id.paysdk2_sms_logon_id_et);
        mLoginId.addTextChangedListener(loginIdWatcher);

        mVerifyCode = (EditText) view.findViewById(R.id.paysdk2_sms_logon_sms_et);
        mVerifyCode.addTextChangedListener(verifyCodeWatcher);

        mGetSMSButton = (Button) view.findViewById(R.id.paysdk2_sms_logon_get_sms);
        mGetSMSButton.setOnClickListener(this);

        // The timer is bound to the get-code button and is started only in onGetSmsSuccess, after
        // a code has been sent.
        mTimeCount = new TimeCount(60000L, 1000L, true, mGetSMSButton);

        mSendSMSTips = (TextView) view.findViewById(R.id.paysdk2_sms_logon_pwd_find);
        // INVISIBLE rather than GONE keeps the tip's layout space, so the form does not shift when
        // the tip is shown later.
        mSendSMSTips.setVisibility(View.INVISIBLE);

        mToCashier = (Button) view.findViewById(R.id.paysdk2_sms_logon_to_cashier);
        mToCashier.setOnClickListener(this);
        // Submit starts disabled; from here on only enableCashierButton changes it, on every edit
        // of either field.
        ButtonUtils.btnEnable(mToCashier, false);

        mLoginIdKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), mLoginId);
        mVerifyCodeKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), mVerifyCode, 3);

        mVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);

        mRegister = (TextView) view.findViewById(R.id.paysdk2_sms_logon__register);
        mRegister.setClickable(true);
        mRegister.setOnClickListener(this);
    }

    /**
     * Each window is null-checked, so this does nothing for a keyboard that was never created.
     */
    private void hideNewPaySafeKeyboardPopWindow() {
        if (mLoginIdKeyboard != null) {
            mLoginIdKeyboard.dismiss();
        }

        if (mVerifyCodeKeyboard != null) {
            mVerifyCodeKeyboard.dismiss();
        }
    }

    @Override
    public void onPause() {
        // 隐藏自定义键盘
        hideNewPaySafeKeyboardPopWindow();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.paysdk2_sms_logon_get_sms) {               //get phone code button
            // The ID is trimmed, so input of only spaces becomes empty and gets the error toast
            // with no request sent.
            mLoginIdStr = mLoginId.getText().toString().trim();

            if (!TextUtils.isEmpty(mLoginIdStr)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                presenter.sendGetPhoneCodeReq(mLoginIdStr, callback);
            } else {
                ToastUtil.showMessage(R.string.paysdk_login_sms_account_error_text);
            }
        } else if (id == R.id.paysdk2_sms_logon_to_cashier) {                //submit button
            // No empty check here; enableCashierButton is what gates this button on both trimmed
            // fields being non-empty.
            mLoginIdStr = mLoginId.getText().toString().trim();
            mGetSmsStr = mVerifyCode.getText().toString().trim();
            logon(mLoginIdStr, mGetSmsStr);
        } else if (id == R.id.paysdk2_sms_logon__register) {
            jumpToH5(true);
        }
    }

    /**
     * Field initializers run when the fragment is constructed, so both watchers already exist when
     * initView registers them.
     */
    TextWatcher loginIdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            enableCashierButton();
        }
    };

    TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            enableCashierButton();
        }
    };

    /**
     * One instance serves both the code request and the login request, and each method first
     * dismisses the progress view that onClick or logon showed.
     */
    SdkLoginSmsPresenter.SdkLoginSmsPresenterCallback callback = new SdkLoginSmsPresenter.SdkLoginSmsPresenterCallback() {
        @Override
        public void onGetSmsSuccess(SdkLoginSmsBean bean) {
            ProgressView.getInstance().dismissProgress();
            ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
            mTimeCount.start();
            mSendSMSTips.setVisibility(View.VISIBLE);
            // The phone number from the response is formatted into the tip string, so the tip can
            // show a number other than the typed login ID.
            mSendSMSTips.setText(ResUtil.getString(R.string.paysdk_login_sms_codetip_text, bean.getPhoneNo()));
        }

        @Override
        public void onGetSmsError(String resultCode, String resultDesc) {
            ProgressView.getInstance().dismissProgress();
            // "0059" opens dialog type 0 and "0062" opens type 1; any other code only toasts the
            // description, and shows nothing at all if the description is empty.
            if ("0059".equals(resultCode)) {
                showCustomDialog(resultDesc, 0);
            } else if ("0062".equals(resultCode)) {
                showCustomDialog(resultDesc, 1);
            } else if (!TextUtils.isEmpty(resultDesc)) {
                ToastUtil.showMessage(resultDesc);
            }
        }

        @Override
        public void onLoginSuccess(CashierResponseInfoBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            Intent intent = new Intent(getActivity(), NewPayEnteryActivity.class);
            Bundle bundle = new Bundle();
            // The response travels as a Parcelable under the key "cashierBean", and the host
            // activity is then finished so Back does not return to this login form.
            bundle.putParcelable("cashierBean", cashierBean);
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().finish();
        }

        @Override
        public void onLoginError(String resultCode, String resultDesc) {
            ProgressView.getInstance().dismissProgress();
            if (!TextUtils.isEmpty(resultDesc)) {
                ToastUtil.showMessage(resultDesc);
            }
        }
    };


    /**
     * Builds a non-cancelable dialog whose button labels and actions depend on type. For type 0,
     * left clears both fields and right opens the registration page. For type 1, left asks the
     * parent SdkLoginTabFragment to change tab and right clears both fields. A type other than 0
     * or 1 sets no button labels, and its listeners take the type 1 actions. This fragment must be
     * hosted inside SdkLoginTabFragment for the cast in the left listener to succeed.
     */
    private void showCustomDialog(String errorMsg, final int type) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setContent(bundle, errorMsg);
        switch (type) {
            case 0:
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_login_pwd_input);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_login_pwd_register);
                break;
            case 1:
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_login_pwd_tab_text);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_login_sms_change_text);
                break;
        }

        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    mLoginId.getText().clear();
                    mVerifyCode.getText().clear();
                } else {
                    // getParentFragment is cast without a check, so any other parent fragment type
                    // throws ClassCastException here.
                    SdkLoginTabFragment fragment = (SdkLoginTabFragment) getParentFragment();
                    fragment.changeTab();
                }
                CustomDialog.dismissDialog();
            }
        });

        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                if (type == 0) {
                    jumpToH5(true);
                } else {
                    mLoginId.getText().clear();
                    mVerifyCode.getText().clear();
                }

            }
        });
        CustomDialog.show(getFragmentManager(), bundle);
    }

    /**
     * The flag is sent as the "isRegist" extra, and every call in this file passes true.
     */
    private void jumpToH5(boolean isRegist) {
        Intent intent = new Intent(getActivity(), SdkAccountWapActivity.class);
        intent.putExtra("isRegist", isRegist);
        getActivity().startActivity(intent);
    }

    private void logon(String loginId, String verifyCode) {
        // The progress view stays up until one of the callback methods dismisses it.
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        presenter.sendPhoneCodeLoginReq(loginId, verifyCode, callback);
    }

    private void enableCashierButton() {
        // Trimming means whitespace-only text counts as empty, so "  " in either field keeps
        // submit disabled.
        if (!TextUtils.isEmpty(mLoginId.getText().toString().trim()) &&
                !TextUtils.isEmpty(mVerifyCode.getText().toString().trim())) {
            ButtonUtils.btnEnable(mToCashier, true);
        } else {
            ButtonUtils.btnEnable(mToCashier, false);
        }
    }

    @Override
    protected SdkLoginSmsPresenter createPresenter() {
        return new SdkLoginSmsPresenter();
    }
}
