/*
 * Collects the account for login, lets the server choose which password screen comes next, and
 * opens that screen. Typing in the field turns the next button on or off. Pressing the button, or
 * the confirm key of the secure keyboard popup, runs clickAction, which checks the input and sends
 * request 1006 while a progress view shows. SdkLoginAccountListener receives the reply and
 * dismisses the progress view; on code "0000" it builds the password fragment that matches the
 * reply's pwdType and passes the trimmed account to it as "memberID". A tappable span in the hint
 * text opens a registration page in a browser and ends the SDK session.
 */
package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sdklogin.SDKLogin;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoginlNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

public class SdkLoginAccountFragment extends BaseFragment {
    private EditText editText;
    private Button button;
    /**
     * Receives the reply to the account request; it is created in onCreate, so it exists before
     * any click can send a request.
     */
    private NetDataListener<CashierBean> sdkLoginListener;
    private SdkNetDataHelperBuilder<SDKLogin> sdkLoginSdkNetDataHelperBuilder;
    /**
     * Secure keyboard popup that initView binds to the account field; the button click and onPause
     * both dismiss it.
     */
    private NewPaySafeKeyboardPopWindow safeKeyboardPopWindow;
    private BaseActivity baseActivity;
    /**
     * Password fragment that initFragment picks from the reply; because it is a field, a reply
     * with an unknown pwdType leaves whatever an earlier reply set here.
     */
    private BaseFragment targetFragment;
    private TextView textView;
    private View rootView;
    private SpannableString spanableInfo;

