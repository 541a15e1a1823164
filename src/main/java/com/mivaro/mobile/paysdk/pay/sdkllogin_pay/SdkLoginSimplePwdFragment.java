/*
 * Shows a short numeric password login page. It displays the formatted account from the fragment
 * arguments and binds a secure keyboard popup to the password field. When the field reports a
 * completed entry, it shows a progress view, puts the digested password into the same arguments
 * bundle and sends it with action 1007 through the inherited net helper, which hands results to a
 * PrepareCashier built around the field. onCreate must run before onCreateView, because initView
 * uses the activity, arguments, helper and popup that onCreate sets up.
 */
package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoginlNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText;

/**
 * 简易密码登录页面
 */
public class SdkLoginSimplePwdFragment extends SdkLoginBaseFragment {

    private TextView textViewAccountInfo;
    private TextView textViewAccountHint;
    private NewPaySafeKeyboardPopWindow safeKeyboardPopWindow;
    /**
     * Arguments of the fragment; they must be present and carry memberID, and this same bundle
     * gains payPWD and is passed whole to sendNetRequest, so any other keys it holds go along with
     * the request.
     */
    private Bundle argsBundle;
    private View rootView;
    private EditText editText;
    private SecurityPasswordEditText simpleEditText;
    private BaseActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        argsBundle = getArguments();
        mPrepareNetDataHelperBuilder = new SdkLoginlNetHelper<>();
        baseActivity = (SdkLoginActivity) getActivity();
        safeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk_login_simplepwd_layout, null);
        interceptViewClickListener(rootView);
        baseActivity.setHeadLeftBtn(null);
        initView();
        return rootView;
    }

    private void initView() {
        simpleEditText = (SecurityPasswordEditText) rootView.findViewById(R.id.sdk_login_account_simple_edit);
        // The inner EditText is what the secure keyboard writes into, while deletion goes through
        // the wrapper's own delTextValue in the listener below.
        editText = simpleEditText.getSecurityEdit();
        simpleEditText.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String pwd) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                argsBundle.putString("payPWD", FunctionUtils.getMD5Str(pwd));
                mPrepareNetDataHelperBuilder.sendNetRequest(argsBundle, 1007,
                        mPrepareCashier, CashierResponseInfoBean.class);
            }
        });
        safeKeyboardPopWindow.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                simpleEditText.delTextValue();
            }
        });
        safeKeyboardPopWindow.setBindedEditText(editText);
        safeKeyboardPopWindow.initNewSafeKeyboardType(3);
        textViewAccountInfo = (TextView) rootView.findViewById(R.id.sdk_login_account_tv_sipmle_info);
        textViewAccountHint = (TextView) rootView.findViewById(R.id.sdk_login_account_tv_sipmle_hint);
        // memberID is passed through EpaInputRuleUtil.getFormatLogonId before display, and label
        // and value are combined as HTML so the value can carry its own font color.
        textViewAccountInfo.setText(Html.fromHtml("易付宝账号:  <font color=\"#ff333333\">" + EpaInputRuleUtil.getFormatLogonId(argsBundle.getString("memberID")) + "</font>"));
        SpannableString msp = new SpannableString(textViewAccountHint.getText().toString().trim());
        // Bolds the characters at indices 7 through 10 of the trimmed hint, since end index 11 is
        // exclusive; setSpan throws if the hint is shorter than 11 characters, so edits to that
        // string resource must keep this range valid.
        msp.setSpan(new StyleSpan(Typeface.BOLD), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewAccountHint.setText(msp);
        // Assigned last in initView, yet the completion listener above reads mPrepareCashier only
        // when an entry completes, which is always after this assignment.
        mPrepareCashier = new PrepareCashier(simpleEditText);
    }

    @Override
    public void onResume() {
        setHeadTitle("登录易付宝");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on every pause so the keyboard popup does not stay showing after the page
        // leaves the foreground.
        safeKeyboardPopWindow.dismiss();
    }
}
