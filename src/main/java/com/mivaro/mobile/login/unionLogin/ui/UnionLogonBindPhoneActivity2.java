/*
 * Second step of binding a third-party login to a phone number. It takes the phone number and the
 * provider model from the launching intent, collects an SMS code and a new password, and then runs
 * a register-and-bind network task. The OK button stays disabled until both text watchers see
 * input, and tapping it validates the input locally before any request is sent. Both network tasks
 * report to onResult, which tells them apart by id and either opens the success screen for a
 * result or shows a toast. A RESULT_OK from that screen is passed straight back to this activity's
 * caller, which closes the flow.
 */
package com.mivaro.mobile.login.unionLogin.ui;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.SwitchButtonView;
import com.mivaro.mobile.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.login.custom.verificationCode.SMSContent;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.unionLogin.task.CheckAndSendTask;
import com.mivaro.mobile.login.unionLogin.task.UnionLogonRegisterAndBindTask;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.mobile.login.util.TimesUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 绑定手机
 */
public class UnionLogonBindPhoneActivity2 extends LoginBaseActivity  implements SuningNetTask.OnResultListener {

    /**
     * Ids set on each task so that the shared onResult callback can route its result; the two
     * values only need to differ from each other.
     */
    private static final int TASK_REGISTER_AND_BIND = 1001;
    private static final int TASK_SEND_AND_CHECK = 1002;

    private Button mBtnOK;

    private EditText mEtCheckCode;
    private EditText mEtPassword;

    private RegetCodeButton mBtnGetCheckCode;
    private DelImgView mImgDelVerirycode;
    private DelImgView mImgDelPassword;


    /**
     * Built in init with the check-code field as an argument, and released in onDestroy.
     */
    private SMSContent mContent;


    private SwitchButtonView mLoginPasswordShowLayout;
    private UnionLogonModel mUnionLogonModel;
    /**
     * Stays at the WeChat value when the model is null or its providerType matches none of the
     * three strings checked in init, so the WeChat analytics events, dialog text and title are
     * then used.
     */
    private int mUnionLogonType = UnionLogonModel.UNION_LOGON_WX;  //默认是微信,0微信,1QQ,2:一分宝

