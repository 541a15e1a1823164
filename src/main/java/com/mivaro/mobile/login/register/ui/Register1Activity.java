/*
 * Runs the first registration step: the user enters a mobile number, may have to pass an image
 * code or a slider check, accepts the protocol, and asks the server to send an SMS code. onCreate
 * wires the views, reads the switch values and starts a network task that asks whether extra
 * verification is needed; its reply decides, through showVerifyCodeLayout, which check widget is
 * shown. The text watchers, the checkbox listener and the slider callback each set shared flags
 * and then call updateOkBtnState, which alone enables the OK button. Tapping OK validates the
 * input and calls sendRequest, and onNetResult routes the reply to Register2Activity or to one of
 * several dialogs. onActivityResult passes a successful child result back to the caller and
 * finishes.
 */
package com.mivaro.mobile.login.register.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginBaseIntent;
import com.mivaro.mobile.login.LoginConstants;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.PicVerfifyCodeView;
import com.mivaro.mobile.login.custom.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.login.register.task.CheckAndSendNewTask;
import com.mivaro.mobile.login.register.task.CheckNeedVerifyCodeTask;
import com.mivaro.mobile.login.util.TimesUtils;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Pattern;

/**
 * 注册的第1步-获取验证码
 */

public class Register1Activity extends LoginBaseActivity implements View.OnClickListener {
    /**
     * Request code for Register2Activity; a RESULT_OK reply under this code is forwarded to this
     * activity's caller in onActivityResult.
     */
    public static final int REQUEST_MOBILE_LOGON = 0x1;
    /**
     * Request code for the web view started by yfbLoginClicked; its RESULT_OK data is also
     * forwarded to the caller.
     */
    public static final int REQUEST_YFB_UNION_LOGON = 0x6;
    /**
     * The two task ids let onNetResult tell apart the verify-needed check and the send request.
     */
    private static final int TASK_SEND_AND_CHECK = 102;
    private static final int TASK_CHECK_NEED_VERIFY_CODE = 101;
    private EditText mETpicVerifyCode;
    private Button mBtnOK;
    private CheckBox mCheckbox;
    private TextView mTvLink;
    private PicVerfifyCodeView mPicVfyCodeView;
    private String uuid;
    private String mPicVerifyCode;
    /**
     * True only while the account field holds a 1 followed by exactly ten digits, as set by
     * accountWatcher.
     */
    private boolean isAccoutEdited = false;
    private boolean isPicsVerifyEidted = false;
    /**
     * Starts true, so the protocol counts as accepted until checkListener reports an uncheck.
     */
    private boolean isProtocolChecked = true;
    private ImageView mIvAd;
    private LinearLayout mllWord;
    private String mAccount;
    private ImageView regetPicVerifyCode;
    private EditText mEtAccount;
    private DelImgView mImgDel1;
    private DelImgView mImgDel2;
    private TextView contactCustomer;

