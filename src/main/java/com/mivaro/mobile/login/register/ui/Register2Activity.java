/*
 * Runs the second registration step: the user types a password and the SMS code already sent to
 * the account from the previous screen, keeps the agreement box checked, and submits. Both input
 * watchers and the checkbox listener call updateOkBtnState, so the OK button is enabled only while
 * both fields are non-empty and the box is checked. Resend and voice-code requests both use
 * CheckAndSendNewTask under TASK_CHECK_AND_SEND, and their results, like the password submission
 * and SMS-content results, are dispatched by task id in onNetResult. The "get SMS content" path
 * opens the messaging app and sets isSendMsg; when the user comes back, onResume polls for the
 * identification code through onResult. A successful submission returns the account, password and
 * server tokens through setResult and closes the page.
 */
package com.mivaro.mobile.login.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.gif.GifImageView;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.SwitchButtonView;
import com.mivaro.mobile.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.login.custom.verificationCode.SMSContent;
import com.mivaro.mobile.login.register.task.CheckAndSendNewTask;
import com.mivaro.mobile.login.register.task.GetSmsConentTask;
import com.mivaro.mobile.login.register.task.GetSmsIdentificationTask;
import com.mivaro.mobile.login.register.task.SetPasswordTask;
import com.mivaro.mobile.login.util.CheckPhoneUtil;
import com.mivaro.mobile.login.util.PasswordUtil;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.mobile.login.util.TimesUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.view.DelImgView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 第二步注册（验证密码，填写注册码）
 */
public class Register2Activity extends LoginBaseActivity implements SuningNetTask.OnResultListener {

    /**
     * Task ids that onNetResult and onResult compare against to tell which request a result
     * belongs to.
     */
    private final int TASK_CHECK_AND_SEND = 101;
    private final int TASK_SET_PASSWORD = 102;
    private final int TASK_GET_SMSCONTENT = 103;
    private final int TASK_INDENTIFICATION_SMS = 104;
    /**
     * The code field is the one SMSContent fills, and the one the identification poll writes into.
     */
    private EditText mEtPassword, mEtCheckCode; // 密码和验证码输入框
    private DelImgView mImgDel1, mImgDel2;
    private CheckBox mCheckbox;
    private TextView mTvLink;
    private Button mBtnOK;
    private RegetCodeButton mBtnGetCheckCode;
    private SwitchButtonView mLoginPasswordShowLayout;
    private String mAccount;
    private String mPassword, verifyCode;
    private SMSContent mContent;
    private boolean isSendMsg;
    /**
     * Counts taps on the resend button; the value is handed to the button only after a send
     * succeeds.
     */
    private int frequency;
    /**
     * Number of empty identification polls so far; onResume resets it to 0 and onResult raises it.
     */
    private int num;
    /**
     * Starts true, so at first the button depends only on the two text fields until the box is
     * unchecked.
     */
    private boolean isPassWordEdited = false;
    private boolean isVerifyEdited = false;
    private boolean isProtocolChecked = true;
    /**
     * Becomes true when identification polling has ended, by code received, retries exhausted or a
     * failed request; it stops identifySms from showing the loading view again and lets onResult
     * hide it.
     */
    private boolean hasRequestSmsIdentificationTask = false;

    /** 短信验证码模式中 获取语音验证码的布局 */
    private LinearLayout voiceVerifyCodeView;
    /** 短信验证码模式中 获取语音验证码成功的布局 */
    private LinearLayout voiceVerifyCodeViewSuccess;
    /** 短信验证码模式中 获取语音验证码的文字 */
    private TextView voiceVerifyCodeTv;