    /**
     * The SMS code and password are captured by checkAccountAndBind just before registering and
     * are reused when the success screen is started.
     */
    private String mAccount;
    private String mCheckCode;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unionlogon_bindphone2, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.unionlogon_pagetitle_step1);

        init();
    }

    private void init() {
        // The extras are read once; when the account is empty, getVerifyCode shows a toast instead
        // of sending.
        mAccount = getIntent().getStringExtra("account");
        mUnionLogonModel = (UnionLogonModel) getIntent().getSerializableExtra("model");

        ImageView thirdAppIcon = (ImageView) findViewById(R.id.unionlogon_icon);
        ImageView bindAppIcon = (ImageView) findViewById(R.id.unionlogon_bind_icon);
        // The provider is picked from exact providerType strings; the bind icon is replaced only
        // in the EppProvider case, and only when the app runs as the REDBABY login type.
        if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppWeixinProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_WX;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_wechat));
        } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppQQProvider")){
            mUnionLogonType = UnionLogonModel.UNION_LOGON_QQ;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_qq));
        } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("EppProvider")){
            mUnionLogonType = UnionLogonModel.UNION_LOGON_YFB;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_yfb));
            if(LoginApplication.getInstance().getLoginType()==LoginApplication.REDBABY){
                bindAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
        }


        mEtCheckCode = (EditText) findViewById(R.id.check_code_input);
        mEtCheckCode.addTextChangedListener(verifycodeWatcher);

        mBtnGetCheckCode = (RegetCodeButton) findViewById(R.id.get_phone_check_code_again);
        mEtPassword = (EditText) findViewById(R.id.password);
        mEtPassword.addTextChangedListener(passwordWatcher);
        mLoginPasswordShowLayout = (SwitchButtonView) findViewById(R.id.ll_login_password_show);
        mImgDelVerirycode = (DelImgView) findViewById(R.id.img_delete_verifycode);
        mImgDelPassword = (DelImgView) findViewById(R.id.img_delete_password);
        mBtnOK = (Button) findViewById(R.id.btn_ok);

        // Disabled until both watchers below see text; updateBindBtnState enables it again.
        mBtnOK.setEnabled(false);
        mImgDelPassword.setOperEditText(mEtPassword);
        mImgDelVerirycode.setOperEditText(mEtCheckCode);

        mBtnGetCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1030203");
                getVerifyCode();
            }
        });
        // The resend countdown and the SMSContent request state start on entry, although no
        // request is sent from this screen; later they restart only after a successful send in
        // onResult.
        mBtnGetCheckCode.startCount();
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAccountAndBind();
            }
        });
        mLoginPasswordShowLayout.setOperateView(mEtPassword);
        mEtPassword.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Analytics fire only on gaining focus and only when
                // TimesUtils.isFastDoubleClick() returns false.
                if (hasFocus && ! TimesUtils.isFastDoubleClick()) {
                    if(mUnionLogonType==UnionLogonModel.UNION_LOGON_WX){
                        StatisticsTools.setClickEvent("1160503");    //微信
                    }else{
                        StatisticsTools.setClickEvent("1170903");    //qq ,一分宝
                    }
                }

            }
        });
        mEtCheckCode.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    if(mUnionLogonType==UnionLogonModel.UNION_LOGON_WX){
                        StatisticsTools.setClickEvent("1160501");    //微信
                    }else{
                        StatisticsTools.setClickEvent("1170901");    //qq ,一分宝
                    }
                }

            }
        });
        mLoginPasswordShowLayout.setOnSwitchStateChangeListener(new SwitchButtonView.OnStateChangeListener() {

            @Override
            public void onStateChanged(boolean state) {

                // True shows the password as plain text and false masks it; the selection is then
                // moved to the end so the cursor stays after the last character once the
                // transformation is swapped.
                if (state) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtPassword.setSelection(mEtPassword.getText().length());
                if(mUnionLogonType==UnionLogonModel.UNION_LOGON_WX){
                    StatisticsTools.setClickEvent("1160504");   //微信
                }else{
                    StatisticsTools.setClickEvent("1170904");   //qq ，一分宝
                }
            }
        });

        // init runs from onCreate on the main thread, so this Handler is bound to the main looper.
        mContent = new SMSContent(new Handler(), this, mEtCheckCode);
        mContent.onActivityCreate();
        mContent.onVFTCodeRequestReuslt(true);
    }

    /**
     * Each flag is true while its field holds at least one character; updateBindBtnState needs
     * both to be true.
     */
    private boolean isPasswordEdited = false;
    private boolean isVerifyEdited = false;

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

    TextWatcher verifycodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                isVerifyEdited = true;
            } else {
                isVerifyEdited = false;
            }
            updateBindBtnState();
        }

    };

    /**
     * Only emptiness is checked here; lengths and rules are checked on tap. Example: the code
     * "1234" with an empty password leaves the button disabled, and typing one password character
     * enables it.
     */
    protected void updateBindBtnState() {
        if(isVerifyEdited && isPasswordEdited) {
            mBtnOK.setEnabled(true);
        } else {
            mBtnOK.setEnabled(false);
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        showExitAlertDialog();
        return true;
    }

    private void showExitAlertDialog() {
        View.OnClickListener negBtnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The exit button closes only this activity and sets no result here.
                UnionLogonBindPhoneActivity2.this.finish();
            }
        };
        View.OnClickListener posBtnListener = new View.OnClickListener() {

            // The continue button's listener has an empty body, so the user stays on the form.
            @Override
            public void onClick(View v) {

            }
        };
        // Starts with the WeChat name, so the message still has a provider name when no case
        // matches.
        String thirdStr = getResources().getString(R.string.union_logon_wechat);
        switch (mUnionLogonType){
            case UnionLogonModel.UNION_LOGON_WX:
                thirdStr = getResources().getString(R.string.union_logon_wechat);
                break;
            case UnionLogonModel.UNION_LOGON_QQ:
                thirdStr = getResources().getString(R.string.union_logon_qq);
                break;
            case UnionLogonModel.UNION_LOGON_YFB:
                thirdStr = getResources().getString(R.string.union_logon_yfb);
                break;
        }
        displayDialog(null, StringUtil.getString(R.string.union_logon_back_alert, thirdStr), false, getText(R.string.app_menu_exit),
                R.color.white, negBtnListener, getText(R.string.register_continue), R.color.login_tab_select_line, posBtnListener);
    }

    private void checkAccountAndBind(){
        mCheckCode = mEtCheckCode.getText().toString();
        mPassword = mEtPassword.getText().toString();

        // Rejects passwords that contain <, >, the full-width semicolon, curly single quotes or a
        // space (the backslash escapes the space).
        Pattern p2 = Pattern.compile("[<>；‘’\\ ]");//特殊字符
        Matcher m2 = p2.matcher(mPassword);
        // Checks run in order and stop at the first failure: a code shorter than 4 characters, an
        // empty password, then a length outside 6 to 20, a forbidden character or a failed
        // StringUtil.isPwdMatchRule. Example: the code "123" gets the code toast even if the
        // password is also bad.
        if (TextUtils.isEmpty(mCheckCode) || mCheckCode.length() < 4 ) {
            displayToast(R.string.pls_input_correct_code);
        } else if(TextUtils.isEmpty(mPassword)){
            displayToast(R.string.sorry_password_cant_null);
        }else if(mPassword.length()<6 || mPassword.length()>20 || m2.find()
                || !StringUtil.isPwdMatchRule(mPassword)){
            displayToast(R.string.show_failer_pwd);
        }else {
            registerAndBind();
        }

    }

    private void registerAndBind() {
        // The task starts only when the active network is connected; otherwise a toast is shown
        // and no loading view appears.
        NetworkInfo networkInfo = NetUtils.getActiveNetwork(this);

        if (networkInfo != null && networkInfo.isConnected()) {
            UnionLogonRegisterAndBindTask unionLogonRegisterAndBindTask = new UnionLogonRegisterAndBindTask(mAccount, mPassword, mCheckCode, mUnionLogonModel);
            unionLogonRegisterAndBindTask.setId(TASK_REGISTER_AND_BIND);
            unionLogonRegisterAndBindTask.setOnResultListener(this);
            unionLogonRegisterAndBindTask.execute();

            // Shown after execute and hidden at the top of onResult.
            showLoadingView();
            if(mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                StatisticsTools.setClickEvent("1160505");    //微信
            }else {
                StatisticsTools.setClickEvent("1170905");    //qq ,一分宝
            }
        } else {
            displayToast(R.string.network_withoutnet);
        }
    }

    private void getVerifyCode() {
        if (TextUtils.isEmpty(mAccount)) {
            displayToast(R.string.hotelbook_info_linker_phone_null_check);
        } else{

            CheckAndSendTask checkAndSendTask = null;
            // Each provider maps to its own type string for the code request; when no provider
            // matches, no task is created and nothing is shown.
            if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppWeixinProvider")) {
                checkAndSendTask = new CheckAndSendTask(mAccount, "REG_WEBCHAT", true);
            } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppQQProvider")){
                checkAndSendTask = new CheckAndSendTask(mAccount, "REG_QQ", true);
            } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("EppProvider")){
                checkAndSendTask = new CheckAndSendTask(mAccount, "REG_UNION_EPP", true);
            }
            if (checkAndSendTask != null) {
                checkAndSendTask.setId(TASK_SEND_AND_CHECK);
                checkAndSendTask.setOnResultListener(this);
                checkAndSendTask.execute();

                showLoadingView();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a child is forwarded with its data to this activity's caller and
        // closes this screen; the request code is not checked, and other result codes leave the
        // user here.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SMSContent set up in init.
        if (mContent != null) {
            mContent.onActivityDestroy();
        }
    }

    @Override
    public String getStatisticsTitle() {
        String title;
        // Unknown types fall back to the WeChat title, which matches the default of
        // mUnionLogonType.
        switch (mUnionLogonType){
            case UnionLogonModel.UNION_LOGON_WX:
                title = getString(R.string.unionlogon_pagetitle_statistic_step2_wx);
                break;
            case UnionLogonModel.UNION_LOGON_QQ:
                title = getString(R.string.unionlogon_pagetitle_statistic_step2_qq);
                break;
            case UnionLogonModel.UNION_LOGON_YFB:
                title = getString(R.string.unionlogon_pagetitle_statistic_step2_yfb);
                break;
            default:
                title = getString(R.string.unionlogon_pagetitle_statistic_step2_wx);
                break;
        }
        return title;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Hidden first, so every result path, success or failure, clears the loading view.
        hideLoadingView();

        if (task.getId() == TASK_REGISTER_AND_BIND) {
            if (result.isSuccess()) {
                // Passes the account, password and model to the success screen with request code
                // 3; its RESULT_OK comes back through onActivityResult.
                Intent intent = new Intent(UnionLogonBindPhoneActivity2.this, UnionLogonBindSuccessActivity.class);
                intent.putExtra("account", mAccount);
                intent.putExtra("password", mPassword);
                intent.putExtra("model", mUnionLogonModel);
                startActivityForResult(intent, 3);
            } else {
                //error
                String msg = (String) result.getData();
                // For the register task, a failed result's data is cast to a String message; an
                // empty message shows no toast.
                if (!TextUtils.isEmpty(msg)) {
                    displayToast(msg);
                }
            }
        } else if (task.getId() == TASK_SEND_AND_CHECK) {
            if (result.isSuccess()) {
                // success
                displayToast(R.string.login_alreadySendVerificationCode);
                // A successful send restarts the countdown and reports the successful request to
                // SMSContent.
                mBtnGetCheckCode.startCount();
                mContent.onVFTCodeRequestReuslt(true);
            } else {
                // fail
                JSONObject responseString = (JSONObject) result.getData();
                // For the send task, a failed result's data is cast to a JSONObject, which may be
                // null.
                dealSendAndCheckFail(responseString);
            }
        }
    }

    private void dealSendAndCheckFail(JSONObject responseString) {
        // A null response shows no toast at all.
        if (responseString == null) {
            return;
        }
        String errorMessage = "";
        String code = responseString.optString("code");
        // Known code groups map to fixed strings; any other code uses the response's msg field,
        // and a generic string when that is empty. Example: the code "06001" shows
        // act_register_error_6, while an unlisted code with msg "x" shows "x".
        if ("1104".equals(code) || "1105".equals(code) || "1106".equals(code)
                || "1109".equals(code)) {
            errorMessage = getString(R.string.act_register_error_5);
        } else if ("E001_commerceExit".equalsIgnoreCase(code)) {
            errorMessage = getString(R.string.act_logon_error_5);
        } else if ("05002".equals(code) || "05003".equals(code)
                || "06002".equals(code) || "06003".equals(code)) {
            errorMessage = getString(R.string.act_register_error_8);
        } else if ("05001".equals(code)
                || "06001".equals(code)) {
            errorMessage = getString(R.string.act_register_error_6);
        } else if ("E4700051".equals(code) || "E006_cardNoNull".equals(code)
                || "E001001".equals(code) || "E001002".equals(code)
                || "R0099".equals(code)) {
            errorMessage = getString(R.string.act_register_error_25);
        } else {
            errorMessage = responseString.optString("msg");
            // 该项控制默认显示文案,此项必须放在最后处理
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = getString(R.string.act_register_error_13);
            }
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            displayToast(errorMessage);
        }
    }
}
