/*
 * Binds a phone number to an account that arrived through a third-party sign-in, whose provider
 * type is read from the launching intent. onCreate wires the views, reads the "regslideverify"
 * switch to choose between a picture code and a slider, and starts a task that decides whether
 * either extra check is needed. The get-code buttons send an SMS or voice code through
 * CheckAndSendNewTask. The OK button validates the inputs and sends UnionValLogoinTask, and on
 * success opens the bind-success screen, whose RESULT_OK is passed back before this screen
 * finishes. All three tasks report to onResult, which dispatches by task id. Shared flags and
 * fields feed updateOkBtnState, which decides whether OK is enabled.
 */
package com.mivaro.mobile.login.unionLogin.ui;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.gif.GifImageView;
import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.PicVerfifyCodeView;
import com.mivaro.mobile.login.custom.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.login.custom.verificationCode.SMSContent;
import com.mivaro.mobile.login.register.task.CheckAndSendNewTask;
import com.mivaro.mobile.login.register.task.CheckNeedVerifyCodeTask;
import com.mivaro.mobile.login.register.ui.RegisterRule;
import com.mivaro.mobile.login.register.ui.RegisterVoiceVerifycodeDialog;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.unionLogin.task.UnionValLogoinTask;
import com.mivaro.mobile.login.util.CheckPhoneUtil;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.mobile.login.util.TimesUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.view.DelImgView;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements OnResultListener so that the need-code check, the code send and the bind all come
 * back through the single onResult method.
 */
public class UnionLogonBindPhoneActivity1 extends LoginBaseActivity implements SuningNetTask.OnResultListener {

    /**
     * Ids given to each task through setId before execute, so onResult can tell which request has
     * finished.
     */
    private static final int TASK_CHECK_NEED_VERIFY_CODE = 101;
    private static final int TASK_SEND_CODE = 1001;
    private static final int TASK_VAL_CODE = 1002;

    // 页面组件
    private TextView mTvLink;
    private EditText mEtAccount;
    private Button mBtnOK;
    private CheckBox mCheckbox;
    private DelImgView mImgDel1;
    private DelImgView mImgDel2;
    private ImageView regetPicVerifyCode;
    private ImageLoader mImageLoader;

    private EditText mEtCheckCode; // 验证码
    private RegetCodeButton mBtnGetCheckCode; // 获取验证码
    private DelImgView mImgDelVerirycode; // 清楚验证码
    private LinearLayout mPicVerifyCodeView;
    private SlidingButtonLayout mSliderButton;
    private EditText mETpicVerifyCode;
    private PicVerfifyCodeView mPicVfyCodeView;
    private SMSContent mContent;

    /** 获取语音验证码 */
    private LinearLayout voiceVerifyCodeView;
    private TextView voiceVerifyCodeTv;
    private LinearLayout voiceVerifyCodeViewSuccess;
    private GifImageView dialingIcon;

    /**
     * Trimmed phone text, captured again by getVerifyCode and by checkAccountAndBind; bindSuccess
     * forwards the value from the last capture.
     */
    private String mAccount;

    /**
     * SMS code read at bind time; checkAccountAndBind rejects it below 6 characters, so "12345"
     * fails and "123456" passes.
     */
    private String mCheckCode;

    /**
     * Code reported by the slider drag; any non-empty value counts as "slider passed", and every
     * slider reset sets it back to "".
     */
    private String mSliderCode;

    private UnionLogonModel mUnionLogonModel;

    /**
     * Set in init from the model's providerType. It keeps the int default when the model is null
     * or the type matches none of the three checks. Click events use one id set for the
     * UNION_LOGON_WX type and the other set for every other value.
     */
    private int mUnionLogonType;

    /**
     * "1" selects the slider path and "0" the picture-code path; both paths are only consulted
     * while isNeedVerifyCode is true.
     */
    private String verifyCodeSwitchValue;

    /**
     * Each edited flag is true while its field holds text; updateOkBtnState combines them.
     * isProtocolChecked starts true and changes only when the checkbox reports a change.
     */
    private boolean isAccoutEdited = false;
    private boolean isPicsVerifyEidted = false;
    private boolean isVerifyEdited = false;
    private boolean isProtocolChecked = true;
    private String scene;
    /**
     * Boxed Boolean, false until the need-code check reports; it is unboxed in every condition
     * that reads it.
     */
    private Boolean isNeedVerifyCode = false;
    /**
     * 次数，点击重试次数
     */
    private int frequency;

