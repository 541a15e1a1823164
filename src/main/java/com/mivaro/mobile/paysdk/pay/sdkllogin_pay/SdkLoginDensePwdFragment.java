/*
 * Second login step for accounts whose pwdType is "2". It shows the account received as "memberID"
 * and waits for a password of at least six trimmed characters. It then sends request 1007 with
 * both account and password. The inherited PrepareCashier handles the reply; it is bound to the
 * password field so that a retry dialog can clear it, and success moves on to the payment entry
 * activity.
 */
package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoginlNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

public class SdkLoginDensePwdFragment extends SdkLoginBaseFragment {

    private EditText editText;
    private Button button;
    private BaseActivity baseActivity;
    private View rootView;
    private NewPaySafeKeyboardPopWindow safeKeyboardPopWindow;
    /**
     * The fragment's own arguments, not a copy; the click handler adds "payPWD" to this same
     * bundle before sending it.
     */
    private Bundle argsBundle;
    private TextView textViewTipAccount;
    private TextView textViewTipHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argsBundle = getArguments();
        // Must exist before the button can be clicked; mPrepareCashier is assigned later, in
        // initView.
        mPrepareNetDataHelperBuilder = new SdkLoginlNetHelper<>();
        baseActivity = (BaseActivity) getActivity();
        safeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk_login_densepwd_layout, null);
        interceptViewClickListener(rootView);
        setHeadLeftBtn(null);
        initView();
        return rootView;
    }

    private void initView() {
        editText = (EditText) rootView.findViewById(R.id.sdk_login_pwd_editText_dense);
        button = (Button) rootView.findViewById(R.id.sdk_login_pwd_next_dense);
        button.setOnClickListener(clickListener);
        editText.addTextChangedListener(textWatcher);
        // The secure keyboard popup types into the password field; the click handler and onPause
        // both dismiss it.
        safeKeyboardPopWindow.setBindedEditText(editText);
        textViewTipAccount = (TextView) rootView.findViewById(R.id.sdk_login_account_tv_tipsaccount);
        textViewTipHint = (TextView) rootView.findViewById(R.id.sdk_login_account_tv_tipshint);
        // Shows the memberID passed by the account step, formatted by
        // EpaInputRuleUtil.getFormatLogonId and coloured through an HTML font tag; this needs the
        // arguments that step set.
        textViewTipAccount.setText(Html.fromHtml("易付宝账号:  <font color=\"#ff333333\">"
                + EpaInputRuleUtil.getFormatLogonId(argsBundle.getString("memberID"))
                + "</font>"));
        // Bolds the characters at indices 8 through 11 of the trimmed layout hint; the hint must
        // be at least 12 characters long or setSpan throws.
        SpannableString msp = new SpannableString(textViewTipHint.getText().toString().trim());
        msp.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewTipHint.setText(msp);
        // Bound to editText, so a retry dialog from handleError clears the typed password.
        mPrepareCashier = new PrepareCashier(editText);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String afterStr = editText.getText().toString().trim();
            // Six is the minimum trimmed length: "12345" keeps the button disabled and "123456"
            // enables it.
            if (afterStr.length() >= 6) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            safeKeyboardPopWindow.dismiss();
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            // Puts the password under "payPWD" next to "memberID" so the request carries both; a
            // second click overwrites the earlier value in the same bundle.
            argsBundle.putString("payPWD", editText.getText().toString().trim());
            mPrepareNetDataHelperBuilder.sendNetRequest(argsBundle, 1007, mPrepareCashier, CashierResponseInfoBean.class);
        }
    };

    @Override
    public void onResume() {
        setHeadTitle("登录易付宝");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the popup when the fragment pauses, so it does not stay over another screen.
        safeKeyboardPopWindow.dismiss();
    }
}
