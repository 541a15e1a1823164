/*
 * Second step of phone registration: the screen receives a phone number, access token and public
 * key through the launching intent, shows a masked phone number, and lets the user type a password
 * while agreeing to the terms. The OK button is enabled only while the password field is non-empty
 * and the terms are accepted, tracked by two flags that the text watcher and checkbox listener
 * update. Tapping OK runs local checks in order and, if all pass, sends a set-password network
 * task whose reply arrives in onNetResult. On success the new access token and the phone go back
 * to the caller as RESULT_OK and the screen closes.
 */
package com.mivaro.mobile.login.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.SwitchButtonView;
import com.mivaro.mobile.login.register.task.SetPhonePasswordTask;
import com.mivaro.mobile.login.util.PasswordUtil;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.mobile.login.util.TimesUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPasswordActivity extends LoginBaseActivity{

    /**
     * Id set on the set-password task so onNetResult can tell its reply apart from other tasks run
     * through this activity.
     */
    private final int TASK_PHONE_SET_PASSWORD = 102;
    private String mPhone;
    private String mShowPhone;
    private EditText mEtPassword;
    private Button mBtnOK;
    private CheckBox mCheckbox;
    private TextView mTvLink;
    private DelImgView mImgDel1;
    /**
     * This flag and isProtocolChecked feed updateOkBtnState; the protocol flag starts true, so the
     * button depends only on typed text until the checkbox is unchecked.
     */
    private boolean isPassWordEdited = false;
    private SwitchButtonView mLoginPasswordShowLayout;
    private boolean isProtocolChecked = true;
    private String acessToken;
    private String password;
    private String publicKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password,true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.login_register_set_password);
        // Intent extras must be read before init, which masks mPhone; the token and key are used
        // later by the network task.
        getIntentData();
        init();
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.page_register_statistic_step2);
    }

    private void getIntentData() {
        mPhone = getIntent().getStringExtra("phone");
        acessToken = getIntent().getStringExtra("acessToken");
        publicKey = getIntent().getStringExtra("publicKey");
    }

    private void init() {
        // Masks the middle digits: the 11-digit number 13812345678 becomes 138******78, keeping
        // indexes 0 to 2 and everything from index 9 on. For an empty number or one of 9
        // characters or fewer, mShowPhone stays null and the hint is formatted with null.
        if (!TextUtils.isEmpty(mPhone) && mPhone.length() > 9) {
            mShowPhone = mPhone.substring(0, 3) + "******" + mPhone.substring(9, mPhone.length());
        }
        TextView mSentNoticeTv = (TextView) findViewById(R.id.code_sent_notice_tv);
        mSentNoticeTv.setText(getString(R.string.login_register_set_password_hint, mShowPhone));

        mEtPassword = (EditText) findViewById(R.id.password);
        mEtPassword.addTextChangedListener(passwordWatcher);
        mImgDel1 = (DelImgView) findViewById(R.id.img_delete);
        mImgDel1.setOperEditText(mEtPassword);
        mCheckbox = (CheckBox) findViewById(R.id.rule_checkbox);
        mTvLink = (TextView) findViewById(R.id.linksuning);
        mCheckbox.setOnCheckedChangeListener(checkListener);
        // The rule object fills mTvLink with clickable agreement links as a side effect of
        // construction, so no reference to it is kept.
        new RegisterRule(RegisterPasswordActivity.this, mTvLink);

        mBtnOK = (Button)findViewById(R.id.btn_ok);
        // Starts disabled; only updateOkBtnState enables it, once a password is typed and the
        // terms stay accepted.
        mBtnOK.setEnabled(false);
        mLoginPasswordShowLayout = (SwitchButtonView) findViewById(R.id.ll_login_password_show);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1040308");
                doRegiste();
            }
        });

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Logs a statistics event only when the field gains focus and TimesUtils does not
                // treat it as a rapid repeat.
                if(hasFocus && !TimesUtils.isFastDoubleClick())
                    StatisticsTools.setClickEvent("1150301");
            }
        });

        //切换密码明文/密文显示
        mLoginPasswordShowLayout.setOnSwitchStateChangeListener(new SwitchButtonView.OnStateChangeListener() {

            @Override
            public void onStateChanged(boolean isSelectLeft) {
                // The left selection shows the password as plain text; the other side masks it.
                if(isSelectLeft){
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod
                                              .getInstance());
                }else{
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation method is
                // swapped.
                mEtPassword.setSelection(mEtPassword.getText().length());

                StatisticsTools.setClickEvent("1150302");
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                isProtocolChecked = true;
                StatisticsTools.setClickEvent("1150205");
            } else {
                // Unchecking shows a reminder toast and, through updateOkBtnState, disables OK.
                displayToast(R.string.register_please_read_protocol);
                isProtocolChecked = false;
            }
            updateOkBtnState();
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
            String password = s.toString();
            // Any non-empty content, even spaces, counts as edited; the content rules are enforced
            // later in doRegiste.
            isPassWordEdited = !TextUtils.isEmpty(password);
            updateOkBtnState();
        }
    };

    protected void updateOkBtnState() {
        if (isProtocolChecked && isPassWordEdited) {
            mBtnOK.setEnabled(true);
        } else {
            mBtnOK.setEnabled(false);
        }
    }


    /**
     * Runs checks in order and stops at the first failure with a toast: empty, PasswordUtil's
     * message when it returns one, length 6 to 20 with none of the pattern's characters, then
     * StringUtil.isPwdMatchRule. For example, "abcde" fails on length and "abc 1234" fails on its
     * space, provided the earlier checks pass. Only a password that passes every check reaches the
     * network task.
     */
    private void doRegiste() {
        password = mEtPassword.getText().toString();
        // The class matches angle brackets, ASCII and full-width semicolons, curly single quotes
        // and a space.
        Pattern pattern = Pattern.compile("[<>；;‘’\\ ]");
        Matcher matcherTwo = pattern.matcher(password);
        if (TextUtils.isEmpty(password)) {
            displayToast(R.string.sorry_password_cant_null);//密码输入为空，提示“密码不能为空”
        } else if (!TextUtils.isEmpty(PasswordUtil.checkPassword(password))) {
            // checkPassword is called twice: once to test for a message and again to display it.
            displayToast(PasswordUtil.checkPassword(password));
        } else if (password.length() < 6 || password.length() > 20 || matcherTwo.find()) {
            displayToast(R.string.show_failer_pwd);
        } else if(!StringUtil.isPwdMatchRule(password)){
            displayToast(R.string.show_failer_pwd);
        } else {
            SetPhonePasswordTask processor = new SetPhonePasswordTask(acessToken,password,publicKey);
            processor.setId(TASK_PHONE_SET_PASSWORD);
            executeNetTask(processor);
        }
    }


    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Results from any other task id are ignored.
        if(task.getId() == TASK_PHONE_SET_PASSWORD){
            if(result.isSuccess()){
                // On success the payload is taken as the new access token, shadowing the field of
                // the same name, and is returned with the phone so the caller can continue.
                String acessToken = (String) result.getData();
                Intent data = new Intent();
                data.putExtra("phone", mPhone);
                data.putExtra("acessToken",acessToken);
                setResult(RESULT_OK,data);
                finish();
            }else{
                // Network failures get a generic toast; other failures use the payload as a server
                // message, shown only when non-empty.
                if(result.getErrorCode() == SuningNetError.ERROR_TYPE_NETWORK){
                    displayToast(R.string.act_cart1_network_error);
                }else{
                    String msg = (String) result.getData();
                    if(!TextUtils.isEmpty(msg)){
                        displayToast(msg);
                    }
                }
            }
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        //返回键监听
        StatisticsTools.setClickEvent("1030301");
        showExitAlertDialog();
        // Returning true consumes the back key, so the screen closes only if the user picks exit
        // in the dialog.
        return true;
    }

    private void showExitAlertDialog() {
        // 弹出注册信息填写，确定是否返回上一页面
        View.OnClickListener negListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };
        View.OnClickListener posListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        // The exit button runs negListener, which finishes the activity; the continue button runs
        // posListener, which does nothing itself, so the user stays on this screen.
        displayDialog(null, getText(R.string.register_exit_alert_content), false, getText(R.string.app_menu_exit), R.color.white,
                 negListener, getText(R.string.register_continue), R.color.login_tab_select_line, posListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