    /**
     * Forwards the countdown button's two callbacks, each with its count, to the methods that show
     * or hide the voice-code panels.
     */
    private RegetCodeButton.CountDownListener countDownListener = new RegetCodeButton.CountDownListener() {

        @Override
        public void countDownFinished(int count) {
            updateVoiceVerifyCodeViewFinished(count);
        }

        @Override
        public void countDownTwentyFinished(int count) {
            updateVoiceVerifyCodeViewTwentyFinished(count);
        }
    };

    /**
     * Hides both voice panels once the count passes 4; for example, 5 hides them and 4 leaves them
     * as they are.
     */
    private void updateVoiceVerifyCodeViewFinished(int count) {
        if (count > 4) {
            voiceVerifyCodeView.setVisibility(View.GONE);
            voiceVerifyCodeViewSuccess.setVisibility(View.GONE);
        }
    }

    /**
     * The voice entry is shown only while the count is below 4. For example, 3 shows it and 4
     * hides it; the success panel is hidden in both cases.
     */
    protected void updateVoiceVerifyCodeViewTwentyFinished(int count) {
        if (count < 4) {
            voiceVerifyCodeView.setVisibility(View.VISIBLE);
            voiceVerifyCodeViewSuccess.setVisibility(View.GONE);
        } else {
            voiceVerifyCodeView.setVisibility(View.GONE);
            voiceVerifyCodeViewSuccess.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: init binds every view the later steps use, the switch value must be set
     * before onResume reads it, and the need-code task reports asynchronously through onResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unionlogon_bindphone1, true);
        setSatelliteMenuVisible(false);
        init();
        getSwitchValue();
        checkNeedVerifyCode();
    }

    private void getSwitchValue() {
        // Falls back to "0" when the switch has no value, which selects the picture-code path.
        verifyCodeSwitchValue = SwitchManager.getInstance(this).getSwitchValue("regslideverify", "0");
    }