    /**
     * Read from the launching intent; picVerifyCode and uuid are sent with requests only when both
     * are non-empty, and verifyCodeType "0" or "1" picks the toast shown for a picture-code error.
     */
    private String picVerifyCode, uuid, verifyCodeType;
    private TextView contactCustomer;// 联系客服
    private GifImageView dialingIcon; // 语音验证码拨打电话图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.register_check_phone);
        // Must run before init, because init puts mAccount into the code-sent notice text.
        getIntentData();
        init();
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.page_register_statistic_step2);
    }

    /**
     * 获取传递过来的数据
     */
    private void getIntentData() {
        mAccount = getIntent().getStringExtra("mAccount");
        picVerifyCode = getIntent().getStringExtra("code");
        uuid = getIntent().getStringExtra("uuid");
        verifyCodeType = getIntent().getStringExtra("verifycodetype");
    }

    /**
     * 初始化控件
     */
    private void init() {
        ((TextView) findViewById(R.id.code_sent_notice_tv)).setText(getString(R.string.register_verify_code_sended_notice, mAccount));
        mEtCheckCode = (EditText) findViewById(R.id.check_code_input);
        // The notice says a code was already sent to mAccount, so SMSContent is told at once that
        // the request succeeded, and the resend countdown starts straight away below.
        mContent = new SMSContent(new Handler(), this, mEtCheckCode);
        mContent.onActivityCreate();
        mContent.onVFTCodeRequestReuslt(true);
        mImgDel2 = (DelImgView) findViewById(R.id.img_delete2);
        mImgDel2.setOperEditText(mEtCheckCode);
        mEtCheckCode.addTextChangedListener(verifyWatcher);
        mEtPassword = (EditText) findViewById(R.id.password);
        mEtPassword.addTextChangedListener(passwordWatcher);
        mImgDel1 = (DelImgView) findViewById(R.id.img_delete);
        mImgDel1.setOperEditText(mEtPassword);
        mCheckbox = (CheckBox) findViewById(R.id.rule_checkbox);
        mTvLink = (TextView) findViewById(R.id.linksuning);
        mBtnOK = (Button) findViewById(R.id.btn_ok);
        mBtnOK.setEnabled(false);
        // 设置密码切换
        mLoginPasswordShowLayout = (SwitchButtonView) findViewById(R.id.ll_login_password_show);
        mBtnGetCheckCode = (RegetCodeButton) findViewById(R.id.get_phone_check_code_again_register);
        mBtnGetCheckCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Incremented before the request, so the count includes taps whose request later
                // fails.
                frequency++;
                getCheckCode();
            }
        });
        // The 60-second length is set before startCount so the first countdown uses it.
        mBtnGetCheckCode.setTime(60);
        mBtnGetCheckCode.startCount();
        mBtnGetCheckCode.setCountDownListener(countDownListener);
        new RegisterRule(this, mTvLink);
        mCheckbox.setOnCheckedChangeListener(checkListener);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegiste();
            }
        });

        voiceVerifyCodeView = (LinearLayout)findViewById(R.id.get_voice_verifycode_view);
        voiceVerifyCodeViewSuccess = (LinearLayout) findViewById(R.id.get_voice_verifycode_view_success);
        dialingIcon = (GifImageView) findViewById(R.id.register_dialing_icon);
        voiceVerifyCodeTv = (TextView) findViewById(R.id.tv_get_voice_code);
        //短信模式下，开关为1，显示获取语音验证码; 否则显示获取短信内容
        if("1".equals(SwitchManager.getInstance(this).getSwitchValue("regcheckchoice", "0"))){
            voiceVerifyCodeTv.setText(R.string.register_get_voice_verifycode);
            StatisticsTools.setClickEvent("1030235");
            voiceVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getVoiceCode();
                }
            });
        }else{
            voiceVerifyCodeTv.setText(R.string.register_get_sms_content);
            voiceVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1030238");
                    getSmsContent();
                }
            });
        }


        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    StatisticsTools.setClickEvent("1150301");
                }
            }
        });
        mEtCheckCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    StatisticsTools.setClickEvent("1150203");
                }
            }
        });

        mLoginPasswordShowLayout.setOnSwitchStateChangeListener(new SwitchButtonView.OnStateChangeListener() {

            @Override
            public void onStateChanged(boolean isSelectLeft) {
                if (isSelectLeft) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                mEtPassword.setSelection(mEtPassword.getText().length());
                StatisticsTools.setClickEvent("1150302");
            }
        });

        contactCustomer = (TextView) findViewById(R.id.tv_contact_customer_service);
        contactCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = "4000000000";
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNum));
                // Starting the dial intent only when some activity can handle it avoids an
                // ActivityNotFoundException on devices with no dialer.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads the dialing GIF from assets into an array sized by available(); any exception is
     * logged and null is returned, which makes showGif skip the animation.
     */
    private byte[] getGif() {
        byte[] data = null;
        try {
            InputStream is = getAssets().open("register_dialing_gray.gif");
            int size = is.available();
            data = new byte[size];
            is.read(data);
            is.close();
        } catch (Exception e) {
            SuningLog.e("may", e);
            data = null;
        }
        return data;
    }

    /**
     * Asks the server for a number and a message body for the account; the result comes back as
     * TASK_GET_SMSCONTENT in onNetResult.
     */
    private void getSmsContent() {
        GetSmsConentTask mGetSmsContentTask = new GetSmsConentTask(mAccount, CheckPhoneUtil.phoneType(mAccount));
        mGetSmsContentTask.setId(TASK_GET_SMSCONTENT);
        executeNetTask(mGetSmsContentTask);
    }

    /**
     * Schedules one identification request 3 seconds later, as long as num is below 5. The
     * listener is set on the task itself, so its result arrives in onResult rather than
     * onNetResult. The loading view is shown after each request starts until
     * hasRequestSmsIdentificationTask turns true.
     */
    private void identifySms() {
        if (num < 5) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetSmsIdentificationTask mGetSmsIdentificationTask = new GetSmsIdentificationTask(mAccount);
                    mGetSmsIdentificationTask.setId(TASK_INDENTIFICATION_SMS);
                    mGetSmsIdentificationTask.setOnResultListener(Register2Activity.this);
                    mGetSmsIdentificationTask.execute();
                    if (!hasRequestSmsIdentificationTask) {
                        showLoadingView();
                    }
                }
            }, 3000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isSendMsg is set only after the messaging app was launched, so polling starts only when
        // the user returns from sending the prepared SMS; the counter and end flag are reset for a
        // fresh round of up to five polls.
        if (isSendMsg) {
            isSendMsg = false;
            num = 0;
            hasRequestSmsIdentificationTask = false;
            identifySms();
        }
    }

    TextWatcher verifyWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field clears the flag, so deleting the code disables the OK button again.
            String input = s.toString();
            isVerifyEdited = !TextUtils.isEmpty(input);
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
            String input = s.toString();
            isPassWordEdited = !TextUtils.isEmpty(input);
            updateOkBtnState();
        }
    };

    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking the box shows a reminder toast and disables the OK button; checking it
            // again enables the button only if both fields still hold text.
            if (isChecked) {
                isProtocolChecked = true;
                StatisticsTools.setClickEvent("1150205");
            } else {
                displayToast(R.string.register_please_read_protocol);
                isProtocolChecked = false;
            }
            updateOkBtnState();
        }
    };

    protected void updateOkBtnState() {
        // All three flags are needed: for example a password and code with the box unchecked leave
        // the button disabled.
        if (isVerifyEdited && isPassWordEdited && isProtocolChecked) {
            mBtnOK.setEnabled(true);
        } else {
            mBtnOK.setEnabled(false);
        }
    }

    /**
     * Uses the same task id as the SMS resend, so its result goes through the same branch of
     * onNetResult. A result the task marks as successful shows the "code sent" toast; the voice
     * dialog appears only when the result fails with GET_VOICE_VERIFY_CODE_SUCCESS.
     */
    private void getVoiceCode() {
        CheckAndSendNewTask getVoiceCodeProcessor;
        if (!TextUtils.isEmpty(picVerifyCode) && !TextUtils.isEmpty(uuid)) {
            getVoiceCodeProcessor = new CheckAndSendNewTask(mAccount, "REG_NORMAL_VOICE", true, picVerifyCode, uuid);
        } else {
            getVoiceCodeProcessor = new CheckAndSendNewTask(mAccount, "REG_NORMAL_VOICE", true);
        }
        getVoiceCodeProcessor.setId(TASK_CHECK_AND_SEND);
        executeNetTask(getVoiceCodeProcessor);
    }

    /**
     * Validates in order and stops at the first failure with a toast: empty password, then any
     * message from PasswordUtil, then length outside 6 to 20, a forbidden character or
     * StringUtil's rule, then the code. Only when every check passes is SetPasswordTask sent.
     */
    private void doRegiste() {
        mPassword = mEtPassword.getText().toString();
        verifyCode = mEtCheckCode.getText().toString();
        // Character class matched against the password; a password containing any of these
        // characters, such as '<', ';' or a space, is rejected by find() below.
        String path = "[<>\uff1b;\u2018\u2019\\ ]";
        Pattern pattern = Pattern.compile(path);
        Matcher matcherTwo = pattern.matcher(mPassword);
        if (TextUtils.isEmpty(mPassword)) {
            displayToast(R.string.sorry_password_cant_null);
            return;
        }
        if (!TextUtils.isEmpty(PasswordUtil.checkPassword(mPassword))) {
            displayToast(PasswordUtil.checkPassword(mPassword));
            return;
        }
        // For example "abc12" has length 5 and is rejected here if PasswordUtil reported nothing;
        // a 21-character password is rejected the same way.
        if (mPassword.length() < 6 || mPassword.length() > 20 || matcherTwo.find() || !StringUtil.isPwdMatchRule(mPassword)) {
            displayToast(R.string.show_failer_pwd);
            return;
        }
        // Only a minimum is enforced: "12345" is refused, while a code of 7 or more characters
        // passes on to the server.
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() < 6) {
            displayToast(R.string.pls_input_correct_code);
            return;
        } else {
            StatisticsTools.setClickEvent("1150303");
            SetPasswordTask processor;
            if (!TextUtils.isEmpty(picVerifyCode) && !TextUtils.isEmpty(uuid)) {
                // The picture code and uuid are added only when both came with the intent,
                // matching the two request builders below.
                processor = new SetPasswordTask(mAccount, mPassword, verifyCode, "REG_NORMAL_EPP", picVerifyCode, uuid);
            } else {
                processor = new SetPasswordTask(mAccount, mPassword, verifyCode, "REG_NORMAL_EPP");
            }
            processor.setId(TASK_SET_PASSWORD);
            executeNetTask(processor);
        }

    }

    private void getCheckCode() {
        StatisticsTools.setClickEvent("1150202");
        CheckAndSendNewTask getCodeprocessor;
        if (!TextUtils.isEmpty(picVerifyCode) && !TextUtils.isEmpty(uuid)) {
            getCodeprocessor = new CheckAndSendNewTask(mAccount, "REG_NORMAL_EPP", true, picVerifyCode, uuid);
        } else {
            getCodeprocessor = new CheckAndSendNewTask(mAccount, "REG_NORMAL_EPP", true);
        }
        getCodeprocessor.setId(TASK_CHECK_AND_SEND);
        executeNetTask(getCodeprocessor);
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // A successful send, whether SMS or voice, restarts the countdown; every failure goes to
        // dealSendVoiceCode, which picks a message by error code.
        if (task.getId() == TASK_CHECK_AND_SEND) {
            if (result.isSuccess()) {
                onSendSMSSuccess();
            } else {
                dealSendVoiceCode(result);
            }
        } else if (task.getId() == TASK_SET_PASSWORD) {
            if (result.isSuccess()) {
                StatisticsTools.register(mAccount);
                // On success the data is a map; the coupon ticket, the two URLs and the token are
                // passed to the caller with the account and password, and two preference values
                // are written before the page closes.
                HashMap<String, String> map = (HashMap<String, String>) result.getData();
                String couponTicket = map.get("couponTicket");
                String eppUrl = map.get("eppUrl");
                String eppUrlB = map.get("eppNewUrl");
                String eppToken = map.get("eppToken");
                Intent data = new Intent();
                data.putExtra("account", mAccount);
                data.putExtra("password", mPassword);
                data.putExtra("couponTicket", couponTicket);
                data.putExtra("eppUrl", eppUrl);
                data.putExtra("eppNewUrl", eppUrlB);
                data.putExtra("eppToken", eppToken);
                SuningSP.getInstance().putPreferencesVal("register_account", mAccount);
                SuningSP.getInstance().putPreferencesVal("is_Register_Login", true);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (result.getErrorCode() == SuningNetError.ERROR_TYPE_NETWORK) {
                // A network error gets a fixed toast; other failures show the server's message
                // only when it is non-empty.
                displayToast(R.string.act_cart1_network_error);
            } else {
                String msg = (String) result.getData();
                if (!TextUtils.isEmpty(msg)) {
                    displayToast(msg);
                }
            }
        } else if (task.getId() == TASK_GET_SMSCONTENT) {
            // The bundle is read before the success check because both branches use it: success
            // composes an SMS to receiveNum with smsContent as the body, failure shows resultMsg.
            Bundle bundle = (Bundle) result.getData();
            if (result.isSuccess()) {
                // Set before leaving for the messaging app, so onResume starts identification
                // polling when the user comes back.
                isSendMsg = true;
                Uri smsToUri = Uri.parse("smsto:" + bundle.getString("receiveNum"));
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", bundle.getString("smsContent"));
                startActivity(intent);
            } else {
                displayToast(bundle.getString("resultMsg"));
            }
        }

    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Polling stops after five requests: onResume starts with num at 0, and each empty answer
        // schedules another request until num reaches 4, so there are at most five polls spaced at
        // least 3 seconds apart (about 15 s). The loading view is hidden only once this flag is
        // set, which happens after a code arrives, the last empty answer or a failed request.
        if (task.getId() == TASK_INDENTIFICATION_SMS) {
            Bundle bundle = (Bundle) result.getData();
            if (result.isSuccess()) {
                String identification = bundle.getString("identification");
                if (!TextUtils.isEmpty(identification)) {
                    // Filling the field also runs verifyWatcher, so the OK button can become
                    // enabled without typing.
                    mEtCheckCode.setText(identification);
                    hasRequestSmsIdentificationTask = true;
                } else {
                    if (num < 4) {
                        identifySms();
                        num++;
                    } else {
                        displayToast(R.string.register_sms_identification_error);
                        hasRequestSmsIdentificationTask = true;
                    }
                }
            } else {
                displayToast(bundle.getString("resultMsg"));
                hasRequestSmsIdentificationTask = true;
            }
        }

        if (hasRequestSmsIdentificationTask) {
            hideLoadingView();
        }
    }

    /**
     * 获取语音验证码时出现错误码的处理
     */
    private void dealSendVoiceCode(SuningNetResult result) {
        // Handles failed results for both SMS and voice requests; error codes not listed here
        // produce no message.
        switch (result.getErrorCode()) {
            case SuningNetError.ERROR_TYPE_NETWORK:
                displayToast(R.string.act_cart1_network_error);
                break;
            case CheckAndSendNewTask.MSG_REGISTER_GET_CODE_FAIL:
                onVerifyCodeFail(result);
                break;
            case CheckAndSendNewTask.GET_VOICE_VERIFY_CODE_SUCCESS:
                // The dialog's click hides the voice entry, shows the success layout and plays the
                // dialing animation.
                RegisterVoiceVerifycodeDialog mRegisterVoiceVerifycodeDialog = new RegisterVoiceVerifycodeDialog(this);
                mRegisterVoiceVerifycodeDialog.show();
                mRegisterVoiceVerifycodeDialog.setOnVoiceVerifycodeListener(new RegisterVoiceVerifycodeDialog.OnVoiceVerifycodeListener() {

                    @Override
                    public void voiceVerifycodeClick() {
                        StatisticsTools.setClickEvent("1030237");
                        voiceVerifyCodeView.setVisibility(View.GONE);
                        voiceVerifyCodeViewSuccess.setVisibility(View.VISIBLE);
                        showGif();
                    }
                });
                break;
            case CheckAndSendNewTask.GET_VOICE_VERIFY_CODE_FAIL:
                displayToast(R.string.get_voice_verify_code_failed);
                break;
            case CheckAndSendNewTask.GET_VOICE_VERIFY_CODE_TIME_USED_UP:
                displayToast(R.string.get_voice_verify_code_time_used_up);
                break;
            case CheckAndSendNewTask.GET_VOICE_VERIFY_CODE_NOT_IN_RIGHT_TIME:
                displayToast(R.string.get_voice_verify_code_not_in_right_time);
                break;
            case CheckAndSendNewTask.MSG_PIC_CODE_ERROR:
                // A verifyCodeType other than "0" or "1" shows no toast, but the page still
                // closes.
                if ("0".equals(verifyCodeType)) {
                    displayToast(R.string.get_voice_verify_code_pic_code_error);
                } else if ("1".equals(verifyCodeType)) {
                    displayToast(R.string.get_voice_verify_code_siller_code_error);
                }
                this.finish();
                break;
        }
    }

    /**
     * Does nothing if the asset could not be read. Otherwise it plays the animation and, 20000 ms
     * later, stops it and hides both voice layouts.
     */
    private void showGif() {
        if (getGif() != null) {
            dialingIcon.setBytes(getGif());
            dialingIcon.startAnimation();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    //清除动画，将获取语音验证码的布局设置为GONE
                    dialingIcon.clearAnimation();
                    voiceVerifyCodeView.setVisibility(View.GONE);
                    voiceVerifyCodeViewSuccess.setVisibility(View.GONE);
                }
            }, 20000);
        }
    }

    /**
     * Shows the server's message if there is one and tells SMSContent that the code request
     * failed.
     */
    private void onVerifyCodeFail(SuningNetResult result) {
        String msg = result.getErrorMessage();
        if (!TextUtils.isEmpty(msg)) {
            displayToast(msg);
        }
        mContent.onVFTCodeRequestReuslt(false);
    }

    /**
     * Restarts the 60-second countdown, passes the tap count to the button and moves focus to the
     * code field so the arriving code can be typed or filled in.
     */
    private void onSendSMSSuccess() {
        displayToast(R.string.login_alreadySendVerificationCode);
        mBtnGetCheckCode.startCount();
        mBtnGetCheckCode.setFrequency(frequency);
        if (!mEtCheckCode.hasFocus()) {
            mEtCheckCode.requestFocus();
        }
        mContent.onVFTCodeRequestReuslt(true);
    }

    /**
     * Returning true consumes the back key; the page closes only through the dialog's exit button.
     */
    @Override
    protected boolean onBackKeyPressed() {
        StatisticsTools.setClickEvent("1030301");
        showExitAlertDialog();
        return true;
    }

    /** 退出提示 是否结束注册进程 **/
    private void showExitAlertDialog() {
        // The negative (exit) button finishes the page; the positive (continue) listener has an
        // empty body, so the user stays on the page.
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
        displayDialog(null, getText(R.string.register_exit_alert_content), false, getText(R.string.app_menu_exit), R.color.white, negListener,
                getText(R.string.register_continue), R.color.login_tab_select_line, posListener);
    }

    /**
     * 监听倒计时完成时的时间
     */
    private RegetCodeButton.CountDownListener countDownListener = new RegetCodeButton.CountDownListener() {
        // Forwards the button's two countdown events, each with its finishedTime value, to the
        // layout updates below.
        @Override
        public void countDownFinished(int finishedTime) {
            updateVoiceVerifyCodeViewFinished(finishedTime);
        }

        @Override
        public void countDownTwentyFinished(int finishedTime) {
            updateVoiceVerifyCodeViewTwentyFinished(finishedTime);
        }
    };

    /**
     * 重发验证码时，已经获取语音验证码的布局隐藏与否
     */
    private void updateVoiceVerifyCodeViewFinished(int finishedTime) {
        // Only values above 4 hide the voice layouts; for example 4 leaves them as they are and 5
        // hides both.
        if (finishedTime > 4) {
            voiceVerifyCodeView.setVisibility(View.GONE);
            voiceVerifyCodeViewSuccess.setVisibility(View.GONE);
        }
    }

    /**
     * 二十秒倒计时结束时，根据次数显示或隐藏获取语音验证码的布局
     */
    protected void updateVoiceVerifyCodeViewTwentyFinished(int finishedTime) {
        // For example 3 shows the voice entry and hides the success layout, while 4 or more hides
        // both, so the voice option stops appearing after a few rounds.
        if (finishedTime < 4) {
            voiceVerifyCodeView.setVisibility(View.VISIBLE);
            voiceVerifyCodeViewSuccess.setVisibility(View.GONE);
        } else {
            voiceVerifyCodeView.setVisibility(View.GONE);
            voiceVerifyCodeViewSuccess.setVisibility(View.GONE);
        }
    }

    /**
     * Greys out the voice entry text and makes it non-clickable.
     */
    private void disableGetVoiceCodeView() {
        voiceVerifyCodeTv.setTextColor(getResources().getColor(R.color.pub_color_ten));
        voiceVerifyCodeTv.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        // Frees the GIF view and lets SMSContent end its work when the activity is destroyed; both
        // are null-checked.
        super.onDestroy();
        if (dialingIcon != null) {
            dialingIcon.clear();
        }
        if (mContent != null) {
            mContent.onActivityDestroy();
        }
    }
}