    // 图片加载类
    private ImageLoader mImageLoader;
    /**
     * "1" selects the slider check and "0" selects the image code. Any other value matches neither
     * branch, so when verification is needed the OK button stays disabled and sendRequest builds
     * no task.
     */
    private String verifyCodeSwitchValue;
    // 滑动解锁
    private SlidingButtonLayout mSliderButton;
    /**
     * Token reported by the slider when a drag finishes; an empty value means the slide is not
     * done. It is reset to "" whenever the slider is reset.
     */
    private String mSliderCode;
    private LinearLayout mPicVerifyCodeView;
    /**
     * Starts false, so no check widget shows until the verify-needed reply arrives;
     * showVerifyCodeLayout is the only method that writes it.
     */
    private Boolean isNeedVerifyCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.register_check_phone);
        // init must run first because setAdv uses mImageLoader and views created there.
        // getSwitchValue runs before the verify-needed task starts, so verifyCodeSwitchValue is
        // already set when the reply reaches showVerifyCodeLayout.
        init();

        // 获取滑块解锁开关
        getSwitchValue();
        setAdv();
        checkNeedVerifyCode();
    }

    /**
     * Desc：获取滑动解锁的开关值，默认值为0（关闭），1代表开启
     */
    private void getSwitchValue() {
        // Read once in onCreate; the slider/image choice stays fixed for the life of this
        // activity.
        verifyCodeSwitchValue = SwitchManager.getInstance(this).getSwitchValue("regslideverify", "0");
    }

    /**
     * Desc：注册页广告图
     */
    private void setAdv() {
        // The ad image is loaded only when the "reghomeAd" switch is "1"; in every other case the
        // text block is shown and the ad is hidden.
        if ("1".equals(SwitchManager.getInstance(this).getSwitchValue("reghomeAd", "0"))) {
            mImageLoader.loadImage(SwitchManager.getInstance(this).getSwitchUrl("reghomeAd"), mIvAd);
            mllWord.setVisibility(View.GONE);
            mIvAd.setVisibility(View.VISIBLE);
        } else {
            mllWord.setVisibility(View.VISIBLE);
            mIvAd.setVisibility(View.GONE);
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.page_register_statistic_step1);
    }

    private void init() {
        mllWord = (LinearLayout) findViewById(R.id.register_word);
        mIvAd = (ImageView) findViewById(R.id.register_ad);
        mEtAccount = (EditText) findViewById(R.id.phone);
        mImgDel1 = (DelImgView) findViewById(R.id.img_delete);
        mETpicVerifyCode = (EditText) findViewById(R.id.pic_verify_code_et);
        mImgDel2 = (DelImgView) findViewById(R.id.img_delete_check_code);
        regetPicVerifyCode = (ImageView) findViewById(R.id.get_img_check_again);
        mPicVerifyCodeView = (LinearLayout) findViewById(R.id.verification_code_layout);

        mSliderButton = (SlidingButtonLayout) findViewById(R.id.register_sliding_layout);
        // When a drag finishes, the token is stored and the button state is recomputed, so a valid
        // number plus a finished slide can enable OK at once.
        mSliderButton.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public void onFinshDragDone(String sliderCode) {
                StatisticsTools.setClickEvent("1030239");
                mSliderCode = sliderCode;
                updateOkBtnState();
            }
        });

        mBtnOK = (Button) findViewById(R.id.btn_ok);
        mCheckbox = (CheckBox) findViewById(R.id.rule_checkbox);
        mTvLink = (TextView) findViewById(R.id.linksuning);
        mImgDel1.setOperEditText(mEtAccount);
        mImgDel2.setOperEditText(mETpicVerifyCode);
        mEtAccount.addTextChangedListener(accountWatcher);
        mETpicVerifyCode.addTextChangedListener(verifyWatcher);
        mCheckbox.setOnCheckedChangeListener(checkListener);
        mBtnOK.setOnClickListener(this);
        // The button starts disabled; only updateOkBtnState enables it.
        mBtnOK.setEnabled(false);
        new RegisterRule(this, mTvLink); // 超链接

        mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // isFastDoubleClick keeps rapid repeated focus changes from logging the event more
                // than once.
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    StatisticsTools.setClickEvent("1150201");
                }
            }
        });
        mETpicVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    StatisticsTools.setClickEvent("1150203");
                }
            }
        });

        // 获取图片验证码
        mImageLoader = new ImageLoader(this);
        // The image loader must exist before this view, which receives it, and before setAdv,
        // which also uses it.
        mPicVfyCodeView = new PicVerfifyCodeView(this, (ImageView) findViewById(R.id.img_verified), mETpicVerifyCode, mImageLoader, "1030234");

        contactCustomer = (TextView) findViewById(R.id.tv_contact_customer_service);
        contactCustomer.setOnClickListener(this);
        initCompanyRegisteView();
    }

    private void initCompanyRegisteView() {
        TextView companyRegisterView = (TextView) findViewById(R.id.tv_company_register);
        // "0" hides the company registration entry and "1" shows it and attaches the click
        // listener. Any other value leaves the view as the layout set it, with no click listener.
        String shareSwitchValue = SwitchManager.getInstance(LoginApplication.getAppInstance()).getSwitchValue("CIFCompMeber", "0");
        if ("0".equals(shareSwitchValue)) {
            companyRegisterView.setVisibility(View.GONE);
        } else if ("1".equals(shareSwitchValue)) {
            companyRegisterView.setVisibility(View.VISIBLE);
            companyRegisterView.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Disabling first and then resetting the check widget means a user returning to this
        // screen must redo the slider or retype the image code. The reset clears the slider token
        // or the typed code, and updateOkBtnState then recomputes from the cleared state.
        if (mBtnOK != null) {
            mBtnOK.setEnabled(false);
        }
        showVerifyCodeLayout(isNeedVerifyCode);
        updateOkBtnState();
    }

    /**
     * The reply is handled in onNetResult: any success hides verification, and any failure,
     * including a network error, shows it.
     */
    private void checkNeedVerifyCode() {
        CheckNeedVerifyCodeTask checkNeedVerifyCodeTask = new CheckNeedVerifyCodeTask();
        checkNeedVerifyCodeTask.setId(TASK_CHECK_NEED_VERIFY_CODE);
        executeNetTask(checkNeedVerifyCodeTask);
    }

    /**
     * Stores the flag, then shows at most one widget. The image branch clears the typed code,
     * which through verifyWatcher also clears isPicsVerifyEidted.
     */
    private void showVerifyCodeLayout(boolean isNeedVerifyCode) {
        this.isNeedVerifyCode = isNeedVerifyCode;
        if (isNeedVerifyCode) {
            if ("1".equals(verifyCodeSwitchValue)) {
                // 滑动解锁不展示图片验证码
                mPicVerifyCodeView.setVisibility(View.GONE);
                mSliderButton.setVisibility(View.VISIBLE);
                // 滑块重置
                mSliderButton.refreshToInitStatus();
                mSliderCode = "";
            } else {
                mPicVerifyCodeView.setVisibility(View.VISIBLE);
                mSliderButton.setVisibility(View.GONE);
                mPicVfyCodeView.refreshCheckImg();
                mETpicVerifyCode.setText("");
            }
        } else {
            mPicVerifyCodeView.setVisibility(View.GONE);
            mSliderButton.setVisibility(View.GONE);
        }
    }

    /**
     * With verification needed, switch "1", a valid number, slider token "abc" and the protocol
     * checked, the button is enabled; an empty token disables it. Without verification, only the
     * number and the protocol count.
     */
    protected void updateOkBtnState() {
        if (isNeedVerifyCode) {
            // 图片验证码和滑动解锁的结合 一种是要展示图片验证码 一种是要展示滑动解锁
            if (("0".equals(verifyCodeSwitchValue) && isAccoutEdited && isPicsVerifyEidted && isProtocolChecked)
                    || ("1".equals(verifyCodeSwitchValue) && isAccoutEdited && !TextUtils.isEmpty(mSliderCode) && isProtocolChecked)) {
                mBtnOK.setEnabled(true);
            } else {
                mBtnOK.setEnabled(false);
            }
        } else {
            // 得看账号对不对
            if (isAccoutEdited && isProtocolChecked) {
                mBtnOK.setEnabled(true);
            } else {
                mBtnOK.setEnabled(false);
            }
        }
    }

    /**
     * The number must be 1 followed by ten digits: "12345678901" passes, "1234567890" (ten digits)
     * fails.
     */
    TextWatcher accountWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            Pattern pMobile = Pattern.compile("^1\\d{10}$");
            isAccoutEdited = (!TextUtils.isEmpty(input) && pMobile.matcher(input).matches());
            updateOkBtnState();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    TextWatcher verifyWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            // Any non-empty text counts; the code's correctness is only checked when OK is tapped.
            isPicsVerifyEidted = !TextUtils.isEmpty(input);
            updateOkBtnState();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking shows a reminder toast and, through updateOkBtnState, disables OK.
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

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnOK)) {
            StatisticsTools.setClickEvent("1150204");
            // getVerifyCode validates again here, because the button state alone does not
            // guarantee the current input.
            getVerifyCode();
        } else if (v.equals(regetPicVerifyCode)) {
            // 重新获取验证码
            StatisticsTools.setClickEvent("1030234");
            // Loads a new image and clears the old typed code, so a stale code is not submitted
            // against the new image.
            mPicVfyCodeView.refreshCheckImg();
            mETpicVerifyCode.setText("");
        } else if (v.getId() == R.id.tv_company_register) {
            // 企业注册点击
            StatisticsTools.setClickEvent("1030231");
            // Company registration opens as a web page rather than a native screen.
            String url = SuningUrl.REG_SUNING_COM + "wap/companystep1_show1.do";
            LoginBaseIntent intent = new LoginBaseIntent(this);
            intent.toWebview(url);
        } else if (v.getId() == R.id.tv_contact_customer_service) {
            // 拨打客户电话
            String phoneNum = "4001234567";
            // ACTION_DIAL only opens the dialer with the number filled in and places no call. The
            // resolveActivity check skips startActivity on devices with no dialer, which would
            // otherwise throw.
            Intent intentCall = new Intent(Intent.ACTION_DIAL);
            intentCall.setData(Uri.parse("tel:" + phoneNum));
            if (intentCall.resolveActivity(getPackageManager()) != null) {
                startActivity(intentCall);
            }
        }
    }

    private void getVerifyCode() {
        // The checks run in order: empty number, number format, then the chosen verification; the
        // first failure shows a toast and sends nothing.
        mAccount = mEtAccount.getText().toString();
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        if (TextUtils.isEmpty(mAccount)) {
            displayToast(R.string.hotelbook_info_linker_phone_null_check);
        } else if (!pattern.matcher(mAccount).matches()) {
            displayToast(R.string.hotelbook_info_linker_phone_check);
        } else {
            if (isNeedVerifyCode && "0".equals(verifyCodeSwitchValue)) {
                // When the image code check reports false, nothing is sent.
                if (!mPicVfyCodeView.checkImgCode()) {
                    return;
                }
            } else if (isNeedVerifyCode && "1".equals(verifyCodeSwitchValue) && TextUtils.isEmpty(mSliderCode)) {
                displayToast(R.string.act_login_slide_to_right);
                return;
            }

            // The first attempt passes isSend false; true is passed only after the user confirms
            // in one of the dialogs.
            sendRequest(false);
        }

    }

    /**
     * isOnlineExist selects the behaviour of the positive button. For an online account it returns
     * the number to the caller with RESULT_ONLINE_EXIST and finishes; for an offline account it
     * resends with isSend true. The negative button only logs an event.
     */
    private void showErrorDialog(boolean isOnlineExist, String msg, String posText) {
        View.OnClickListener negListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnlineExist) {
                    StatisticsTools.setClickEvent("1150211");
                } else {
                    StatisticsTools.setClickEvent("1150209");
                }
            }
        };
        View.OnClickListener posListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnlineExist) {
                    StatisticsTools.setClickEvent("1150210");
                    Intent data = new Intent();
                    data.putExtra("account", mAccount);
                    setResult(LoginConstants.RESULT_ONLINE_EXIST, data);
                    finish();
                } else {
                    sendRequest(true);
                    StatisticsTools.setClickEvent("1150208");
                }
            }
        };
        displayDialog(null, msg, false, getText(R.string.app_dialog_cancel), R.color.white, negListener, posText, R.color.login_tab_select_line, posListener);
    }

    /**
     * Does nothing when no number was captured. The positive button returns the number with
     * RESULT_CANCELED and finishes; the negative button resends with isSend true.
     */
    private void showCanGrapDialog() {
        if (!TextUtils.isEmpty(mAccount)) {
            View.OnClickListener posListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("account", mAccount);
                    setResult(RESULT_CANCELED, data);
                    finish();
                }
            };
            View.OnClickListener negListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRequest(true);
                }
            };
            displayDialog(null, getString(R.string.register_grap_dialog_title_1), false, getString(R.string.register_grap_anyway), R.color.white, negListener,
                    getString(R.string.register_jump2logon), R.color.login_tab_select_line, posListener);
        }
    }

    /**
     * The positive button opens the union login page; the negative button only logs an event.
     */
    private void showEppErrorDialog(String msg, String posText) {
        View.OnClickListener negListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1030233");
            }
        };
        View.OnClickListener posListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1030232");
                yfbLoginClicked();
            }
        };
        displayDialog(null, msg, false, getText(R.string.app_dialog_cancel), R.color.white, negListener, posText, R.color.login_tab_select_line, posListener);
    }

    private void yfbLoginClicked() {
        // Builds an authorize URL whose redirect points back to the login endpoint. Nothing opens
        // unless the application supplies a web view class name.
        String url = SuningUrl.PAYPASSPORT_SUNING_COM + "ids/oauth20/authorize?client_id=YOUR_CLIENT_ID&" + "response_type=code&redirect_uri=" + SuningUrl.PASSPORT_SUNING_COM + "ids%2Flogin%3Foauth_provider%3DEppProvider%26rememberMe%3Dtrue%26agentType%3Dwap&state=state&theme=wap";
        if (LoginApplication.getInstance().getWebViewClass() != null) {
            Intent intent = new Intent();
            intent.setClassName(Register1Activity.this, LoginApplication.getInstance().getWebViewClass());
            intent.putExtra("background", url);
            startActivityForResult(intent, REQUEST_YFB_UNION_LOGON);
        }
    }

    /**
     * Builds one task per mode. Slider mode with a token passes the token and the literal
     * "siller". Image mode re-runs checkImgCode and stores the code and uuid in fields that
     * go2Register2 later forwards. Without verification only the number is sent; any other case
     * leaves the task null.
     */
    private void sendRequest(boolean isSend) {
        CheckAndSendNewTask checkAndSendNewTask = null;
        if (isNeedVerifyCode) {
            if ("1".equals(verifyCodeSwitchValue) && !TextUtils.isEmpty(mSliderCode)) {
                checkAndSendNewTask = new CheckAndSendNewTask(mAccount, "REG_NORMAL_EPP", isSend, mSliderCode, "siller");
            } else if ("0".equals(verifyCodeSwitchValue) && mPicVfyCodeView.checkImgCode()) {
                mPicVerifyCode = mETpicVerifyCode.getText().toString();
                uuid = mPicVfyCodeView.getUuid();
                checkAndSendNewTask = new CheckAndSendNewTask(mAccount, "REG_NORMAL_EPP", isSend, mPicVerifyCode, uuid);

            }
        } else {
            checkAndSendNewTask = new CheckAndSendNewTask(mAccount, "REG_NORMAL_EPP", isSend);
        }
        // 验证码不满足条件时不发请求
        if (checkAndSendNewTask == null) {
            return;
        }
        checkAndSendNewTask.setId(TASK_SEND_AND_CHECK);
        executeNetTask(checkAndSendNewTask);
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Each task id has its own branch; a reply with any other id is ignored.
        if (task.getId() == TASK_CHECK_NEED_VERIFY_CODE) {
            if (result.isSuccess()) {
                showVerifyCodeLayout(false);
            } else {
                showVerifyCodeLayout(true);
            }
        } else if (task.getId() == TASK_SEND_AND_CHECK) {
            if (result.isSuccess()) {
                go2Register2();
            } else {
                // Error codes not listed below are ignored, with no message.
                switch (result.getErrorCode()) {
                    case SuningNetError.ERROR_TYPE_NETWORK:// 网络异常
                        displayToast(R.string.act_cart1_network_error);
                        break;
                    case CheckAndSendNewTask.REGISTER_CHECK_PHONE_EXSIT_OFFLINE:// 提示线下存在该账号
                        showErrorDialog(false, getResources().getString(R.string.register_phone_exist_offline), getResources().getString(R.string.register_continue_more));
                        break;
                    case CheckAndSendNewTask.REGISTER_CHECK_PHONE_EXSIT_ONLINE: // 已注册提示
                        showErrorDialog(true, getResources().getString(R.string.register_phone_registered), getResources().getString(R.string.register_jump2logon));
                        break;
                    case CheckAndSendNewTask.REGISTER_CHECK_PHONE_CAN_GRAP: // 可以抢购提示
                        showCanGrapDialog();
                        break;
                    case CheckAndSendNewTask.MSG_REGISTER_GET_CODE_FAIL: // 重新获取图形验证码。
                        String msg = result.getErrorMessage();
                        dealGetCodeFail(msg);
                        break;
                    case CheckAndSendNewTask.MSG_REGISTER_EPP_EXIST: // 弹框提示 走epp账号登录
                        showEppErrorDialog(getResources().getString(R.string.act_register_epp_exist), getResources().getString(R.string.union_login));
                        break;
                    case CheckAndSendNewTask.MSG_PIC_CODE_ERROR: // 刷新验证码
                        // Forcing verification on also resets the widget, so the user must redo
                        // the slide or retype a fresh image code before OK is enabled again.
                        showVerifyCodeLayout(true);
                        // 弹出提示
                        if (isNeedVerifyCode && "0".equals(verifyCodeSwitchValue)) {
                            displayToast(R.string.get_voice_verify_code_pic_code_error);
                        } else if (isNeedVerifyCode && "1".equals(verifyCodeSwitchValue)) {
                            displayToast(R.string.get_voice_verify_code_siller_code_error);
                        }

                        updateOkBtnState();
                        break;
                }
            }
        }
    }

    /**
     * Shows the server message when there is one, then resets whichever check is active so the
     * next attempt uses a fresh image or slide.
     */
    private void dealGetCodeFail(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            displayToast(msg);
        }
        // 重新获取图片验证码
        if (isNeedVerifyCode && "0".equals(verifyCodeSwitchValue)) {
            mPicVfyCodeView.refreshCheckImg();
            mETpicVerifyCode.setText("");
        } else if (isNeedVerifyCode && "1".equals(verifyCodeSwitchValue)) {
            // 刷新滑动解锁失败的状态
            mSliderButton.refreshToInitStatus();
            mSliderCode = "";
        }
    }

    /**
     * The extras tell the next step which check was used: uuid and code come from the image
     * fields, or "siller" and the slider token. Without verification only the number is sent.
     */
    private void go2Register2() {
        displayToast(R.string.login_alreadySendVerificationCode);
        Intent to = new Intent(this, Register2Activity.class);
        to.putExtra("mAccount", mAccount);
        if (isNeedVerifyCode && "0".equals(verifyCodeSwitchValue)) {
            to.putExtra("uuid", uuid);
            to.putExtra("code", mPicVerifyCode);
            to.putExtra("verifycodetype", "0");
        } else if (isNeedVerifyCode && "1".equals(verifyCodeSwitchValue)) {
            to.putExtra("uuid", "siller");
            to.putExtra("code", mSliderCode);
            to.putExtra("verifycodetype", "1");
        }
        startActivityForResult(to, REQUEST_MOBILE_LOGON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are acted on. Request code 2 finishes without setting a result;
        // the other two codes forward the child's data to the caller.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_MOBILE_LOGON) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == 2) {
                finish();
            } else if (requestCode == REQUEST_YFB_UNION_LOGON) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the image loader once the activity is torn down.
        mImageLoader.destory();
    }

}