    private void init() {
        // Binds the views and listeners, reads the model from the "model" entry of the "bundle"
        // extra, and sets the icon and title to match the provider.
        voiceVerifyCodeView = (LinearLayout) findViewById(R.id.get_voice_verifycode_view);
        voiceVerifyCodeViewSuccess = (LinearLayout) findViewById(R.id.get_voice_verifycode_view_success);
        dialingIcon = (GifImageView) findViewById(R.id.register_dialing_icon);
        voiceVerifyCodeTv = (TextView) findViewById(R.id.tv_get_voice_code);
        voiceVerifyCodeTv.setText(R.string.register_get_voice_verifycode);

        // The voice link sends a code with isNormalCode false, which picks a _VOICE scene in
        // getScene. Unlike the SMS button, it does not increase frequency.
        voiceVerifyCodeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                    StatisticsTools.setClickEvent("1160222");
                } else {
                    StatisticsTools.setClickEvent("1170222");
                }
                getVerifyCode(false);
            }
        });
        // OK runs the full validation in checkAccountAndBind before anything is sent.
        mBtnOK = (Button) findViewById(R.id.btn_next);
        mBtnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                    StatisticsTools.setClickEvent("1160228");
                } else {
                    StatisticsTools.setClickEvent("1170228");
                }
                checkAccountAndBind();
            }
        });
        // Starts disabled; the text watchers and updateOkBtnState enable it later.
        mBtnOK.setEnabled(false);

        mPicVerifyCodeView = (LinearLayout) findViewById(R.id.verification_code_layout);
        mSliderButton = (SlidingButtonLayout) findViewById(R.id.register_sliding_layout);
        // After a finished drag the slider code is stored and the button state is recomputed,
        // since the slider is one of the inputs OK depends on.
        mSliderButton.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {

            @Override
            public void onFinshDragDone(String sliderCode) {
                if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                    StatisticsTools.setClickEvent("1160230");
                } else {
                    StatisticsTools.setClickEvent("1170230");
                }
                mSliderCode = sliderCode;

                updateOkBtnState();
            }
        });

        mCheckbox = (CheckBox) findViewById(R.id.rule_checkbox);
        mCheckbox.setOnCheckedChangeListener(checkListener);

        mUnionLogonModel = (UnionLogonModel) getIntent().getBundleExtra("bundle").getSerializable("model");
        ImageView thirdAppIcon = (ImageView) findViewById(R.id.unionlogon_icon);
        ImageView bindAppIcon = (ImageView) findViewById(R.id.unionlogon_bind_icon);

        // A null model leaves the type at its default and keeps the icons and header as laid out.
        // EppProvider sets no header title, and it swaps the bind icon only when the login type is
        // REDBABY.
        if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppWeixinProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_WX;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_wechat));
            setHeaderTitle(R.string.unionlogon_pagetitle_wechat);
        } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppQQProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_QQ;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_qq));
            setHeaderTitle(R.string.unionlogon_pagetitle_qq);
        } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("EppProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_YFB;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_yfb));

            if (LoginApplication.getInstance().getLoginType() == LoginApplication.REDBABY) {
                bindAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
        }

        mTvLink = (TextView) findViewById(R.id.linksuning);
        new RegisterRule(this, mTvLink, mUnionLogonType);

        mEtAccount = (EditText) findViewById(R.id.phone);
        mEtAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Enables OK for an 11-digit number accepted by CheckPhoneUtil, but the
            // updateOkBtnState call right after replaces that state. The final result therefore
            // depends only on the flags, not on whether the number is valid.
            @Override
            public void afterTextChanged(Editable s) {
                isAccoutEdited = !TextUtils.isEmpty(s.toString());
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 11 && CheckPhoneUtil.isPhoneNum(s.toString())) {
                    mBtnOK.setEnabled(true);
                } else {
                    mBtnOK.setEnabled(false);
                }
                updateOkBtnState();
            }
        });

        mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Logs the focus event only when focus is gained outside the fast-double-click
                // window that TimesUtils reports.
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                        StatisticsTools.setClickEvent("1160401");
                    } else {
                        StatisticsTools.setClickEvent("1170801");
                    }
                }
            }
        });

        mImgDel1 = (DelImgView) findViewById(R.id.img_delete);
        mImgDel1.setOperEditText(mEtAccount);

        mImgDel2 = (DelImgView) findViewById(R.id.img_delete_check_code);
        mETpicVerifyCode = (EditText) findViewById(R.id.pic_verify_code_et);
        // The second delete icon clears the picture-code field, and clearing it fires the watcher
        // below.
        mImgDel2.setOperEditText(mETpicVerifyCode);
        mETpicVerifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isPicsVerifyEidted = !TextUtils.isEmpty(s.toString());
                updateOkBtnState();
            }
        });

        mETpicVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                        StatisticsTools.setClickEvent("1160225");
                    } else {
                        StatisticsTools.setClickEvent("1170225");
                    }
                }
            }
        });

        regetPicVerifyCode = (ImageView) findViewById(R.id.get_img_check_again);
        mImageLoader = new ImageLoader(this);
        // PicVerfifyCodeView ties the code image, its entry field and the loader together;
        // checkImgCode, getPicCode, getUuid and refreshCheckImg are all called on it later.
        mPicVfyCodeView = new PicVerfifyCodeView(this, (ImageView) findViewById(R.id.img_verified), mETpicVerifyCode,
                mImageLoader);
        mEtCheckCode = (EditText) findViewById(R.id.check_code_input);
        mEtCheckCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isVerifyEdited = !TextUtils.isEmpty(s.toString());
                updateOkBtnState();
            }
        });

        mEtCheckCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                        StatisticsTools.setClickEvent("1160501");
                    } else {
                        StatisticsTools.setClickEvent("1170901");
                    }
                }
            }
        });

        mBtnGetCheckCode = (RegetCodeButton) findViewById(R.id.get_phone_check_code_again);
        mBtnGetCheckCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                    StatisticsTools.setClickEvent("1160221");
                } else {
                    StatisticsTools.setClickEvent("1170221");
                }
                // The counter increases before getVerifyCode validates anything, so taps rejected
                // by validation still count. The value reaches the button only after a successful
                // send.
                frequency = frequency + 1;
                getVerifyCode(true);

            }
        });
        // 60 is passed as the countdown length; countDownListener receives the button's count
        // callbacks.
        mBtnGetCheckCode.setTime(60);
        mBtnGetCheckCode.setCountDownListener(countDownListener);
        mImgDelVerirycode = (DelImgView) findViewById(R.id.img_delete_verifycode);
        mImgDelVerirycode.setOperEditText(mEtCheckCode);

        // SMSContent is given a handler and the code field. onActivityCreate here pairs with
        // onActivityDestroy in onDestroy, and onVFTCodeRequestReuslt is told whether each send
        // succeeded.
        mContent = new SMSContent(new Handler(), this, mEtCheckCode);
        mContent.onActivityCreate();
        mContent.onVFTCodeRequestReuslt(true);
    }

    /**
     * Reads the whole asset into a buffer sized by available(); any exception is logged and null
     * is returned.
     */
    private byte[] getGif() {
        byte[] bytes = null;
        try {
            InputStream in = getAssets().open("register_dialing_gray.gif");
            int lenght = in.available();
            bytes = new byte[lenght];
            in.read(bytes);
            in.close();
        } catch (Exception e) {
            SuningLog.e("may", e);
            bytes = null;
        }
        return bytes;
    }

    // 获取验证码
    private void getVerifyCode(boolean isNormalCode) {
        // isNormalCode is true for SMS and false for voice. The checks run in order: empty, then
        // format, then picture code, then slider. The first failure stops the request, so "1234"
        // shows the format message and sends nothing.
        mAccount = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(mAccount)) {
            displayToast(R.string.hotelbook_info_linker_phone_null_check);
            return;
        }

        if (!isLegalPhone(mAccount)) {
            displayToast(R.string.register_right_phone_number);
            return;
        }
        // 可能需要校验码，并且校验码为图形验证码，且校验码没过
        if (isNeedVerifyCode && "0".equals(verifyCodeSwitchValue) && !mPicVfyCodeView.checkImgCode()) {
            return;
        }

        // 如果需要校验码，且滑动条校验码没有过的话，提示用户先滑滑块
        if (isNeedVerifyCode && "1".equals(verifyCodeSwitchValue) && TextUtils.isEmpty(mSliderCode)) {
            displayToast(R.string.act_login_slide_to_right);
            return;
        }

        // The request is sent before the loading view is shown; onResult hides it again for every
        // task.
        sendRequest(isNormalCode);
        showLoadingView();
    }

    private void sendRequest(boolean isNormalCode) {
        // Picks the task constructor. The slider path passes the slider code with "siller" in the
        // last position, the picture path passes the typed code and the uuid, and every other case
        // uses the plain constructor. For example, switch "2" with a code required falls through
        // to the plain form.
        CheckAndSendNewTask checkAndSendTask = null;
        if (isNeedVerifyCode) {
            // 增加校验码校验
            if ("1".equals(verifyCodeSwitchValue) && !TextUtils.isEmpty(mSliderCode)) {
                checkAndSendTask = new CheckAndSendNewTask(mAccount, getScene(isNormalCode), true, mSliderCode, "siller");
            } else if ("0".equals(verifyCodeSwitchValue) && mPicVfyCodeView.checkImgCode()) {
                checkAndSendTask = new CheckAndSendNewTask(mAccount, getScene(isNormalCode), true, mPicVfyCodeView.getPicCode(),
                        mPicVfyCodeView.getUuid());
            }
        } else {
            checkAndSendTask = new CheckAndSendNewTask(mAccount, getScene(isNormalCode), true);
        }
        // Fallback for the case where a code is required but neither branch above applied, so a
        // task is always sent.
        if (checkAndSendTask == null) {
            checkAndSendTask = new CheckAndSendNewTask(mAccount, getScene(isNormalCode), true);
        }

        checkAndSendTask.setId(TASK_SEND_CODE);
        checkAndSendTask.setOnResultListener(this);
        checkAndSendTask.execute();
    }

    // 是否是合法的手机号
    private boolean isLegalPhone(String account) {
        // Accepts exactly 11 digits starting with 1. For example, "10000000000" passes, while
        // "20000000000" and "1000" fail.
        Pattern pattern = Pattern.compile("^1\\d{10}$");

        if (TextUtils.isEmpty(account) || !pattern.matcher(account).matches()) {
            return false;
        }

        return true;
    }

    /**
     * Besides returning the scene, this stores it in the scene field, which requestValCodeTask and
     * bindSuccess later reuse. For example, AppQQProvider with isNormalCode false gives
     * "REG_QQ_VOICE". EppProvider always gives "REG_UNION_EPP", whatever the flag says.
     */
    private String getScene(boolean isNormalCode) {
        if (mUnionLogonModel.providerType.equals("AppWeixinProvider")) {
            if (isNormalCode) {
                scene = "REG_WEBCHAT";
            } else {
                scene = "REG_WEBCHAT_VOICE";
            }
        } else {
            if (mUnionLogonModel.providerType.equals("AppQQProvider")) {
                if (isNormalCode) {
                    scene = "REG_QQ";
                } else {
                    scene = "REG_QQ_VOICE";
                }
            } else {
                scene = "REG_UNION_EPP";
            }
        }

        return scene;
    }

    /**
     * A success result means no extra code is needed; any failure turns the picture or slider
     * check on, as handled in onResult.
     */
    private void checkNeedVerifyCode() {
        CheckNeedVerifyCodeTask verifyTask = new CheckNeedVerifyCodeTask();
        verifyTask.setId(TASK_CHECK_NEED_VERIFY_CODE);
        verifyTask.setOnResultListener(this);
        verifyTask.execute();
    }

    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        // Unchecking shows the read-protocol toast and clears the flag; checking sets the flag and
        // logs the event. Both cases recompute OK.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                isProtocolChecked = true;
                if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                    StatisticsTools.setClickEvent("1160220");
                } else {
                    StatisticsTools.setClickEvent("1170220");
                }
            } else {
                displayToast(R.string.register_please_read_protocol);
                isProtocolChecked = false;
            }
            updateOkBtnState();
        }
    };

    /**
     * Checks only that fields are non-empty; format and length are checked in checkAccountAndBind.
     * For example, with a code required and switch "1", OK needs an account, a non-empty slider
     * code, the protocol and an SMS code. Switch "0" needs the picture field instead of the
     * slider. Any other switch value keeps OK disabled while a code is required.
     */
    protected void updateOkBtnState() {
        if (isNeedVerifyCode) {
            if (("0".equals(verifyCodeSwitchValue) && isAccoutEdited && isPicsVerifyEidted && isProtocolChecked && isVerifyEdited)
                    || ("1".equals(verifyCodeSwitchValue) && isAccoutEdited && !TextUtils.isEmpty(mSliderCode) && isProtocolChecked && isVerifyEdited)) {
                mBtnOK.setEnabled(true);
            } else {
                mBtnOK.setEnabled(false);
            }
        } else {
            if (isAccoutEdited && isVerifyEdited && isProtocolChecked) {
                mBtnOK.setEnabled(true);
            } else {
                mBtnOK.setEnabled(false);
            }
        }
    }

    private void showVerifyCodeLayout(boolean isNeedVerify) {
        // Stores the flag first, so the checks in getVerifyCode, sendRequest and updateOkBtnState
        // see the new state.
        isNeedVerifyCode = isNeedVerify;
        if (isNeedVerify) {
            if ("1".equals(verifyCodeSwitchValue)) {
                mPicVerifyCodeView.setVisibility(View.GONE);
                mSliderButton.setVisibility(View.VISIBLE);
                // Resetting the slider and clearing mSliderCode forces a new drag; mSliderCode
                // only reaches the button state at the next recompute.
                mSliderButton.refreshToInitStatus();
                mSliderCode = "";

            } else {
                mPicVerifyCodeView.setVisibility(View.VISIBLE);
                mSliderButton.setVisibility(View.GONE);
                // Loads a new picture and clears the entry. The cleared text fires the watcher,
                // which sets isPicsVerifyEidted to false and recomputes OK.
                mPicVfyCodeView.refreshCheckImg();
                mETpicVerifyCode.setText("");
            }
        } else {
            mPicVerifyCodeView.setVisibility(View.GONE);
            mSliderButton.setVisibility(View.GONE);
        }
    }

    private void checkAccountAndBind() {
        // Repeats the gates from getVerifyCode with its own empty-account message, then adds the
        // 6-character minimum for the SMS code.
        mAccount = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(mAccount)) {
            displayToast(R.string.please_enter_email_or_tel);
            return;
        }
        if (!isLegalPhone(mAccount)) {
            displayToast(R.string.register_right_phone_number);
            return;
        }
        // 如果校验码过不过
        if (isNeedVerifyCode && "0".equals(verifyCodeSwitchValue) && !mPicVfyCodeView.checkImgCode()) {
            return;
        }
        if (isNeedVerifyCode && "1".equals(verifyCodeSwitchValue) && TextUtils.isEmpty(mSliderCode)) {
            displayToast(R.string.act_login_slide_to_right);
            return;
        }
        mCheckCode = mEtCheckCode.getText().toString();
        if (TextUtils.isEmpty(mCheckCode) || mCheckCode.length() < 6) {
            displayToast(R.string.pls_input_correct_code);
            return;
        }
        requestValCode();
    }

    private void requestValCode() {
        // With no active or connected network, only a toast is shown and no task starts.
        NetworkInfo activeNetInfo = NetUtils.getActiveNetwork(this);
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            displayToast(R.string.network_withoutnet);
            return;
        }
        showLoadingView();
        requestValCodeTask();
        if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
            StatisticsTools.setClickEvent("1160505");
        } else {
            StatisticsTools.setClickEvent("1170905");
        }
    }

    /**
     * Chooses by switch value and current state, not by isNeedVerifyCode. The argument order
     * differs from CheckAndSendNewTask: the uuid comes before the picture code. scene holds
     * whatever the last getScene call stored, and it stays null if no code was requested in this
     * instance.
     */
    private void requestValCodeTask() {
        UnionValLogoinTask localBindPhone = null;
        if ("1".equals(verifyCodeSwitchValue) && !TextUtils.isEmpty(mSliderCode)) {
            localBindPhone = new UnionValLogoinTask(mAccount, "siller", mSliderCode, mCheckCode, mUnionLogonModel, scene);
        } else if ("0".equals(verifyCodeSwitchValue) && mPicVfyCodeView.checkImgCode()) {
            localBindPhone = new UnionValLogoinTask(mAccount, mPicVfyCodeView.getUuid(), mPicVfyCodeView.getPicCode(), mCheckCode, mUnionLogonModel,
                    scene);
        } else {
            localBindPhone = new UnionValLogoinTask(mAccount, mCheckCode, mUnionLogonModel, scene);
        }
        localBindPhone.setId(TASK_VAL_CODE);
        localBindPhone.setOnResultListener(this);
        localBindPhone.execute();
    }

    /**
     * Any RESULT_OK, whatever the request code, passes the data back and closes this screen.
     * bindSuccess starts the next screen with request code 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录成功结束绑定登录流程
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Types other than QQ and YFB, the unset default among them, use the WX step-one title.
     */
    @Override
    public String getStatisticsTitle() {
        String statisticTitle = null;
        switch (mUnionLogonType) {
            case UnionLogonModel.UNION_LOGON_WX:
                statisticTitle = getString(R.string.unionlogon_pagetitle_statistic_step1_wx);
                break;
            case UnionLogonModel.UNION_LOGON_QQ:
                statisticTitle = getString(R.string.unionlogon_pagetitle_statistic_step1_qq);
                break;
            case UnionLogonModel.UNION_LOGON_YFB:
                statisticTitle = getString(R.string.unionlogon_pagetitle_statistic_step1_yfb);
                break;
            default:
                statisticTitle = getString(R.string.unionlogon_pagetitle_statistic_step1_wx);
                break;
        }
        return statisticTitle;
    }

    /**
     * Each resume disables OK, even if every field is filled, and resets the slider or picture by
     * switch value alone. A later showVerifyCodeLayout(false) from the need-code task can hide
     * both again. Switch values other than "0" and "1" leave the layouts untouched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBtnOK != null) {
            mBtnOK.setEnabled(false);
        }
        if ("1".equals(verifyCodeSwitchValue) && mPicVerifyCodeView != null && mSliderButton != null) {
            mPicVerifyCodeView.setVisibility(View.GONE);
            mSliderButton.setVisibility(View.VISIBLE);
            mSliderButton.refreshToInitStatus();
            mSliderCode = "";
        } else if ("0".equals(verifyCodeSwitchValue) && mPicVerifyCodeView != null && mSliderButton != null) {
            mPicVerifyCodeView.setVisibility(View.VISIBLE);
            mSliderButton.setVisibility(View.GONE);
            mPicVfyCodeView.refreshCheckImg();
            mETpicVerifyCode.setText("");
        }
    }

    /**
     * The loading view is hidden for every task, including the need-code check, which never showed
     * it.
     */
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        hideLoadingView();
        // 校验码显示
        if (task.getId() == TASK_CHECK_NEED_VERIFY_CODE) {
            if (result.isSuccess()) {
                showVerifyCodeLayout(false);
            } else {
                showVerifyCodeLayout(true);
            }

            // 发送验证码
        } else if (task.getId() == TASK_SEND_CODE) {
            if (result.isSuccess()) {
                displayToast(R.string.login_alreadySendVerificationCode);
                // Starts the countdown, hands over the retry count, and tells SMSContent that the
                // send succeeded.
                mBtnGetCheckCode.startCount();
                mBtnGetCheckCode.setFrequency(frequency);
                mContent.onVFTCodeRequestReuslt(true);
            } else {
                // Despite its name, this handles send failures for both the SMS and the voice
                // requests.
                dealSendVoiceCode(result);
            }

            // 绑定
        } else if (task.getId() == TASK_VAL_CODE) {
            if (result.isSuccess()) {
                // Only the codes COMPLETE_SRS and COMPLETE_ONLINE move on to the success screen;
                // any other code leaves this screen unchanged, with no message.
                Bundle bundle = (Bundle) result.getData();
                String code = bundle.getString("code");
                if ("COMPLETE_SRS".equals(code) || "COMPLETE_ONLINE".equals(code)) {
                    String accessToken = bundle.getString("accessToken");
                    bindSuccess(accessToken);
                }
            } else {
                // A failed bind carries a JSONObject; a null object is ignored in
                // dealSendAndCheckFail.
                JSONObject errorType = (JSONObject) result.getData();
                dealSendAndCheckFail(errorType);
            }
        } else {
            // Tasks with any other id are read as carrying a message string, which is shown only
            // when it is non-empty.
            String errMsg = (String) result.getData();
            if (!TextUtils.isEmpty(errMsg)) {
                displayToast(errMsg);
            }
        }
    }

    private void bindSuccess(String accessToken) {
        // Passes the account, model, token and stored scene to the success screen; its RESULT_OK
        // is then handled in onActivityResult.
        Intent intent = new Intent(this, UnionLogonBindSuccessActivity.class);
        intent.putExtra("account", mAccount);
        intent.putExtra("model", mUnionLogonModel);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("scene", scene);
        startActivityForResult(intent, 3);
    }

    private void dealSendVoiceCode(SuningNetResult result) {
        // Maps each send error code to feedback; codes not listed are ignored silently.
        switch (result.getErrorCode()) {
            case SuningNetError.ERROR_TYPE_NETWORK:
                displayToast(R.string.act_cart1_network_error);
                break;
            case CheckAndSendNewTask.MSG_REGISTER_GET_CODE_FAIL:
                onVerifyCodeFail(result);
                break;
            case CheckAndSendNewTask.MSG_PIC_CODE_ERROR:
                // A wrong picture or slider code turns the check on and resets it, which means a
                // new picture or a slider back at the start. The message then matches the switch
                // value, and OK is recomputed since its inputs changed.
                showVerifyCodeLayout(true);
                if (isNeedVerifyCode && "0".equals(verifyCodeSwitchValue)) {
                    displayToast(R.string.get_voice_verify_code_pic_code_error);
                } else if (isNeedVerifyCode && "1".equals(verifyCodeSwitchValue)) {
                    displayToast(R.string.get_voice_verify_code_siller_code_error);
                }
                updateOkBtnState();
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
            case CheckAndSendNewTask.GET_VOICE_VERIFY_CODE_SUCCESS:
                // A successful voice send only opens the dialog; the success panel and the
                // animation appear when the user clicks in it.
                final RegisterVoiceVerifycodeDialog mRegisterVoiceVerifycodeDialog = new RegisterVoiceVerifycodeDialog(this);
                mRegisterVoiceVerifycodeDialog.show();
                mRegisterVoiceVerifycodeDialog.setOnVoiceVerifycodeListener(new RegisterVoiceVerifycodeDialog.OnVoiceVerifycodeListener() {
                    @Override
                    public void voiceVerifycodeClick() {
                        if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                            StatisticsTools.setClickEvent("1160224");
                        } else {
                            StatisticsTools.setClickEvent("1170224");
                        }

                        voiceVerifyCodeView.setVisibility(View.GONE);
                        voiceVerifyCodeViewSuccess.setVisibility(View.VISIBLE);
                        showGif();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is shown when the asset cannot be read. Otherwise, after 20000 ms the animation
     * stops and both voice panels are hidden.
     */
    private void showGif() {
        if (getGif() != null) {
            dialingIcon.setBytes(getGif());
            dialingIcon.startAnimation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialingIcon.clearAnimation();
                    voiceVerifyCodeView.setVisibility(View.GONE);
                    voiceVerifyCodeViewSuccess.setVisibility(View.GONE);
                }
            }, 20000);
        }
    }

    private void onVerifyCodeFail(SuningNetResult result) {
        // Shows the server's message only when there is one, and always tells SMSContent that the
        // request failed.
        String msg = result.getErrorMessage();
        if (!TextUtils.isEmpty(msg)) {
            displayToast(msg);
        }
        mContent.onVFTCodeRequestReuslt(false);
    }

    /**
     * Reads the "code" field; the first matching branch wins. For example, "1104" shows
     * act_register_error_26 and clears the SMS code field, which through its watcher disables OK.
     * "E4700051" matches the act_register_error_25 branch.
     */
    private void dealSendAndCheckFail(JSONObject errorObj) {
        if (errorObj == null) {
            return;
        }

        String msg = null;
        String errorType = errorObj.optString("code");

        if ("srsapp1018".equalsIgnoreCase(errorType) || "srsapp1019".equalsIgnoreCase(errorType)) {
            // After showVerifyCodeLayout(true) a code is always required. If the switch is neither
            // "0" nor "1", msg stays null and no toast appears.
            showVerifyCodeLayout(true);
            if (isNeedVerifyCode && "0".equals(verifyCodeSwitchValue)) {
                msg = getString(R.string.get_voice_verify_code_pic_code_error);
            } else if (isNeedVerifyCode && "1".equals(verifyCodeSwitchValue)) {
                msg = getString(R.string.get_voice_verify_code_siller_code_error);
            }
        } else if ("1101".equals(errorType) || "1104".equals(errorType) || "1105".equals(errorType) || "1106".equals(errorType)
                || "1107".equals(errorType) || "1108".equals(errorType) || "1109".equals(errorType) || "1110".equals(errorType)) {
            msg = StringUtil.getString(R.string.act_register_error_26);
            mEtCheckCode.setText("");
        } else if ("1103".equals(errorType)) {
            msg = StringUtil.getString(R.string.act_register_error_27);
        } else if ("E001_commerceExit".equalsIgnoreCase(errorType) || "E4700464".equals(errorType)) {
            msg = getString(R.string.act_logon_error_5);
        } else if ("E4700051".equals(errorType) || "E006_cardNoNull".equals(errorType) || "E001001".equals(errorType) || "E001002".equals(errorType)
                || "R0099".equals(errorType) || "EI9999".equals(errorType)) {
            msg = getString(R.string.act_register_error_25);
        } else if ("E4700451".equals(errorType)) {
            msg = StringUtil.getString(R.string.act_register_error_29);
        } else if ("E4700443".equals(errorType)) {
            msg = StringUtil.getString(R.string.act_logon_error_9);
        } else if ("E4700A05".equals(errorType)) {
            msg = StringUtil.getString(R.string.act_register_error_30);
        } else if ("E4700N07".equals(errorType)) {
            msg = StringUtil.getString(R.string.act_register_error_32);
        } else if ("E4700487".equals(errorType)) {
            msg = StringUtil.getString(R.string.act_register_error_33);
        } else if ("E4700A42".equals(errorType) || "E4700N39".equals(errorType) || "E4700N40".equals(errorType) || "E4700N41".equals(errorType)) {
            msg = StringUtil.getString(R.string.act_logon_error_24);
        } else if ("E4700051".equals(errorType) || "E006_cardNoNull".equals(errorType) || "E001001".equals(errorType) || "E001002".equals(errorType)
                || "R0099".equals(errorType)) {
            msg = StringUtil.getString(R.string.act_register_error_13);
        } else {
            // Unlisted codes show the server's "msg" field, or act_register_error_13 when that
            // field is empty.
            msg = errorObj.optString("msg");
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.act_register_error_13);
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            displayToast(msg);
        }
    }

    /**
     * Releases the animation view and SMSContent, matching the onActivityCreate call made in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialingIcon != null) {
            dialingIcon.clear();
        }
        if (mContent != null) {
            mContent.onActivityDestroy();
        }

    }

}