    /**
     * Hint shown under the field; linkTextInit places its clickable span at fixed offsets 8 to 13
     * of this text, so rewording it means moving those offsets as well.
     */
    String tipStr = "若无账号,请前往易付宝门户或下载易付宝钱包注册,完成注册后，返回易购继续支付";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        safeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity());
        // The cast throws ClassCastException unless the host is a BaseActivity, whose header and
        // fragment methods onCreateView and the reply handler call.
        baseActivity = (BaseActivity) getActivity();
        sdkLoginSdkNetDataHelperBuilder = new SdkLoginlNetHelper<>();
        sdkLoginListener = new SdkLoginAccountListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters of the root element are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.paysdk_login_layout, null);
        baseActivity.setHeadLeftBtn(null);
        initView();
        return rootView;
    }

    private void initView() {
        editText = (EditText) rootView.findViewById(R.id.sdk_login_account_editText);
        button = (Button) rootView.findViewById(R.id.sdk_login_account_next);
        textView = (TextView) rootView.findViewById(R.id.sdk_login_account_regist);
        // Binding the popup to the field and sending its confirm key to clickAction lets the user
        // submit from the keyboard; unlike the button, this path does not dismiss the popup first.
        safeKeyboardPopWindow.setBindedEditText(editText);
        safeKeyboardPopWindow.setOnConfirmClickedListener(new PayNewSafeKeyboard.OnConfirmClickedListener() {
            @Override
            public void OnConfirmClicked() {
                clickAction();
            }
        });
        editText.addTextChangedListener(textWatcher);
        button.setOnClickListener(clickListener);
        linkTextInit();
    }

    /**
     * Tapping the span opens the registration page outside the app and ends the SDK session with
     * result ABORT.
     */
    private View.OnClickListener EppPortalclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openUrl("https://portal.example/epwm/regist/doRegistInit.htm");
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    };

    /**
     * If the package named by the paysdk_epp_name string is installed, launches it and ends the
     * SDK with FAILURE; otherwise it only opens the download page and the SDK keeps running.
     */
    private View.OnClickListener DownloadlickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (FunctionUtils.checkApkExist(CashierApplication.getInstance(), ResUtil.getString(R.string.paysdk_epp_name))) {
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(ResUtil.getString(R.string.paysdk_epp_name));
                startActivity(launchIntent);
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            } else {
                openUrl("http://download.example/phonepad/qrCode/getQRCodeContent.do");
            }
        }
    };


    private void linkTextInit() {
        // A transparent highlight stops the tapped span from drawing a coloured background while
        // pressed.
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        spanableInfo = new SpannableString(tipStr);
        // Covers the five characters at indices 8 through 12 of tipStr; SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge outside the span.
        spanableInfo.setSpan(new EppPortal(EppPortalclickListener), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanableInfo);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Maps pwdType "2" to the dense password screen and "1" to the simple one; any other value,
     * null included, assigns nothing.
     */
    private void initFragment(String pwdType) {
        if ("2".equals(pwdType)) {
            targetFragment = new SdkLoginDensePwdFragment();
        } else if ("1".equals(pwdType)) {
            targetFragment = new SdkLoginSimplePwdFragment();
        }
    }

    /**
     * Clickable span that forwards its click to the listener it was built with.
     */
    private class EppPortal extends ClickableSpan {
        View.OnClickListener mListener;

        public EppPortal(View.OnClickListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overriding without calling super drops ClickableSpan's default link styling, so the
            // text is drawn blue but not underlined.
            ds.setColor(ResUtil.getColor(R.color.paysdk_color_blue));
        }
    }

    private class EppDownload extends ClickableSpan {
        View.OnClickListener mListener;

        public EppDownload(View.OnClickListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ResUtil.getColor(R.color.paysdk_color_blue));
        }
    }

    private class SdkLoginAccountListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            // Dismissed before the lifecycle check, so the progress view still goes away when the
            // reply arrives after the fragment is gone.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), SdkLoginAccountFragment.this)) {
                return;
            }
            SDKLogin sdkLogin = (SDKLogin) cashierBean.getResponseData();
            if ("0000".equals(cashierBean.getResponseCode())) {
                initFragment(sdkLogin.getPwdType());
                // Null here means pwdType was neither "1" nor "2" and no earlier reply had set a
                // fragment; the server message is shown instead of navigating.
                if (targetFragment == null) {
                    ToastUtil.showMessage(getActivity(), cashierBean.getResponseMsg());
                    return;
                }
                Bundle args = new Bundle();
                // The next screen reads the account from this argument. It is read again from the
                // field, so any edit made while the request was pending is what gets passed.
                args.putString("memberID", editText.getText().toString().trim());
                targetFragment.setArguments(args);
                // Adds the password fragment with its simple class name as the tag, e.g.
                // "SdkLoginDensePwdFragment".
                baseActivity.addFragment(targetFragment, targetFragment.getClass().getSimpleName(), true);
            } else {
                ToastUtil.showMessage(getActivity(), cashierBean.getResponseMsg());
            }
        }
    }

    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables the button only when the trimmed text is non-empty, so input made only of
            // spaces keeps it disabled.
            String afterStr = editText.getText().toString().trim();
            if (afterStr.length()>0){
                button.setEnabled(true);
            }else {
                button.setEnabled(false);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            safeKeyboardPopWindow.dismiss();
            clickAction();
        }
    };

    private void clickAction() {
        // Stores the trimmed account in a static field of SDKUtils before validation, so the value
        // is set even when the check below rejects the input.
        SDKUtils.loginAccount = editText.getText().toString().trim();
        String s = editText.getText().toString().trim();
        boolean result = EpaInputRuleUtil.isNumber(s);
        boolean mobile = EpaInputRuleUtil.isMobileNo(editText.getText().toString().trim());

        // Rejects all-digit input that isMobileNo does not accept, e.g. "12345". Input with any
        // non-digit, such as an email address, skips this check and is sent.
        if (result && !mobile) {
            ToastUtil.showMessage(getActivity(), "对不起，登录若为手机号，则应输入11位的数字");
        } else {
            Bundle args = new Bundle();
            args.putString("memberID", editText.getText().toString().trim());
            sdkLoginSdkNetDataHelperBuilder.sendNetRequest(args, 1006, sdkLoginListener, SDKLogin.class);
            // Shown once sendNetRequest returns; SdkLoginAccountListener dismisses it when the
            // reply comes back.
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        }
    }

    @Override
    public void onResume() {
        setHeadTitle("登录易付宝");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        safeKeyboardPopWindow.dismiss();
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET lets the browser screen be cleared from this task
        // when the task is reset, for example when it is relaunched from the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        getActivity().startActivity(intent);
    }
}
