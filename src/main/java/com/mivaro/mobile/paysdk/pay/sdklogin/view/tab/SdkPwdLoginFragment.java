/*
 * Password login form: an account field and a password field, each bound to a
 * NewPaySafeKeyboardPopWindow, plus a mask toggle, register and find-password links, and a submit
 * button. Text watchers enable the button only while both fields hold non-blank text. Submitting
 * sends the trimmed values through SdkLoginPresenter with the callback field. Success opens
 * NewPayEnteryActivity with the cashier response and finishes the host activity. Errors either
 * show a toast or a two-button dialog that leads to the registration or find-password page in
 * SdkAccountWapActivity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.utils.view.ButtonUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.sdklogin.presenter.SdkLoginPresenter;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkAccountWapActivity;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkMvpFragment;

public class SdkPwdLoginFragment extends SdkMvpFragment<SdkLoginPresenter> implements View.OnClickListener {

    private TextView mRegister;
    private TextView mPwdFind;
    private EditText mLoginId;
    private EditText mLoginPwd;
    private Button mToCashier;
    /**
     * True means the password is masked; this matches the password input type set in initView.
     */
    private boolean isClosed = true;
    private ImageView mPwdSwitch;
    private NewPaySafeKeyboardPopWindow mLoginIdKeyboard;
    private NewPaySafeKeyboardPopWindow mLoginPwdKeyboard;
    private String mLoginIdStr;
    /**
     * Both values are trimmed copies taken at submit time, not live field contents.
     */
    private String mPwdStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.paysdk2_pwd_login_fragment, container, false);
        initView(v);
        return v;
    }

    private void initView(View view) {
        mLoginId = view.findViewById(R.id.paysdk2_pwd_logon_id_et);
        // Both watchers call enableCashierButton, so the submit button follows every edit in
        // either field.
        mLoginId.addTextChangedListener(loginIdWatcher);
        mLoginPwd = view.findViewById(R.id.paysdk2_pwd_logon_pwd_et);
        mLoginPwd.addTextChangedListener(loginPwdWatcher);
        mPwdSwitch = view.findViewById(R.id.paysdk2_pwd_login_pwd_visible);
        mPwdSwitch.setOnClickListener(this);
        mPwdFind = view.findViewById(R.id.paysdk2_pwd_logon_pwd_find);
        mPwdFind.setClickable(true);
        mPwdFind.setOnClickListener(this);
        mToCashier = view.findViewById(R.id.paysdk2_pwd_logon_to_cashier);
        mToCashier.setOnClickListener(this);
        // Disabled at first because both fields start empty.
        ButtonUtils.btnEnable(mToCashier, false);
        mLoginIdKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), mLoginId);
        mLoginPwdKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), mLoginPwd);
        mLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mRegister = view.findViewById(R.id.paysdk2_pwd_logon_pwd_register);
        mRegister.setClickable(true);
        mRegister.setOnClickListener(this);
    }

    @Override
    protected SdkLoginPresenter createPresenter() {
        return new SdkLoginPresenter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.paysdk2_pwd_login_pwd_visible) {
            isClosed = !isClosed;
            if (isClosed) {
                mPwdSwitch.setImageResource(R.drawable.paysdk2_pwd_off);
                mLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mPwdSwitch.setImageResource(R.drawable.paysdk2_pwd_on);
                mLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // Changing the input type can move the cursor, so it is placed back at the end of the
            // text.
            mLoginPwd.setSelection(mLoginPwd.length());
        } else if (id == R.id.paysdk2_pwd_logon_pwd_find) {
            jumpToH5(false);
        } else if (id == R.id.paysdk2_pwd_logon_to_cashier) {
            // Both keyboards close before the progress view appears over the form.
            mLoginIdKeyboard.dismiss();
            mLoginPwdKeyboard.dismiss();
            mLoginIdStr = mLoginId.getText().toString().trim();
            mPwdStr = mLoginPwd.getText().toString().trim();
            // Both callback methods dismiss this progress view before doing anything else.
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            presenter.sendPwdLoginReq(mLoginIdStr, mPwdStr, callback);
        } else if (id == R.id.paysdk2_pwd_logon_pwd_register) {
            jumpToH5(true);
        }
    }

    SdkLoginPresenter.SdkLoginPresenterCallback callback = new SdkLoginPresenter.SdkLoginPresenterCallback() {
        @Override
        public void onLoginError(String errCode, String errMsg) {
            ProgressView.getInstance().dismissProgress();
            // Each of the three codes maps to a dialog type: 0059 to 0, 0060 to 1 and 0061 to 2.
            // Any other error shows its message as a toast. An empty message shows nothing beyond
            // dismissing the progress view.
            if ("0059".equals(errCode)) {
                showCustomDialog(errMsg, 0);
            } else if ("0060".equals(errCode)) {
                showCustomDialog(errMsg, 1);
            } else if ("0061".equals(errCode)) {
                showCustomDialog(errMsg, 2);
            } else if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.showMessage(errMsg);
            }
        }

        @Override
        public void onLoginSuccess(CashierResponseInfoBean cashierResponse) {
            ProgressView.getInstance().dismissProgress();
            Intent intent = new Intent(getActivity(), NewPayEnteryActivity.class);
            Bundle bundle = new Bundle();
            // The response travels as a Parcelable under "cashierBean". Finishing the host
            // activity removes the login screen from the back stack.
            bundle.putParcelable("cashierBean", cashierResponse);
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().finish();
        }
    };

    /**
     * The null checks cover a pause before initView has created the keyboards.
     */
    private void hideNewPaySafeKeyboardPopWindow() {
        if (mLoginIdKeyboard != null) {
            mLoginIdKeyboard.dismiss();
        }
        if (mLoginPwdKeyboard != null) {
            mLoginPwdKeyboard.dismiss();
        }
    }

    @Override
    public void onPause() {
        hideNewPaySafeKeyboardPopWindow();
        super.onPause();
    }

    /**
     * type picks the button labels and the right button's target. For every type, the left button
     * clears both fields and closes the dialog. Example: code 0060 gives type 1, labelled retry
     * and forget password, and its right button opens the find-password page. Type 0 opens
     * registration instead. The dialog cannot be cancelled by the user.
     */
    private void showCustomDialog(String message, final int type) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setContent(bundle, message);
        switch (type) {
            case 0:
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_login_pwd_input);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_login_pwd_register);
                break;
            case 1:
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
                break;
            case 2:
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
                break;
            default:
                break;
        }
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginId.getText().clear();
                mLoginPwd.getText().clear();
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                // Type 0 leads to registration; types 1 and 2 lead to the find-password page.
                if (type != 0) {
                    jumpToH5(false);
                } else {
                    jumpToH5(true);
                }
            }
        });
        CustomDialog.show(getFragmentManager(), bundle);
    }

    TextWatcher loginIdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            enableCashierButton();
        }
    };

    TextWatcher loginPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            enableCashierButton();
        }
    };

    private void enableCashierButton() {
        // Trimming makes whitespace-only input count as empty, so "  " in either field keeps the
        // button disabled.
        if (TextUtils.isEmpty(mLoginId.getText().toString().trim()) || TextUtils.isEmpty(mLoginPwd.getText().toString().trim())) {
            ButtonUtils.btnEnable(mToCashier, false);
        } else {
            ButtonUtils.btnEnable(mToCashier, true);
        }
    }

    /**
     * true opens the registration flow; false opens the modify-password page, which the
     * find-password link uses. The activity is started through the host activity.
     */
    private void jumpToH5(boolean isRegist) {
        Intent intent = new Intent(getActivity(), SdkAccountWapActivity.class);
        intent.putExtra("isRegist",isRegist);
        getActivity().startActivity(intent);
    }
}
