/*
 * Runs a three-step phone registration screen. In the first step, the phone number, plus a picture
 * code when the server asks for one, requests an SMS code; the second step verifies that code; the
 * third checks a password locally and submits it. Every request goes through SquareAppController
 * after setHandler hands it CallbackHandler, whose handleMessage switches on the HttpType result
 * to change the visible step layout, start the resend countdown, route failures to requestFail or
 * chain into login. The fields mPhoneNum, mVertifyCode, sign, uuid and imgCode carry data between
 * steps, and isOnLine and isPicCodeVisible choose between request variants. When the login after
 * registration succeeds, the activity returns the PersonalInfo as its result and finishes.
 */
package com.mivaro.plaza.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.image.MD5Util;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.PersonalInfo;
import com.mivaro.plaza.utils.DesUtil;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.utils.RSAUtil;
import com.mivaro.plaza.view.CommonDialog;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RegisteActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Receives every controller result for this screen. It is created in onCreateActivity, so it
     * exists before any click can pass it to setHandler.
     */
    private CallbackHandler mHandler;
    private TopbarView mTopbarView;
    /**
     * Views of step one: phone number entry, the get-code button and the two agreement links.
     */
    private RelativeLayout registeStep1Layout;
    private EditText phoneNumEt;
    private Button getVertifyCodeBtn;
    private TextView clubRule;
    private TextView yifubaoRule;

    /**
     * Views of step two: SMS code entry, the countdown/resend link and the next-step button.
     */
    private RelativeLayout registeStep2Layout;
    private EditText smsVertifyEt;
    private TextView reGetVertifyCode;
    private Button nextStepBtn;

    /**
     * Views of step three: password entry, the register button and the agreement checkbox.
     */
    private RelativeLayout registeStep3Layout;
    private EditText passwordEt;
    private Button registeBtn;
    private CheckBox agreementCheckBox;

    private CommonDialog mRegisteDialog;

    /**
     * Set from phoneNumEt when a code is requested, then reused by every later request, by sign
     * and as the statistics user id.
     */
    private String mPhoneNum = "";
    private String mVertifyCode = "";
    private String mPassword = "";
    /**
     * Fixed value sent unchanged with both registration calls.
     */
    private String channel = "208000202022";
    /**
     * Sent with each code, verify and register request, and mixed into sign.
     */
    private String scene = "REG_NORMAL";
    /**
     * MD5 of mPhoneNum + scene + Configs.signKey, recomputed right before each request that sends
     * it.
     */
    private String sign = "";
    /**
     * Passed to reSendVertifyCode on both resend paths.
     */
    private String sendCode = "SEND";

    /**
     * Set to true by requestFail when the error code is "cmf_offline" or "1102". From then on,
     * registration uses registeOnLineAccount, and a resend success also switches the screen to
     * step two.
     */
    private boolean isOnLine = false;


    /**
     * Built in setContentData and started on send success, on resend taps and on resend success.
     */
    private CountDownTimer timer;

    /**
     * Read from preferences in initViews, defaulting to "E002". It is sent with the combined
     * registration, the login and the red bag request.
     */
    private String plazaId = "";
    /**
     * Public key that RSAUtil.encryptRSA uses to encrypt the password in the registeOnLineAccount
     * path only.
     */
    private static String PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZnlkciI+qxNATzQOOcU8rxtfJxlbjRKEhoz1WhuAFuCe6ZHEh85UjGiG0FN0oBCKoC4aprTlzNDEr/cU2bzTJELhs9xoU80Um364GY0zbMr1qnnSouyv0Wb/sgrB/cTDmw8HNiX77mCmX+R4Un/6Xj3BBpm52CHn3RXI9HeE/xwIDAQAB";

    //图形验证码
    private RelativeLayout getVertifyCodeLayout;
    /**
     * Picture code views; getVertifyCodeLayout is shown only after the server reports that a
     * picture code is needed.
     */
    private EditText picCodeEt;
    private ImageView mPicCodeIv;
    /**
     * Replaced by each fetchVerifyImg call. The same value goes into the image URL and into the
     * later send and register requests, so the typed imgCode is matched against that image.
     */
    private String uuid = "";
    private String imgCode = "";
    /**
     * Once true, the get-code button sends the SMS request directly with the picture code instead
     * of first asking isNeedPicCode.
     */
    private boolean isPicCodeVisible = false;

    /**
     * The handler is created here, before initViews wires any click listener that passes it to the
     * controller.
     */
    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_registe);
        setStatisticsTitle("我的-注册帐号");
        mHandler = new CallbackHandler(this);
    }

    @Override
    protected void initViews() {
        mTopbarView = (TopbarView) findViewById(R.id.activity_registe_topbar);
        mTopbarView.setViewByData("注册账号", this);
        mTopbarView.setUpDownImgGone();
        mTopbarView.setRightLayoutGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
        mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
        mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
        //沉浸式
        if (BarResult != 0) {
            ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
        }
        mRegisteDialog = new CommonDialog(this);
        // Plaza code falls back to "E002" when nothing is stored under Constants.PLAZA_CODE.
        plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");

        //第一步
        registeStep1Layout = (RelativeLayout) findViewById(R.id.registe_step1_layout);
        phoneNumEt = (EditText) findViewById(R.id.vertify_page_phone_num_et);
        phoneNumEt.addTextChangedListener(textWatcher);
        getVertifyCodeBtn = (Button) findViewById(R.id.get_vertify_code_btn);
        // Each action button starts grey and disabled; only its text watcher enables it.
        getVertifyCodeBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
        getVertifyCodeBtn.setEnabled(false);
        clubRule = (TextView) findViewById(R.id.club_rule);
        yifubaoRule = (TextView) findViewById(R.id.yifubao_rule);
        getVertifyCodeBtn.setOnClickListener(this);
        clubRule.setOnClickListener(this);
        yifubaoRule.setOnClickListener(this);

        //第二步
        registeStep2Layout = (RelativeLayout) findViewById(R.id.registe_step2_layout);
        smsVertifyEt = (EditText) findViewById(R.id.sms_vertify_code_et);
        smsVertifyEt.addTextChangedListener(smsCodeWatcher);
        reGetVertifyCode = (TextView) findViewById(R.id.reget_vertify_text);
        nextStepBtn = (Button) findViewById(R.id.next_step_btn);
        nextStepBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
        nextStepBtn.setEnabled(false);
        reGetVertifyCode.setOnClickListener(this);
        nextStepBtn.setOnClickListener(this);

        //第三步
        registeStep3Layout = (RelativeLayout) findViewById(R.id.registe_step3_layout);
        passwordEt = (EditText) findViewById(R.id.set_pass_word_et);
        passwordEt.addTextChangedListener(registeWatcher);
        registeBtn = (Button) findViewById(R.id.regist_last_step_btn);
        registeBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
        registeBtn.setEnabled(false);
        registeBtn.setOnClickListener(this);
        agreementCheckBox = (CheckBox) findViewById(R.id.registe_checkbox);
        // Pre-checked; if the user unchecks it, the get-code tap shows a toast and sends nothing.
        agreementCheckBox.setChecked(true);

        //图形验证码
        getVertifyCodeLayout = (RelativeLayout) findViewById(R.id.vertify_layout);
        picCodeEt = (EditText) findViewById(R.id.pic_code_et);
        mPicCodeIv = (ImageView) findViewById(R.id.verify_code);
        // Tapping the picture fetches a fresh image with a new uuid.
        mPicCodeIv.setOnClickListener(this);
        // This watcher and textWatcher both drive getVertifyCodeBtn, so the field edited last
        // decides whether the button is enabled.
        picCodeEt.addTextChangedListener(picCodeWatcher);
    }

    @Override
    protected void setContentData() {
        // Total time is 60000 ms and the tick is 1000 ms. Each tick shows the remaining whole
        // seconds, e.g. 42600 ms left shows "42s", and keeps the resend link disabled.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                reGetVertifyCode.setEnabled(false);
                reGetVertifyCode.setText(l / 1000 + "s");
                reGetVertifyCode.setTextColor(Color.parseColor("#999999"));
            }

            @Override
            public void onFinish() {
                // Only when the full minute ends does the resend link become tappable again, with
                // its normal color and text.
                reGetVertifyCode.setEnabled(true);
                reGetVertifyCode.setText("重新获取");
                reGetVertifyCode.setTextColor(Color.parseColor("#8d69f8"));
            }
        };//参数含义依次为“总时长，间隔时间”
    }

    /**
     * Enables the get-code button exactly when the phone field holds 11 characters; only the
     * length is checked here.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 11) {
                getVertifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector));
                getVertifyCodeBtn.setEnabled(true);
            } else {
                getVertifyCodeBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                getVertifyCodeBtn.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The next-step button is enabled only at exactly 6 characters; a 5 or 7 character code leaves
     * it grey.
     */
    private TextWatcher smsCodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 6) {
                nextStepBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector));
                nextStepBtn.setEnabled(true);
            } else {
                nextStepBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                nextStepBtn.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Enables register at 6 or more characters. The 20-character limit and the character rules are
     * enforced later by checkInput.
     */
    private TextWatcher registeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 5) {
                registeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector));
                registeBtn.setEnabled(true);
            } else {
                registeBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                registeBtn.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Enables the get-code button only when the picture code has exactly 4 characters.
     */
    private TextWatcher picCodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //校验长度
            if (s.length() == 4) {
                getVertifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector));
                getVertifyCodeBtn.setEnabled(true);
            } else {
                getVertifyCodeBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                getVertifyCodeBtn.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Static, with a weak reference, so queued results do not keep a destroyed activity in memory.
     * Messages that arrive after the activity is collected are dropped.
     */
    private static class CallbackHandler extends Handler {
        private WeakReference<RegisteActivity> mReference;

        private CallbackHandler(RegisteActivity context) {
            mReference = new WeakReference<RegisteActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisteActivity context = mReference.get();
            if (null != context) {
                // Placeholders only; requestFail overwrites both from msg.obj, which must be a
                // Bundle in every failure case.
                Bundle bundle = new Bundle();
                String errorMsg = "";
                switch (msg.what) {
                    // Reached through the login started after a successful registration. It stores
                    // the DesUtil-encrypted phone under USER_ACCOUNT and returns the PersonalInfo
                    // to the caller with RESULT_OK.
                    case HttpType.LOGIN_SUCCESS: {
                        // 保存加密后的帐号并返回个人信息
                        CloudytraceStatisticsProcessor.setUserId(context.mPhoneNum);
                        PersonalInfo personalInfo = (PersonalInfo) ((Bundle) msg.obj).getSerializable("personalInfo");
                        String desPhoneNum = DesUtil.encrypt(context.mPhoneNum);
                        App.getInstance().mPreferencesHelper.setString(Constants.USER_ACCOUNT, desPhoneNum);
                        Intent intent = new Intent();
                        Bundle resultBundle = new Bundle();
                        resultBundle.putSerializable("personalInfo", personalInfo);
                        intent.putExtras(resultBundle);
                        context.setResult(RegisteActivity.RESULT_OK, intent);
                        context.finish();
                        break;
                    }
                    // A login failure leaves the user on the password step with a toast, unless
                    // the activity is already finishing.
                    case HttpType.LOGIN_FAIL:
                        errorMsg = ((Bundle) msg.obj).getString("errorMsg", "");
                        if (!context.isFinishing()) {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // The SMS code was sent, so step one is replaced by step two and the countdown
                    // starts.
                    case HttpType.REQUEST_VERTIFY_NUM_SEND_CODE_SUCCESS:
                        // 获取验证码成功
                        context.registeStep1Layout.setVisibility(View.GONE);
                        context.registeStep2Layout.setVisibility(View.VISIBLE);
                        context.smsVertifyEt.requestFocus();
                        context.timer.start();
                        break;
                    case HttpType.REQUEST_VERTIFY_NUM_SEND_CODE_FAIL:
                        context.requestFail(bundle, msg, errorMsg);
                        break;
                    // After the continue dialog, isOnLine is true and the screen may still show
                    // step one, so it switches to step two. Otherwise the resend came from step
                    // two and only restarts the countdown.
                    case HttpType.REQUEST_RESEND_VERTIFY_CODE_SUCCESS:
                        if (context.isOnLine) {
                            context.registeStep1Layout.setVisibility(View.GONE);
                            context.registeStep2Layout.setVisibility(View.VISIBLE);
                            context.timer.start();
                            break;
                        }
                        context.timer.start();
                        break;
                    case HttpType.REQUEST_RESEND_VERTIFY_CODE_FAIL:
                        context.requestFail(bundle, msg, errorMsg);
                        break;
                    // The code was accepted, so the screen moves to the password step.
                    case HttpType.REQUEST_VERTIFY_SMS_CODE_SUCCESS:
                        // 校验验证码成功，进入设置密码
                        context.registeStep2Layout.setVisibility(View.GONE);
                        context.registeStep3Layout.setVisibility(View.VISIBLE);
                        context.passwordEt.requestFocus();
                        break;
                    case HttpType.REQUEST_VERTIFY_SMS_CODE_FAIL:
                        context.requestFail(bundle, msg, errorMsg);
                        break;
                    // Registration alone does not sign the user in. The handler logs in with the
                    // same phone and password, then requests the new-member red bag for the
                    // returned custNum. The login result comes back as LOGIN_SUCCESS or
                    // LOGIN_FAIL.
                    case HttpType.REQUEST_REGISTE_ONLINE_ACCOUNT_SUCCESS: {
                        //将注册手机号设置为统计用户id
                        CloudytraceStatisticsProcessor.setUserId(context.mPhoneNum);
                        String custNum = ((Bundle) msg.obj).getString("custNum");
                        SquareAppController.getInstance().setHandler(context.mHandler, context);
                        SquareAppController.getInstance().login(context.mPhoneNum, context.mPassword, "", "", "", context.plazaId, "");
                        SquareAppController.getInstance().setHandler(context.mHandler, context);
                        SquareAppController.getInstance().sendNewMemberRedBag(custNum, context.plazaId);
                        break;
                    }
                    case HttpType.REQUEST_REGISTE_ONLINE_ACCOUNT_FAIL:
                        context.requestFail(bundle, msg, errorMsg);
                        break;
                    // Same follow-up as the online-only success: log in, then request the red bag
                    // for the returned custNum.
                    case HttpType.REQUEST_REGISTE_ONLINE_AND_OFFLINE_ACCOUNT_SUCCESS: {
                        //将注册手机号设置为统计用户id
                        CloudytraceStatisticsProcessor.setUserId(context.mPhoneNum);
                        String custNum = ((Bundle) msg.obj).getString("custNum");
                        SquareAppController.getInstance().setHandler(context.mHandler, context);
                        SquareAppController.getInstance().login(context.mPhoneNum, context.mPassword, "", "", "", context.plazaId, "");
                        SquareAppController.getInstance().setHandler(context.mHandler, context);
                        SquareAppController.getInstance().sendNewMemberRedBag(custNum, context.plazaId);
                        break;
                    }
                    case HttpType.REQUEST_REGISTE_ONLINE_AND_OFFLINE_ACCOUNT_FAIL:
                        context.requestFail(bundle, msg, errorMsg);
                        break;
                    // No picture code is required, so the layout is hidden and the SMS code is
                    // requested. The phone and imgCode are read again from the fields, and sign is
                    // rebuilt from them.
                    case HttpType.REQUEST_PIC_CODE_SUCCESS:
                        // 隐藏图形验证码并发送短信验证码
                        context.getVertifyCodeLayout.setVisibility(View.GONE);
                        context.mPhoneNum = context.phoneNumEt.getText().toString().trim();
                        context.sign = MD5Util.getMD5(context.mPhoneNum + context.scene + Configs.signKey);
                        context.imgCode = context.picCodeEt.getText().toString().trim();

                        SquareAppController.getInstance().setHandler(context.mHandler, context);
                        SquareAppController.getInstance().vertifyNumSendCode(context.mPhoneNum, context.scene, context.uuid, context.imgCode, context.sign);
                        break;
                    // A picture code is required. The layout is shown, the button stays disabled
                    // until 4 characters are typed, and an image is fetched. Because
                    // isPicCodeVisible is now true, the next tap sends directly.
                    case HttpType.REQUEST_PIC_CODE_FAIL:
                        //提示图形验证码需要显示
                        context.isPicCodeVisible = true;
                        context.getVertifyCodeLayout.setVisibility(View.VISIBLE);
                        context.getVertifyCodeBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                        context.getVertifyCodeBtn.setEnabled(false);
                        context.fetchVerifyImg();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Sorts failures by errorCode. "cmf_offline" or "1102" sets isOnLine and offers to continue
     * registering. "cmf_online", "E4700A05", "E007_aliasNotNull", "cmf_cangrap" or "1101" offers
     * to log in instead. Any other code just toasts errorMsg. For example, "1101" opens the login
     * dialog, and "9999" shows a toast. The incoming bundle and errorMsg arguments are ignored and
     * replaced from msg.obj.
     */
    private void requestFail(Bundle bundle, Message msg, String errorMsg) {
        bundle = (Bundle) msg.obj;
        String errorCode = bundle.getString("errorCode");
        errorMsg = bundle.getString("errorMsg");
        if (!isFinishing() && ("cmf_offline".equals(errorCode) || "1102".equals(errorCode))) {
            isOnLine = true;
            if (mRegisteDialog != null) {
                mRegisteDialog.setDialog("当前手机号已在门店会卡存在，继续注册即可完成账号绑定", "继续注册", "取消", continueClickListener);
                if (!isFinishing()) {
                    mRegisteDialog.show();
                }
            }
        } else if (!isFinishing() && ("cmf_online".equals(errorCode) || "E4700A05".equals(errorCode)
                || "E007_aliasNotNull".equals(errorCode) || "cmf_cangrap".equals(errorCode) || "1101".equals(errorCode))) {
            if (mRegisteDialog != null) {
                mRegisteDialog.setDialog("当前手机号已存在，您可以直接登录", "直接登录", "取消", loginClickListener);
                if (!isFinishing()) {
                    mRegisteDialog.show();
                }
            }
        } else {
            if (!isFinishing()) {
                Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Continues registration for a number that already has a store membership: it asks for the
     * code again. The REQUEST_RESEND_VERTIFY_CODE_SUCCESS branch then uses isOnLine to show step
     * two.
     */
    private View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isFinishing()) {
                mRegisteDialog.dismiss();
            }
            sign = MD5Util.getMD5(mPhoneNum + scene + Configs.signKey);
            SquareAppController.getInstance().setHandler(mHandler, RegisteActivity.this);
            SquareAppController.getInstance().reSendVertifyCode(
                    mPhoneNum, sendCode, scene, sign);
        }
    };

    /**
     * Sends the user to LoginActivity and closes registration, so going back from login skips this
     * screen.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isFinishing()) {
                mRegisteDialog.dismiss();
            }
            Intent intent = new Intent();
            intent.setClass(RegisteActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * 动作监听接口
     */
    @Override
    public void onClick(View view) {
        // Only the two agreement-link cases use this intent.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.verify_code:
                fetchVerifyImg();
                break;
            case R.id.top_bar_left_layout:
                finish();
                break;
            // This path needs the network and a checked agreement. On the first tap it only calls
            // isNeedPicCode, and the SMS request follows from REQUEST_PIC_CODE_SUCCESS. After a
            // picture code was demanded, it sends directly with uuid and the typed code.
            case R.id.get_vertify_code_btn:
                // 获取验证码
                if (!NetUtils.isNetWorkAvailable(this)) {
                    Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
                    break;
                }
                mPhoneNum = phoneNumEt.getText().toString().trim();
                if (agreementCheckBox.isChecked()) {
                    SquareAppController.getInstance().setHandler(mHandler, this);
                    if (isPicCodeVisible) {
                        sign = MD5Util.getMD5(mPhoneNum + scene + Configs.signKey);
                        imgCode = picCodeEt.getText().toString().trim();
                        SquareAppController.getInstance().vertifyNumSendCode(mPhoneNum, scene, uuid, imgCode, sign);
                    } else {
                        SquareAppController.getInstance().isNeedPicCode();
                    }
                } else {
                    Toast.makeText(this, "协议未选中", Toast.LENGTH_SHORT).show();
                }
                break;
            // Agreement pages are HTML files bundled in the app assets, shown in
            // UnifyWebViewActivity.
            case R.id.club_rule:
                intent.setClass(RegisteActivity.this, UnifyWebViewActivity.class);
                intent.putExtra("loadUrl", "file:///android_asset/html/protocol_hyzc.html");
                startActivity(intent);
                break;
            case R.id.yifubao_rule:
                intent.setClass(RegisteActivity.this, UnifyWebViewActivity.class);
                intent.putExtra("loadUrl", "file:///android_asset/html/protocol_yfb.html");
                startActivity(intent);
                break;
            // The countdown starts before the reply, so the link is disabled at once; a success
            // reply restarts it from 60 s.
            case R.id.reget_vertify_text:
                // 重新获取验证码
                if (!NetUtils.isNetWorkAvailable(this)) {
                    Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
                    break;
                }
                timer.start();
                sign = MD5Util.getMD5(mPhoneNum + scene + Configs.signKey);
                SquareAppController.getInstance().setHandler(mHandler, this);
                SquareAppController.getInstance().reSendVertifyCode(mPhoneNum, sendCode, scene, sign);
                break;
            // Saves the typed code in mVertifyCode, because the registration request needs it
            // again in step three.
            case R.id.next_step_btn:
                if (!NetUtils.isNetWorkAvailable(this)) {
                    Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
                    break;
                }
                mVertifyCode = smsVertifyEt.getText().toString().trim();
                sign = MD5Util.getMD5(mPhoneNum + scene + Configs.signKey);
                SquareAppController.getInstance().setHandler(mHandler, this);
                SquareAppController.getInstance().vertifySmsCode(mPhoneNum, mVertifyCode, scene, sign);
                break;
            // The password must pass checkInput first. When isOnLine is true, registeOnLineAccount
            // gets the RSA-encrypted password plus uuid and imgCode. Otherwise
            // registeOnLineAndOffLineAccount gets the typed password and plazaId.
            case R.id.regist_last_step_btn:
                // 注册
                if (!NetUtils.isNetWorkAvailable(this)) {
                    Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
                    break;
                }
                mPassword = passwordEt.getText().toString().trim();
                // 本地密码校验
                String msg = checkInput(mPassword);
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (isOnLine) {
                    sign = MD5Util.getMD5(mPhoneNum + scene + Configs.signKey);
                    // If encryptRSA throws, the exception is printed and no request is sent,
                    // because the argument is evaluated before the call.
                    try {
                        imgCode = picCodeEt.getText().toString().trim();
                        SquareAppController.getInstance().setHandler(mHandler, this);
                        SquareAppController.getInstance().registeOnLineAccount(
                                mPhoneNum, scene, mVertifyCode, RSAUtil.encryptRSA(mPassword, PUCLIC_KEY), channel, uuid, imgCode, sign);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SquareAppController.getInstance().setHandler(mHandler, this);
                    SquareAppController.getInstance().registeOnLineAndOffLineAccount(
                            mPhoneNum, mPassword, mVertifyCode, plazaId, channel);
                }
                break;
        }
    }

    /**
     * 校验密码
     *
     * @param str 密码
     * @return 合法返回null，否则返回提示信息
     */
    private String checkInput(String str) {
        // 长度小于6或大于20，或包含空格、;、‘’、<、>、\ 时不合法
        String msg = null;
        // Returns null when the password is valid. The pattern matches <, >, ;, ‘, ’ and space; a
        // backslash is rejected by checkPassword instead. For example, "abc 123" fails on the
        // space, "abcdef" fails in checkPassword, and "abc123" passes. The matcher is only created
        // and used for non-empty input.
        Pattern pattern = Pattern.compile("[<>;‘’\\ ]");
        Matcher matcher = null;
        if (!TextUtils.isEmpty(str)) {
            matcher = pattern.matcher(str);
        }
        if (TextUtils.isEmpty(str)) {
            msg = "密码不能为空";
        } else {
            if (str.length() < 6 || str.length() > 20 || matcher.find()
                    || !checkPassword(str)) {
                msg = "密码为6至20位的数字、字母及除了;‘’<>\\之外的其他符号组成";
            }
        }
        return msg;
    }

    /**
     * Rejects the password if any character is outside the allowed set (digits, ASCII letters and
     * the listed symbols). Otherwise it needs at least two of three kinds: digits, letters and
     * those symbols. For example, "123456" counts 1 and fails, "pass_word" counts 2 and passes,
     * and "密码abc1" fails on its non-ASCII characters.
     */
    private boolean checkPassword(String str) {
        boolean isValid = true;
        int check = 0;
        Pattern pNumbers = Pattern.compile("\\d");
        Matcher mNumbers = pNumbers.matcher(str);
        if (mNumbers.find()) {
            check++;
        }
        Pattern pLetters = Pattern.compile("[a-zA-Z]");
        Matcher mLetters = pLetters.matcher(str);
        if (mLetters.find()) {
            check++;
        }
        boolean charFlag = false;
        char[] chars = str.toCharArray();
        String check2 = "[-\\da-zA-Z`=\"\\[\\],./~!@#$%^&*()_+|:]+";
        Pattern pChar = Pattern.compile(check2);
        Matcher mChar = null;
        // Each character is tested alone against the allowed set; a single character outside it
        // sets charFlag and makes the result false.
        for (int i = 0, len = chars.length; i < len; i++) {
            mChar = pChar.matcher(String.valueOf(chars[i]));
            if (!mChar.find()) {
                charFlag = true;
            }
        }
        String check3 = "[-`=\"\\[\\],./~!@#$%^&*()_+|:]+";
        Pattern pMuch = Pattern.compile(check3);
        Matcher mMuch = pMuch.matcher(str);
        if (mMuch.find()) {
            check++;
        }
        if (charFlag) {
            isValid = false;
        } else {
            if (check < 2) {
                isValid = false;
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Cancelling the timer stops ticks from updating views after destroy. Clearing the dialog
     * reference makes later failure callbacks skip the dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (mRegisteDialog != null) {
            mRegisteDialog = null;
        }
    }

    //获取图形验证码
    private void fetchVerifyImg() {
        // Clearing the field fires picCodeWatcher, which disables the get-code button. A new uuid
        // and a millisecond timestamp give each image URL a distinct value.
        picCodeEt.setText("");
        uuid = UUID.randomUUID().toString();
        final String imgUrl = Configs.imgcodePrefix + "vcs/imageCode.htm?uuid=" + uuid + "&yys=" + new Date().getTime();
        // Downloads the image off the main thread and decodes it only on HTTP 200. Any other
        // status or any exception yields null, and the view then shows load_error. The connection
        // manager is shut down in every case.
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... params) {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(imgUrl);
                Bitmap bitmap = null;
                try {
                    HttpResponse response = client.execute(get);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        byte[] bytes = EntityUtils.toByteArray(entity);
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (Exception e) {
                } finally {
                    client.getConnectionManager().shutdown();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    mPicCodeIv.setImageBitmap(result);
                } else {
                    mPicCodeIv.setBackgroundResource(R.drawable.load_error);
                }
            }
        }.execute();
    }

}
