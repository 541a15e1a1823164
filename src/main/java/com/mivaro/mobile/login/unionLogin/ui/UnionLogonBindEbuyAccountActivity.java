/*
 * Screen that links an external login, whose model arrives as an Intent extra, to an existing
 * account by phone number and password. init reads the extras, derives mUnionLogonType from the
 * provider type, and sets up the text watchers that enable OK only when both fields have text. It
 * also wires the focus listeners that send statistics events and the show/hide password switch.
 * Tapping OK validates the phone number, checks the network and runs UnionLogonCheckPWAndBindTask.
 * onResult then either opens a success screen for a result or passes the error code to
 * dealBindFail for a toast or dialog. A RESULT_OK coming back is forwarded and this screen closes,
 * and the back key asks for confirmation first.
 */
package com.mivaro.mobile.login.unionLogin.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginBaseIntent;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.SwitchButtonView;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.unionLogin.task.UnionLogonCheckPWAndBindTask;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.mobile.login.util.TimesUtils;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UnionLogonBindEbuyAccountActivity extends LoginBaseActivity implements View.OnClickListener, SuningNetTask.OnResultListener {

    private EditText mEtAccount;
    private EditText mEtPassword;
    private DelImgView mImgDelAccount;
    private DelImgView mImgDelPassword;
    private SwitchButtonView mLoginPasswordShowLayout;
    private Button mBtnOK;

    private String mAccount;
    private String mPassword;
    private UnionLogonModel mUnionLogonModel;
    /**
     * Task id that onResult compares against, so replies from other tasks are ignored.
     */
    private static final int TASK_CHECK_PASSWORD_AND_BIND = 1001;
    private TextView tvforgetPassword;
    /**
     * Stays at Java's default 0 when the model is missing or its provider type matches none of the
     * three. The WX checks, statistics codes, titles and the exit-dialog label all branch on this
     * value.
     */
    private int mUnionLogonType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unionlogon_bind_ebuy_account, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.unionlogon_pagetitle_step3);
        init();
    }

    private void init() {
        //account userid
        mAccount = getIntent().getStringExtra("account");
        mUnionLogonModel = (UnionLogonModel) getIntent().getSerializableExtra("model");
        // The null check is repeated in each branch, so a missing model leaves the type unset
        // instead of throwing.
        if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppWeixinProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_WX;
        } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppQQProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_QQ;
        } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("EppProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_YFB;
        }

        mEtAccount = (EditText) findViewById(R.id.account);
        mEtPassword = (EditText) findViewById(R.id.password);
        // The watchers are registered before the prefill below, so setText on the account field
        // already sets isAccountEdited.
        mEtAccount.addTextChangedListener(accountWatcher);
        mEtPassword.addTextChangedListener(passwordWatcher);
        mImgDelAccount = (DelImgView) findViewById(R.id.img_delete_account);
        mImgDelPassword = (DelImgView) findViewById(R.id.img_delete_password);
        mBtnOK = (Button) findViewById(R.id.btn_logon);
        mImgDelAccount.setOperEditText(mEtAccount);
        mImgDelPassword.setOperEditText(mEtPassword);
        mBtnOK.setOnClickListener(this);
        // Stays disabled until both watchers report non-empty text.
        mBtnOK.setEnabled(false);

        tvforgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
        tvforgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvforgetPassword.setOnClickListener(this);

        if (!TextUtils.isEmpty(mAccount)) {
            mEtAccount.setText(mAccount);
            // Focus moves to the password field before its focus listener is attached below, so
            // this initial focus sends no statistics event.
            mEtPassword.requestFocus();
        }

        //监听输入框的焦点，切换时发送统计
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An event is sent only when a field gains focus and isFastDoubleClick returns
                // false. The WX type uses one pair of codes, and every other type, including
                // unset, uses the other pair.
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                        StatisticsTools.setClickEvent("1160602");
                    } else {
                        StatisticsTools.setClickEvent("1171002");
                    }
                }
            }
        });
        mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                        StatisticsTools.setClickEvent("1160601");
                    } else {
                        StatisticsTools.setClickEvent("1171001");
                    }
                }
            }
        });

        mLoginPasswordShowLayout = (SwitchButtonView) findViewById(R.id.ll_login_password_show);
        mLoginPasswordShowLayout.setOnSwitchStateChangeListener(new SwitchButtonView.OnStateChangeListener() {

            @Override
            public void onStateChanged(boolean isSelectLeft) {
                // The left position shows the password in plain text. The cursor is then moved
                // back to the end of the text after the transformation method is swapped.
                if (isSelectLeft) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtPassword.setSelection(mEtPassword.getText().length());
            }
        });
    }

    /**
     * Offers to open the given URL in a web view. The negative listener does nothing beyond
     * whatever the dialog itself does on a click.
     */
    private void displayLockedByselfDialog(final String url) {
        final View.OnClickListener negListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭对话框 close dialog

            }
        };
        final View.OnClickListener posListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(url);
            }
        };
        displayDialog(null, getText(R.string.logon_fail_dialog_content_hint), false, getText(R.string.app_dialog_cancel), R.color.white, negListener,
                getText(R.string.logon_fail_dialog_confirmbtn_hint), R.color.login_tab_select_line, posListener);
    }

    private void loadUrl(String url) {
        LoginBaseIntent intent = new LoginBaseIntent(UnionLogonBindEbuyAccountActivity.this);
        intent.toWebview(url);
    }

    /**
     * These mirror whether each field is non-empty and are changed only by the two watchers.
     */
    private boolean isAccountEdited = false;
    private boolean isPasswordEdited = false;

    TextWatcher accountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text made only of spaces counts as edited and enables the button, but the trim in
            // onClick then empties it and the first check there reports it.
            if (!TextUtils.isEmpty(s.toString())) {
                isAccountEdited = true;
            } else {
                isAccountEdited = false;
            }
            updateBindBtnState();
        }

    };

    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                isPasswordEdited = true;
            } else {
                isPasswordEdited = false;
            }
            updateBindBtnState();
        }

    };

    /**
     * OK is enabled only while both flags are true, for example account "138..." with an empty
     * password leaves it disabled.
     */
    protected void updateBindBtnState() {
        if (isAccountEdited && isPasswordEdited) {
            mBtnOK.setEnabled(true);
        } else {
            mBtnOK.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnOK)) {
            mAccount = mEtAccount.getText().toString().trim();
            mPassword = mEtPassword.getText().toString().trim();
            // Accepts exactly 11 digits starting with 1. For example, "13800000000" passes, while
            // "1380000000" (10 digits) or "23800000000" shows the phone-number toast.
            Pattern pMobile = Pattern.compile("^1\\d{10}$");
            Matcher m = pMobile.matcher(mAccount);
            if (TextUtils.isEmpty(mAccount)) {
                displayToast(R.string.please_enter_email_or_tel);
            } else if (!m.matches()) {
                displayToast(R.string.register_right_phone_number);
            } else {
                NetworkInfo netInfo = NetUtils.getActiveNetwork(UnionLogonBindEbuyAccountActivity.this);
                // Binding requires a connected network, whereas the forgot-password branch below
                // only requires that an active network object exists.
                if (netInfo != null && netInfo.isConnected()) {
                    if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                        StatisticsTools.setClickEvent("1160603");
                    } else {
                        StatisticsTools.setClickEvent("1171003");
                    }
                    UnionLogonCheckPWAndBindTask task = new UnionLogonCheckPWAndBindTask(mAccount, mPassword, mUnionLogonModel);
                    task.setId(TASK_CHECK_PASSWORD_AND_BIND);
                    task.setOnResultListener(UnionLogonBindEbuyAccountActivity.this);
                    // The loading view is shown after the task starts and is hidden again in
                    // onResult for this task id.
                    task.execute();
                    showLoadingView();
                } else {
                    displayToast(R.string.network_withoutnet);
                }
            }
        } else if (v.equals(tvforgetPassword)) {
            NetworkInfo netInfo = NetUtils.getActiveNetwork(UnionLogonBindEbuyAccountActivity.this);
            if (null != netInfo) {
                if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                    StatisticsTools.setClickEvent("1160604");
                } else {
                    StatisticsTools.setClickEvent("1171004");
                }
                // The forgot-password page opens in the login module's web view rather than in
                // this screen.
                String url = SuningUrl.AQ_SUNING_COM + "asc/wap/forgetpsw/show_1.do";
                LoginBaseIntent intent = new LoginBaseIntent(UnionLogonBindEbuyAccountActivity.this);
                intent.toWebview(url);
            } else {
                displayToast(R.string.network_withoutnet);
            }
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        showExitAlertDialog();
        // Returning true consumes the back key, so this screen closes only through the exit button
        // of the dialog.
        return true;
    }

    private void showExitAlertDialog() {
        View.OnClickListener negListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择离开，退出当前页面
                finish();
            }
        };
        // The continue button keeps the user on this screen and does nothing else.
        View.OnClickListener posListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        // The WX label is the starting value, so it remains when the type matches none of the
        // cases.
        String logonType = getResources().getString(R.string.union_logon_wechat);
        switch (mUnionLogonType) {
            case UnionLogonModel.UNION_LOGON_WX:
                logonType = getResources().getString(R.string.union_logon_wechat);
                break;
            case UnionLogonModel.UNION_LOGON_QQ:
                logonType = getResources().getString(R.string.union_logon_qq);
                break;
            case UnionLogonModel.UNION_LOGON_YFB:
                logonType = getResources().getString(R.string.union_logon_yfb);
                break;
        }
        displayDialog(null, StringUtil.getString(R.string.union_logon_back_alert, logonType), false, getText(R.string.app_menu_exit), R.color.white,
                negListener, getText(R.string.register_continue), R.color.login_tab_select_line, posListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any child finishing with RESULT_OK passes its data up and
        // closes this step too.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public String getStatisticsTitle() {
        String title;
        // The WX title doubles as the default when the type is unset.
        switch (mUnionLogonType) {
            case UnionLogonModel.UNION_LOGON_WX:
                title = getString(R.string.unionlogon_pagetitle_statistic_step3_wx);
                break;
            case UnionLogonModel.UNION_LOGON_QQ:
                title = getString(R.string.unionlogon_pagetitle_statistic_step3_qq);
                break;
            case UnionLogonModel.UNION_LOGON_YFB:
                title = getString(R.string.unionlogon_pagetitle_statistic_step3_yfb);
                break;
            default:
                title = getString(R.string.unionlogon_pagetitle_statistic_step3_wx);
                break;
        }
        return title;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (task.getId() == TASK_CHECK_PASSWORD_AND_BIND) {
            hideLoadingView();
            // The account, password and model are passed on to the success screen. The YFB type
            // gets its own success screen, and every other type uses the shared one.
            if (result.isSuccess()) {
                Intent intent;
                if (mUnionLogonType == UnionLogonModel.UNION_LOGON_YFB) {
                    intent = new Intent(UnionLogonBindEbuyAccountActivity.this, UnionLogonBindYFBSuccessActivity.class);
                } else {
                    intent = new Intent(UnionLogonBindEbuyAccountActivity.this, UnionLogonBindSuccessActivity.class);
                }
                intent.putExtra("account", mAccount);
                intent.putExtra("password", mPassword);
                intent.putExtra("model", mUnionLogonModel);
                startActivityForResult(intent, 3);
            } else {
                // The failure data is cast to a JSONObject. When it is null, for example after a
                // network error, no message is shown, and the loading view has already been
                // hidden.
                JSONObject retJson = (JSONObject) result.getData();
                if (retJson != null) {
                    dealBindFail(retJson);
                }
            }
        }
    }

    /**
     * Known server codes map to fixed strings, and codes that share a message are grouped in one
     * branch. Anything unmatched shows the server's "msg", or a generic error when that is empty.
     */
    private void dealBindFail(JSONObject retJson) {
        String returnCode = retJson.optString("code");
        if ("srsapp1012".equals(returnCode)) {
            displayToast(StringUtil.getString(R.string.act_register_error_34));
        } else if ("srsapp1013".equals(returnCode)) {
            displayToast(StringUtil.getString(R.string.act_register_error_35));
        } else if ("srsapp1015".equals(returnCode) || "E4700A39".equals(returnCode)) {
            displayToast(StringUtil.getString(R.string.act_logon_error_19));
        } else if ("srsapp1016".equals(returnCode) || "srsapp1017".equals(returnCode)) {
            displayToast(StringUtil.getString(R.string.network_parser_error));
        } else if ("lockedBySelf".equals(returnCode)) {//用户锁定
            // The "msg" value is used as the loginName in the unlock page URL. When it is empty,
            // no dialog or toast appears at all.
            final String msg = retJson.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                String secureUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/lockaccount/show_1.do?loginName=" + msg;
                displayLockedByselfDialog(secureUrl);
            }
        } else if ("EI9999".equals(returnCode)) {
            displayToast(StringUtil.getString(R.string.act_register_error_25));
        } else if ("E4700443".equals(returnCode)) {
            displayToast(StringUtil.getString(R.string.act_logon_error_14));
        } else if ("E4700A42".equals(returnCode) || "E4700N39".equals(returnCode) || "E4700N40".equals(returnCode) || "E4700N41".equals(returnCode)) {
            displayToast(StringUtil.getString(R.string.act_logon_error_24));
        } else {
            // For example, an unknown code with msg "" falls back to the act_register_error_13
            // string.
            String msg = retJson.optString("msg");
            if (TextUtils.isEmpty(msg)) {
                msg = StringUtil.getString(R.string.act_register_error_13);
            }
            displayToast(msg);
        }
    }
}
