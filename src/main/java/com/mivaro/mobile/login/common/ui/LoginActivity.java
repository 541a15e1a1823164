/*
 * Drives the login screen: account-and-password login and, when a remote switch shows a tab strip,
 * phone login with an SMS or voice code, plus third-party login through WeChat, QQ and a YFB web
 * authorization. Input listeners keep per-field "edited" flags and the current tab in fields, and
 * updateLogonBtnState recomputes the login button from them after every change. Network work runs
 * as tasks whose ids are dispatched in onResult, while password and token logins go through the
 * user service and return in onLoginResult. A need-verify query decides per tab whether a picture
 * code or a slider is required, and showVerifyCodeLayout reveals the matching widget. Results from
 * registration, binding and web screens come back through onActivityResult and backToLogon, which
 * can refill fields and log in automatically.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.event.EventBus;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.gif.GifImageView;
import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginBaseIntent;
import com.mivaro.mobile.login.LoginConstants;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.dao.LoginHistoryDao;
import com.mivaro.mobile.login.common.dao.LoginPhoneHistoryDao;
import com.mivaro.mobile.login.common.model.LoginHistory;
import com.mivaro.mobile.login.common.model.LoginPhoneHistory;
import com.mivaro.mobile.login.common.task.NeedVerifyCodeTask;
import com.mivaro.mobile.login.common.task.SendPhoneVerifyCodeTask;
import com.mivaro.mobile.login.common.task.SendVoiceVerifyCodeTask;
import com.mivaro.mobile.login.common.task.VerifyCodeLoginTask;
import com.mivaro.mobile.login.custom.CustomDialog;
import com.mivaro.mobile.login.custom.PicVerfifyCodeView;
import com.mivaro.mobile.login.custom.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.login.custom.verificationCode.SMSContent;
import com.mivaro.mobile.login.custom.view.CustomAccountView;
import com.mivaro.mobile.login.custom.view.CustomAccountView.LoginAccountListener;
import com.mivaro.mobile.login.custom.view.CustomAccountView.LoginPhoneListener;
import com.mivaro.mobile.login.custom.view.CustomPasswordView;
import com.mivaro.mobile.login.custom.view.CustomPasswordView.LoginPasswordListener;
import com.mivaro.mobile.login.custom.view.CustomPhoneVerifyCodeView;
import com.mivaro.mobile.login.custom.view.CustomPhoneVerifyCodeView.LoginPhoneVerifyCodeListener;
import com.mivaro.mobile.login.custom.view.CustomPicVerifyCodeView;
import com.mivaro.mobile.login.custom.view.CustomPicVerifyCodeView.LoginAccountPicVerifyCodeListener;
import com.mivaro.mobile.login.custom.view.CustomPicVerifyCodeView.LoginPhonePicVerifyCodeListener;
import com.mivaro.mobile.login.register.ui.Register1Activity;
import com.mivaro.mobile.login.register.ui.RegisterPasswordActivity;
import com.mivaro.mobile.login.register.ui.RegisterVoiceVerifycodeDialog;
import com.mivaro.mobile.login.register.util.Jni;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.unionLogin.task.UnionLoginTask;
import com.mivaro.mobile.login.unionLogin.ui.UnionLogonBindPhoneActivity1;
import com.mivaro.mobile.login.unionLogin.ui.UnionLogonBindYFBPhoneActivity1;
import com.mivaro.mobile.login.util.TimesUtils;
import com.mivaro.mobile.login.webview.WebViewActivity;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.utils.shareUtil.ShareUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements LoginCallback to receive onLoginResult from the user service, and OnResultListener so
 * that every task this screen starts reports back through the single onResult method.
 */
public class LoginActivity extends LoginBaseActivity implements UserService.LoginCallback,
        SuningNetTask.OnResultListener {
    public static final int NUM_11 = 11;
    public static final int NUM_20 = 20;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The AUTHEN
     * values below double as message codes for authHandler, and all values from 0 to 9 are
     * distinct so neither use is confused with another.
     */
    public static final int REQUEST_RESIGTER = 0;
    public static final int REQUEST_RESETPWD = 1;
    public static final int REQUEST_MERGER_CARD = 2;
    public static final int REQUEST_UNION_LOGON = 3;

    /**
     * Message codes for authHandler: the SUCCESS variants carry the authorization code as msg.obj
     * and trigger a union login, while the FAIL variants only cause the loading view to be hidden.
     */
    public static final int REQUEST_WX_AUTHEN_SUCCESS = 4;
    public static final int REQUEST_WX_AUTHEN_FAIL = 5;
    public static final int REQUEST_YFB_UNION_LOGON = 6;
    public static final int REQUEST_YFB_AUTHEN_SUCCESS = 7;
    public static final int REQUEST_YFB_AUTHEN_FAIL = 8;

    public static final int REQUEST_REGISTER_PHONE_LOGON = 9;

    /**
     * Ids stamped on each network task before execute(); onResult switches on them to route the
     * shared callback to the matching result handler.
     */
    private static final int TASK_ID_NEEDVERIFY = 101;
    private static final int TASK_ID_UNIONLOGIN = 102;
    private static final int TASK_ID_VERIFYCODELOGIN = 103;
    private static final int TASK_ID_SENDPHONEVERIFYCODE = 104;
    private static final int TASK_ID_SENDVOICEVERIFYCODE = 105;

    /**
     * 邮箱地址组
     */
    private static final String[] mailArray = new String[]{"qq.com", "163.com", "126.com", "sina.com", "sohu.com"};
    /**
     * 邮箱地址组
     */
    private static final String[] allMailArray = new String[]{"qq.com", "163.com", "126.com", "sohu.com", "sina.com",
            "hotmail.com", "foxmail.com", "139.com", "189.cn", "tom.com", "hotmail.com.cn", "sina.cn", "vip.qq.com",
            "vip.sina.com", "vip.163.com", "wo.com.cn", "21cn.com", "yeah.net", "netease.com"};

    /**
     * Account-tab widgets: the account and password inputs, plus a picture-code row and a slider,
     * of which at most one is shown when the server asks for verification.
     */
    private CustomAccountView mAccountView;
    private CustomPasswordView mPasswordView;
    private CustomPicVerifyCodeView mAccountPicVerifyCodeView;
    private View mAccountPicVerifyCodeLine;
    private SlidingButtonLayout mAccountSliderButton;

    /**
     * Phone-tab widgets. mContent is the SMS helper bound to the code input; it is created in
     * initPhoneVerifyCodeUi and released in onDestroy.
     */
    private CustomAccountView mPhoneView;
    private CustomPicVerifyCodeView mPhonePicVerifyCodeView;
    private View mPhonePicVerifyCodeLine;
    private SlidingButtonLayout mPhoneSliderButton;
    private CustomPhoneVerifyCodeView mPhoneVerifyCodeView;
    private SMSContent mContent;

    /**
     * Controllers that load and check picture codes, one per tab. initData builds them around the
     * image and input views of the two picture-code rows and gives both the same uuid.
     */
    private PicVerfifyCodeView mAccountPicVfyCodeView;
    private PicVerfifyCodeView mPhonePicVfyCodeView;

    private Button mLogonBtn;
    private View mLoginTabAccountPasswordLine;//帐号密码登录tab下的line
    private View mLoginTabIdentifyingCodeLine;//手机快速登录tab下的line
    private TextView mLoginTabAccountPasswordTv;//帐号密码登录tab
    private TextView mLoginTabIdentifyingCodeTv;//手机快速登录tab
    private RelativeLayout mLoginTabLayout;//登录tab布局
    private RelativeLayout mLoginTabAccountPasswordLayout;//帐号密码登录布局
    private RelativeLayout mLoginTabIdentifyingCodeLayout;//手机快速登录布局
    private LinearLayout mLoginAccountPasswordLayout;//帐号密码登录部分
    private LinearLayout mLoginIdentifyingCodeLayout;//手机快速登录部分

    /**
     * Latest text read from the inputs. Listeners and the confirm methods refresh these before
     * use, and after a successful login mAccount or mPhone is saved to history.
     */
    private String mAccount;
    private String mPassword;
    private String mCheckCode;
    private String mPhone;
    /**
     * Offsets reported by each slider after a finished drag. An empty or null value means the
     * slider has not been completed since it was last reset in showVerifyCodeLayout.
     */
    private String mAccountSliderCode;
    private String mPhoneSliderCode;
    /**
     * Coupon ticket copied from a returned intent in backToLogon and handed to AfterLogin on
     * success; the epp values go to RegisterLoginActivity after a registration.
     */
    private String couponTicket;
    private String eppUrl, eppUrlB, eppToken;
    private ImageLoader mImageLoader;

    /**
     * Adapters and popups for the two history drop-downs. They are created by the first
     * global-layout callback, so the choose handlers depend on that callback having already run.
     */
    private ArrayAdapter<String> mAccountChooseAdapter;
    private ArrayAdapter<String> mPhoneChooseAdapter;
    private PopupWindow mPWAccountChoose;
    private PopupWindow mPWPhoneChoose;
    private List<LoginHistory> mLoginHistoryList;
    private List<LoginPhoneHistory> mLoginPhoneHistoryList;

    /**
     * Username lists backing the two history ArrayAdapters. The refresh methods clear and refill
     * these same lists in place, so the adapters see the new content after notifyDataSetChanged.
     */
    private List<String> mLoginIdList;
    private List<String> mLoginPhoneList;
    /**
     * Autocomplete adapters: the account one receives history matches plus mail-domain
     * completions, the phone one receives history matches only.
     */
    private MailAdapter mailAdapter;
    private MailAdapter phoneAdapter;
    /**
     * True until the matching history popup has been created. The first global-layout callback
     * builds the popup and clears the flag, and later callbacks only refresh it.
     */
    private boolean isAccountShowPop = true;
    private boolean isPhoneShowPop = true;
    /**
     * Minimum password length checked by confirmLogin; the upper limit of 20 characters is checked
     * inline there.
     */
    private int pwdMinLen = 6;
    /**
     * Set when registration returns a result. It lets a slider-mode login go out without a drag,
     * suppresses failure feedback until the success screen is started, and is passed to
     * AfterLogin.
     */
    private boolean isSucessFromRegister = false;
    /**
     * Server answers from the need-verify query, kept separately per tab. Together with the two
     * slide flags they choose between a picture code, a slider or no verification.
     */
    private boolean isAccountNeedVerifyCode = false;
    private boolean isPhoneNeedVerifyCode = false;
    /**
     * Guards the start of RegisterLoginActivity in onActivityResult so that it happens at most
     * once per activity instance.
     */
    private boolean hasEnterSuccess = false;

    /**
     * Database helper taken from the application; every history DAO in this screen is built on it.
     */
    private SuningDBHelper databaseHelper;
    /**
     * 标记两个账号输入框的邮箱扩展是否初始化完成
     */
    private boolean isAccountMailSetup = false;
    /**
     * Set by the phone field's layout callback. Suggestion lists are filled earlier, but the
     * drop-down is only shown once the matching flag is true.
     */
    private boolean isPhoneMailSetup = false;

    /**
     * 记录输入框是否有被编辑过
     */
    private boolean isAccoutEdited = false;
    /**
     * Each flag is true while its field is non-empty. updateLogonBtnState combines them, and the
     * send-code validation chains read the phone-side ones.
     */
    private boolean isPasswordEdited = false;
    private boolean isVerifyEdited = false;
    private boolean isPhoneEdited = false;
    private boolean isPicVerifyEdited = false;
    private boolean isPhoneVerifyEdited = false;

    private TextView memberCardTv;
    private TextView tvforgetPassword;
    private TextView quickRegisterTv;

    /**
     * QQ SDK instance created on the first QQ login click and reused afterwards; onDestroy drops
     * the reference.
     */
    private Tencent mTencent;
    private final String TECENT_APP_ID = "YOUR_QQ_APP_ID";

    private LinearLayout mUnionLoginLayout;
    /**
     * Remote switch values read in getSwitchValue. initUnionLogonView combines them with
     * installed-app checks to decide which third-party icons to build.
     */
    private boolean showWXLogin = false;
    private boolean showQQLogin = false;
    private boolean showYFBLogin = false;
    /**
     * isSuccessFromUnion is set when the binding screen returns OK and is consumed by backToLogon.
     * isToRister is true when the caller asked to open registration directly.
     */
    private boolean isSuccessFromUnion, isToRister = false;

    private String targetUrl;
    /**
     * Counts failures of login fail type 1009. From the second such failure on, a dialog replaces
     * the toast.
     */
    private int pwdErrCount = 0;
    /**
     * Current tab. Many handlers branch on it, including need-verify results, which are stored for
     * whichever tab is active when they arrive.
     */
    private boolean isAccountPasswordLogin = true;
    /**
     * Value of the "logintabmes" switch. Only "1" shows the tab strip and offers phone login in
     * the wrong-password dialog.
     */
    private String swLoginTab = "0";
    private boolean isAccountUseSlideVerifycode, isPhoneUseSlideVerifycode;
    /**
     * Voice-code widgets. The entry view offers the voice call, the success view plays the dialing
     * animation.
     */
    private GifImageView dialingIcon;
    private TextView voiceVerifyCodeTv;
    private LinearLayout voiceVerifyCodeView;
    private LinearLayout voiceVerifyCodeViewSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.page_logon);
        // Pan mode shifts the window when the keyboard opens rather than resizing the form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        databaseHelper = LoginApplication.getInstance().getDatabaseHelper();
        // Order matters: initListener uses the views found by the three init methods and initTab,
        // initData wires the adapters and picture-code controllers that the listeners use later,
        // and prepareLogonData runs last so intent data lands in a fully wired form.
        initAccountPasswordUi();
        initPhoneVerifyCodeUi();
        initTab();
        initCommonUi();
        initListener();
        initData();
        prepareLogonData();
    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        mLoginTabLayout = (RelativeLayout) findViewById(R.id.layout_logon_tab);
        mLoginTabAccountPasswordLayout = (RelativeLayout) findViewById(R.id.layout_account_password);
        mLoginTabAccountPasswordTv = (TextView) findViewById(R.id.tv_account_password);
        mLoginTabAccountPasswordLine = findViewById(R.id.v_account_password);
        mLoginTabIdentifyingCodeLayout = (RelativeLayout) findViewById(R.id.layout_identifying_code);
        mLoginTabIdentifyingCodeTv = (TextView) findViewById(R.id.tv_identifying_code);
        mLoginTabIdentifyingCodeLine = findViewById(R.id.v_identifying_code);
        mLoginAccountPasswordLayout = (LinearLayout) findViewById(R.id.layout_account_password_ll);
        mLoginIdentifyingCodeLayout = (LinearLayout) findViewById(R.id.layout_identifying_code_ll);
        // The "logintabmes" switch defaults to "0". Only "1" shows the tab strip; otherwise
        // nothing else calls updateLoginTab(false), so the screen stays on account and password
        // login.
        swLoginTab = SwitchManager.getInstance(this).getSwitchValue("logintabmes", "0");
        if ("1".equals(swLoginTab)) {
            mLoginTabLayout.setVisibility(View.VISIBLE);
            mLoginTabAccountPasswordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1040306");
                    // Passing true selects the account tab; updateLoginTab also recomputes the
                    // login button.
                    updateLoginTab(true);
                }
            });
            mLoginTabIdentifyingCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateLoginTab(false);
                }
            });
        } else {
            mLoginTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化帐号密码组件部分
     */
    private void initAccountPasswordUi() {
        mAccountView = (CustomAccountView) findViewById(R.id.login_account);
        mAccountView.setAccountViewUi(1);
        mPasswordView = (CustomPasswordView) findViewById(R.id.login_password);
        mPasswordView.setPasswordViewUi(1);

        mAccountPicVerifyCodeView = (CustomPicVerifyCodeView) findViewById(R.id.login_account_pic_verifycode);
        mAccountPicVerifyCodeView.setPicVerifyCodeViewUi(1);
        mAccountPicVerifyCodeLine = findViewById(R.id.login_account_pic_verifycode_line);
        mAccountSliderButton = (SlidingButtonLayout) findViewById(R.id.account_sliding_layout);
    }

    /**
     * 初始化手机快速登录组件部分
     */
    private void initPhoneVerifyCodeUi() {
        mPhoneView = (CustomAccountView) findViewById(R.id.login_phone);
        mPhoneView.setAccountViewUi(2);
        // A threshold of 1 makes the phone autocomplete react from the first typed digit.
        mPhoneView.getActvAccount().setThreshold(1);
        mPhonePicVerifyCodeView = (CustomPicVerifyCodeView) findViewById(R.id.login_phone_pic_verifycode);
        mPhonePicVerifyCodeView.setPicVerifyCodeViewUi(2);
        mPhonePicVerifyCodeLine = findViewById(R.id.login_phone_pic_verifycode_line);
        mPhoneSliderButton = (SlidingButtonLayout) findViewById(R.id.phone_sliding_layout);
        mPhoneVerifyCodeView = (CustomPhoneVerifyCodeView) findViewById(R.id.login_phone_verifycode);
        mPhoneVerifyCodeView.setPhoneVerifyCodeViewUi(1);
        // The SMS helper gets a Handler created on the UI thread and the code input.
        // onActivityCreate here is paired with onActivityDestroy in onDestroy.
        mContent = new SMSContent(new Handler(), this, mPhoneVerifyCodeView.getEtPhoneCheckCode());
        mContent.onActivityCreate();

        //语音验证码组件
        voiceVerifyCodeView = (LinearLayout) findViewById(R.id.get_voice_verifycode_view);
        voiceVerifyCodeViewSuccess = (LinearLayout) findViewById(R.id.get_voice_verifycode_view_success);
        dialingIcon = (GifImageView) findViewById(R.id.register_dialing_icon);
        voiceVerifyCodeTv = (TextView) findViewById(R.id.tv_get_voice_code);
        // Same validation chain as the SMS send button: the first failing check shows a toast. The
        // request is sent only if the phone is present and legal and either no verification is
        // required, a typed picture code passes checkImgCode, or a slider offset exists. If none
        // of those final conditions hold, nothing is sent and no toast is shown here.
        voiceVerifyCodeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1040302");
                // Example: with verification required in slider mode and no drag yet, the chain
                // stops at the slide toast. After a drag, mPhoneSliderCode is non-empty and the
                // last condition sends the voice request.
                if (!isPhoneEdited) {
                    displayToast(R.string.act_phone_get_verify_code_error);
                } else if (!isLegalPhone(mPhone)) {
                    displayToast(R.string.register_right_phone_number);
                } else if (isPhoneNeedVerifyCode
                        && (!isPicVerifyEdited && !isPhoneUseSlideVerifycode)) {
                    displayToast(R.string.act_phone_get_verify_code_error1);
                } else if (isPhoneNeedVerifyCode
                        && TextUtils.isEmpty(mPhoneSliderCode) && isPhoneUseSlideVerifycode) {
                    displayToast(R.string.act_login_slide_to_right);
                } else if ((!isAccountPasswordLogin && isPhoneEdited && !isPhoneNeedVerifyCode)
                        || (isPhoneEdited && isPicVerifyEdited && mPhonePicVfyCodeView.checkImgCode())
                        || (isPhoneEdited && !TextUtils.isEmpty(mPhoneSliderCode))) {
                    // 校验通过，发送获取验证码请求
                    sendVoiceVerifyCodeRequest();
                }
            }
        });
    }

    /**
     * Reads the whole asset into a buffer sized by available(). Any exception is logged and null
     * is returned, which showGif treats as no animation.
     */
    private byte[] getGif() {
        byte[] fileBuffer;
        try {
            InputStream in = getAssets().open("register_dialing_white.gif");
            int length = in.available();
            fileBuffer = new byte[length];
            in.read(fileBuffer);
            in.close();
        } catch (Exception e) {
            SuningLog.e("may", e);
            return null;
        }

        return fileBuffer;
    }

    /**
     * Title used by the statistics framework for this page, taken from a string resource.
     */
    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.page_logon_static);
    }


    /**
     * 点击"用户登录"入口逻辑
     */
    private void prepareLogonData() {
        // Reads the optional extras loginId, targetUrl and toRegister. When toRegister is true,
        // registration opens at once; its result returns under REQUEST_RESIGTER, and a cancel then
        // finishes this screen as well.
        String logonId = null;
        if (getIntent().getExtras() != null) {
            logonId = getIntent().getExtras().getString("loginId");
            targetUrl = getIntent().getExtras().getString("targetUrl");
            isToRister = getIntent().getExtras().getBoolean("toRegister", false);
        }
        if (isToRister) {
            Intent intent = new Intent(this, Register1Activity.class);
            startActivityForResult(intent, REQUEST_RESIGTER);
        }
        // A login id passed by the caller replaces whatever the account field holds.
        if (!TextUtils.isEmpty(logonId)) {
            mAccountView.setAccountText(logonId);
        }
    }

    @Override
    public void onResume() {
        // Both history choosers are reloaded on every resume, before super.onResume, so they
        // reflect the database each time the screen returns.
        initChooseAccount();
        initChoosePhone();
        super.onResume();
        // A stored "is_Forget_Pwd_Login" flag closes this screen on resume and is then reset to
        // false, so it takes effect only once.
        if (SuningSP.getInstance().getPreferencesVal("is_Forget_Pwd_Login", false)) {
            finish();
            SuningSP.getInstance().putPreferencesVal("is_Forget_Pwd_Login", false);
        }
    }

    /**
     * 初始化帐号密码登录与手机快速登录共同部分
     */
    private void initCommonUi() {
        mLogonBtn = (Button) findViewById(R.id.btn_logon);
        // A positive style id from the application replaces the login button's text appearance;
        // zero or less keeps the layout's style.
        if (LoginApplication.getInstance().getLogonButtonStyle() > 0)
            mLogonBtn.setTextAppearance(this, LoginApplication.getInstance().getLogonButtonStyle());
        memberCardTv = (TextView) findViewById(R.id.tv_membercard);
        tvforgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
        quickRegisterTv = (TextView) findViewById(R.id.tv_quick_register);
        mUnionLoginLayout = (LinearLayout) findViewById(R.id.function_area_container);
        // Third-party login icons are built only for the EBUY and REDBABY login types; every other
        // type hides the whole area.
        if (LoginApplication.getInstance().getLoginType() == LoginApplication.EBUY
                || LoginApplication.getInstance().getLoginType() == LoginApplication.REDBABY) {
            mUnionLoginLayout.setVisibility(View.VISIBLE);
            initUnionLogonView();
        } else {
            mUnionLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mAccountView.setLoginAccountListener(new LoginAccountListener() {

            @Override
            public void accountChoose() {
                // Relies on accountGlobalLayoutChoose having created mPWAccountChoose. The arrow
                // turns up while the popup is open, and the popup's onDismiss turns it back down.
                if (!mPWAccountChoose.isShowing()) {
                    mAccountView.getIvChooseAccount().setImageResource(R.drawable.login_triangle_up_bg);
                    mPWAccountChoose.showAsDropDown(findViewById(R.id.login_account));
                }
                StatisticsTools.setClickEvent("1140111");
            }

            @Override
            public void accountGlobalLayout() {
                isAccountMailSetup = true;
            }

            @Override
            public void accountGlobalLayoutChoose() {
                // The first layout pass creates the popup at full screen width under the arrow
                // icon. Later passes only refill its list from mLoginHistoryList, which onResume
                // reloads.
                if (isAccountShowPop) {
                    initAccountPopWindow(mLoginHistoryList, getScreenWidth(), LayoutParams.WRAP_CONTENT,
                            mAccountView.getIvChooseAccount());
                    isAccountShowPop = false;
                } else {
                    refreshAccountPopWindow(mLoginHistoryList);
                }
            }

            @Override
            public void accountAfterTextChanged(Editable s) {
                // Suggestions are rebuilt only while the field has focus, so text set while the
                // field is unfocused does not open the drop-down.
                mAccount = mAccountView.getAccountText();
                isAccoutEdited = !TextUtils.isEmpty(s.toString());
                updateLogonBtnState();
                if (mAccountView.hasAccountFocus()) {
                    dealMailAndLoginHistory();
                }
            }

            @Override
            public void accountOnFocusChange(boolean hasFocus) {
                // Leaving the account field asks the server whether this account needs a picture
                // code or a slider; the answer arrives in dealNeedVerifyTaskResult.
                if (!hasFocus) {
                    // 请求后台获取是否显示验证码
                    requestNeedVerifyCode();
                } else {
                    // isFastDoubleClick throttles only the statistics event; the suggestion
                    // rebuild runs on every focus gain.
                    if (!TimesUtils.isFastDoubleClick()) {
                        StatisticsTools.setClickEvent("1140101");
                    }
                    dealMailAndLoginHistory();
                }
            }
        });

        mPasswordView.setLoginPasswordListener(new LoginPasswordListener() {

            @Override
            public void passwordAfterTextChanged(Editable s) {
                mPassword = mPasswordView.getPasswordText();
                isPasswordEdited = !TextUtils.isEmpty(s.toString());
                updateLogonBtnState();
            }

            @Override
            public void passworOnFocusChange(boolean hasFocus) {
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    StatisticsTools.setClickEvent("1140102");
                }
            }

            @Override
            public void passwordOnStateChanged(boolean isSelectLeft) {
                // isSelectLeft shows the password as clear text, otherwise it is masked. The
                // cursor is then moved to the end, because swapping the transformation method
                // resets the selection.
                if (isSelectLeft) {
                    mPasswordView.getEtPassword().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPasswordView.getEtPassword()
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mPasswordView.getEtPassword().setSelection(mPasswordView.getPasswordText().length());
            }
        });

        mAccountPicVerifyCodeView.setLoginAccountPicVerifyCodeListener(new LoginAccountPicVerifyCodeListener() {

            @Override
            public void accountPicVerifyCodeAfterTextChanged(Editable s) {
                isVerifyEdited = !TextUtils.isEmpty(s.toString());
                updateLogonBtnState();
            }

            @Override
            public void accountPicVerifyCodeOnFocusChange(boolean hasFocus) {
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    StatisticsTools.setClickEvent("1140103");
                }
            }
        });
        // The drag offset becomes the slider code sent with the login. Storing it can enable the
        // login button if the other fields are already filled.
        mAccountSliderButton.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public void onFinshDragDone(String offset) {
                mAccountSliderCode = offset;
                updateLogonBtnState();
            }
        });
        mPhoneView.setLoginPhoneListener(new LoginPhoneListener() {

            @Override
            public void phoneChoose() {
                // Like the account chooser, this needs the popup built by phoneGlobalLayoutChoose;
                // the arrow turns up while it is open.
                if (!mPWPhoneChoose.isShowing()) {
                    mPhoneView.getIvChooseAccount().setImageResource(R.drawable.login_triangle_up_bg);
                    mPWPhoneChoose.showAsDropDown(findViewById(R.id.login_phone));
                }
                StatisticsTools.setClickEvent("1140111");
            }

            @Override
            public void phoneGlobalLayout() {
                isPhoneMailSetup = true;
            }

            @Override
            public void phoneAfterTextChanged(Editable s) {
                mPhone = mPhoneView.getAccountText();
                // Unlike the account field, the phone field queries need-verify as soon as the
                // text is a legal 11-digit number, for example when the eleventh digit of
                // 13800000000 is typed, without waiting for focus loss.
                if (isLegalPhone(mPhone)) {
                    requestNeedVerifyCode();
                }
                isPhoneEdited = !TextUtils.isEmpty(s.toString());
                updateLogonBtnState();
                if (mPhoneView.hasAccountFocus()) {
                    dealPhoneLoginHistory();
                }
            }

            @Override
            public void phoneOnFocusChange(boolean hasFocus) {
                if (hasFocus) {
                    if (!TimesUtils.isFastDoubleClick()) {
                        StatisticsTools.setClickEvent("1140101");
                    }
                    dealPhoneLoginHistory();
                }
            }

            @Override
            public void phoneGlobalLayoutChoose() {
                // Mirrors the account popup: it is built once at full screen width, and later
                // layout passes refill it from mLoginPhoneHistoryList.
                if (isPhoneShowPop) {
                    initPhonePopWindow(mLoginPhoneHistoryList, getScreenWidth(), LayoutParams.WRAP_CONTENT,
                            mPhoneView.getIvChooseAccount());
                    isPhoneShowPop = false;
                } else {
                    refreshPhonePopWindow(mLoginPhoneHistoryList);
                }
            }
        });

        mPhonePicVerifyCodeView.setLoginPhonePicVerifyCodeListener(new LoginPhonePicVerifyCodeListener() {

            @Override
            public void phonePicVerifyCodeAfterTextChanged(Editable s) {
                isPicVerifyEdited = !TextUtils.isEmpty(s.toString());
                updateLogonBtnState();
            }

            @Override
            public void phonePicVerifyCodeOnFocusChange(boolean hasFocus) {
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    StatisticsTools.setClickEvent("1040305");
                }
            }
        });
        // The phone slider's offset is stored for the send-code and login requests, and the button
        // state is recomputed.
        mPhoneSliderButton.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public void onFinshDragDone(String offset) {
                StatisticsTools.setClickEvent("1040307");
                mPhoneSliderCode = offset;
                updateLogonBtnState();
            }
        });

        mPhoneVerifyCodeView.setLoginPhoneVerifyCodeListener(new LoginPhoneVerifyCodeListener() {
            @Override
            public void phoneVerifyCodeAfterTextChanged(Editable s) {
                // The typed SMS code is cached, and the edited flag feeds the phone-tab rule in
                // updateLogonBtnState.
                mCheckCode = mPhoneVerifyCodeView.getPhoneVerifyCodeText();
                isPhoneVerifyEdited = !TextUtils.isEmpty(s.toString());
                updateLogonBtnState();
            }

            // When every check passes, sendPhoneVerifyCodeRequest picks the SMS task variant that
            // matches the current verification mode.
            @Override
            public void phoneVerifyCodeSend() {
                StatisticsTools.setClickEvent("1040301");
                if (!isPhoneEdited) {
                    displayToast(R.string.act_phone_get_verify_code_error);
                } else if (!isLegalPhone(mPhone)) {
                    displayToast(R.string.register_right_phone_number);
                } else if (isPhoneNeedVerifyCode
                        && (!isPicVerifyEdited && !isPhoneUseSlideVerifycode)) {
                    displayToast(R.string.act_phone_get_verify_code_error1);
                } else if (isPhoneNeedVerifyCode
                        && TextUtils.isEmpty(mPhoneSliderCode) && isPhoneUseSlideVerifycode) {
                    displayToast(R.string.act_login_slide_to_right);
                } else if ((!isAccountPasswordLogin && isPhoneEdited && !isPhoneNeedVerifyCode)
                        || (isPhoneEdited && isPicVerifyEdited && mPhonePicVfyCodeView.checkImgCode())
                        || (isPhoneEdited && !TextUtils.isEmpty(mPhoneSliderCode))) {
                    // 校验通过，发送获取验证码请求
                    sendPhoneVerifyCodeRequest();
                }
            }

            @Override
            public void phoneVerifyCodeUpdateVoiceVerifyCodeViewTwentyFinished(int finishCount) {
                // Called by the code view's countdown. While the finish count is below 4, the
                // voice-code entry is offered; from 4 on, both voice views are hidden. Example: a
                // count of 3 shows the entry, a count of 4 hides it.
                if (finishCount < 4) {
                    voiceVerifyCodeView.setVisibility(View.VISIBLE);
                    voiceVerifyCodeViewSuccess.setVisibility(View.GONE);
                } else {
                    voiceVerifyCodeView.setVisibility(View.GONE);
                    voiceVerifyCodeViewSuccess.setVisibility(View.GONE);
                }
            }

            @Override
            public void phoneVerifyCodeUpdateVoiceVerifyCodeViewFinished(int finishCount) {
                // Only counts above 4 hide the voice views here; a count of exactly 4 leaves them
                // unchanged.
                if (finishCount > 4) {
                    voiceVerifyCodeView.setVisibility(View.GONE);
                    voiceVerifyCodeViewSuccess.setVisibility(View.GONE);
                }
            }
        });
        mLogonBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1140105");
                // Dispatches on the current tab: password login validates and calls the user
                // service, while phone login validates and starts VerifyCodeLoginTask.
                if (isAccountPasswordLogin) {
                    confirmLogin();
                } else {
                    checkVerifyCodeLogin();
                }
            }
        });

        memberCardTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                memberCardLogin();
            }
        });

        tvforgetPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1140107");
                // Clears the stored logonAccount preference before opening the forget-password
                // page in a web view. The wrong-password dialog in dealNormalLoginFail repeats the
                // same steps.
                SuningSP.getInstance().putPreferencesVal("logonAccount", "");
                String url = SuningUrl.AQ_SUNING_COM + "asc/wap/forgetpsw/show_1.do";
                loadUrl(url);
            }
        });

        quickRegisterTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1140106");
                // The registration result comes back under REQUEST_RESIGTER and can log the new
                // account in automatically.
                Intent intent = new Intent(LoginActivity.this, Register1Activity.class);
                startActivityForResult(intent, REQUEST_RESIGTER);
            }
        });
    }


    /**
     * 正则表达手机号
     */
    private boolean isLegalPhone(String phone) {
        // Accepts exactly 11 digits starting with 1: "13800000000" passes, while "1380000000" (10
        // digits) and "23800000000" fail. Null or empty input returns false before matching.
        Pattern pMobile = Pattern.compile("^1\\d{10}$");
        return !TextUtils.isEmpty(phone) && pMobile.matcher(phone).matches();
    }

    /**
     * 帐号密码登录和手机快速登录Tab
     */
    private void updateLoginTab(boolean isAccountPasswordCheck) {
        // Switches the visible section, the tab colours and the underline, then recomputes the
        // login button, because each tab has its own enable rule.
        isAccountPasswordLogin = isAccountPasswordCheck;
        if (isAccountPasswordLogin) {
            StatisticsTools.setClickEvent("1140114");
            mLoginAccountPasswordLayout.setVisibility(View.VISIBLE);
            mLoginIdentifyingCodeLayout.setVisibility(View.GONE);
            mLoginTabAccountPasswordTv.setTextColor(getResources().getColor(R.color.login_text_normal));
            mLoginTabAccountPasswordLine.setVisibility(View.VISIBLE);
            mLoginTabIdentifyingCodeTv.setTextColor(getResources().getColor(R.color.login_tab_unselect_text));
            mLoginTabIdentifyingCodeLine.setVisibility(View.GONE);
        } else {
            StatisticsTools.setClickEvent("1140115");
            mLoginAccountPasswordLayout.setVisibility(View.GONE);
            mLoginIdentifyingCodeLayout.setVisibility(View.VISIBLE);
            mLoginTabAccountPasswordTv.setTextColor(getResources().getColor(R.color.login_tab_unselect_text));
            mLoginTabAccountPasswordLine.setVisibility(View.GONE);
            mLoginTabIdentifyingCodeTv.setTextColor(getResources().getColor(R.color.login_text_normal));
            mLoginTabIdentifyingCodeLine.setVisibility(View.VISIBLE);
        }
        updateLogonBtnState();
    }

    /**
     * 验证码登录校验
     */
    private void checkVerifyCodeLogin() {
        // Rereads the phone and the SMS code from the views instead of trusting the cached fields.
        // Without network only a toast appears; otherwise the keyboard is hidden before
        // validation.
        mPhone = mPhoneView.getAccountText();
        mCheckCode = mPhoneVerifyCodeView.getPhoneVerifyCodeText();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (!isNetworkAvailable()) {
            showNetworkErrorToast();
        } else {
            if (inputMethodManager != null) {
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            Pattern pMobile = Pattern.compile("^1\\d{10}$");
            Matcher matcher = pMobile.matcher(mPhone);
            if (TextUtils.isEmpty(mPhone)) {
                displayToast(R.string.please_enter_email_or_tel);
            } else if (!matcher.matches()) {
                displayToast(R.string.register_right_phone_number);
            } else if (TextUtils.isEmpty(mCheckCode) || mCheckCode.length() < 6) {
                displayToast(R.string.pls_input_correct_code);
            } else {
                // When verification is required, the login carries either the picture-code uuid
                // and text (only if checkImgCode passes) or the fixed uuid "sillerVerifyCode" with
                // the slider offset. Otherwise all three verification arguments are empty strings.
                if (isPhoneNeedVerifyCode) {
                    if (!isPhoneUseSlideVerifycode) {
                        if (mPhonePicVfyCodeView.checkImgCode()) {
                            sendVerifyCodeLoginRequest(mPhone, mPhonePicVfyCodeView.getUuid(),
                                    mPhonePicVfyCodeView.getPicCode(), "", mCheckCode);
                        }
                    } else {
                        if (isPhoneUseSlideVerifycode && TextUtils.isEmpty(mPhoneSliderCode)) {
                            displayToast(R.string.act_login_slide_to_right);
                        } else {
                            sendVerifyCodeLoginRequest(mPhone, "sillerVerifyCode", "",
                                    mPhoneSliderCode, mCheckCode);
                        }
                    }
                } else {
                    sendVerifyCodeLoginRequest(mPhone, "", "", "", mCheckCode);
                }
            }

        }
    }

    /**
     * Sets up adapters, picture-code controllers and preference values. It must run after the init
     * methods, because it reads their views.
     */
    private void initData() {
        TextView tv = (TextView) findViewById(R.id.title);
        if (tv != null) {
            tv.setText(getString(R.string.upomp_bypay_loginactivity_userlogin));
        }
        mImageLoader = new ImageLoader(this);
        // Both autocomplete inputs get a MailAdapter with threshold 1. Each adapter's mList is
        // filled by dealMailAndLoginHistory or dealPhoneLoginHistory.
        mailAdapter = new MailAdapter(this);
        mAccountView.getActvAccount().setAdapter(mailAdapter);
        mAccountView.getActvAccount().setThreshold(1);

        // Each picture-code controller wraps its tab's image and input views and uses the scene id
        // "logonImg". The phone controller is given the account controller's uuid, so both start
        // with the same value.
        mAccountPicVfyCodeView = new PicVerfifyCodeView(this, mAccountPicVerifyCodeView.getIvPicCheckCode(),
                mAccountPicVerifyCodeView.getEtPicCheckCode(), mImageLoader);
        mAccountPicVfyCodeView.setSceneId("logonImg");
        phoneAdapter = new MailAdapter(this);
        mPhoneView.getActvAccount().setAdapter(phoneAdapter);
        mPhoneView.getActvAccount().setThreshold(1);
        mPhonePicVfyCodeView = new PicVerfifyCodeView(this, mPhonePicVerifyCodeView.getIvPicCheckCode(),
                mPhonePicVerifyCodeView.getEtPicCheckCode(), mImageLoader);
        mPhonePicVfyCodeView.setSceneId("logonImg");
        mPhonePicVfyCodeView.setUuid(mAccountPicVfyCodeView.getUuid());
        // The button stays disabled until updateLogonBtnState finds the required fields filled.
        mLogonBtn.setEnabled(false);

        // Resets several shared preference values every time the screen is created and records
        // that login has been entered.
        SuningSP.getInstance().putPreferencesVal("safescore_showtime", 0L);
        SuningSP.getInstance().putPreferencesVal("reduction_showtime", 0L);
        SuningSP.getInstance().putPreferencesVal("has_Enter_Login", true);
        SuningSP.getInstance().putPreferencesVal("invite_friend_barcode_url", "");
        SuningSP.getInstance().putPreferencesVal("cityMag", "");
    }

    /**
     * 请求后台获取是否显示验证码
     */
    private void requestNeedVerifyCode() {
        // Only the active tab's field is queried, and an empty field sends nothing. Every query
        // uses TASK_ID_NEEDVERIFY, so the result is applied to whichever tab is active when it
        // arrives.
        if (isAccountPasswordLogin) {
            mAccount = mAccountView.getAccountText();
            if (!TextUtils.isEmpty(mAccount)) {
                NeedVerifyCodeTask needVerifyCodeTask = new NeedVerifyCodeTask(mAccount);
                needVerifyCodeTask.setId(TASK_ID_NEEDVERIFY);
                needVerifyCodeTask.setOnResultListener(this);
                needVerifyCodeTask.execute();
            }
        } else {
            mPhone = mPhoneView.getAccountText();
            if (!TextUtils.isEmpty(mPhone)) {
                NeedVerifyCodeTask needVerifyCodeTask = new NeedVerifyCodeTask(mPhone);
                needVerifyCodeTask.setId(TASK_ID_NEEDVERIFY);
                needVerifyCodeTask.setOnResultListener(this);
                needVerifyCodeTask.execute();
            }
        }
    }

    /**
     * 根据输入状态更新登录按钮是否可用
     */
    private void updateLogonBtnState() {
        // Account tab: account and password are both non-empty, and either no verification is
        // needed, a picture code is typed, or a slider offset is stored. Phone tab: phone and SMS
        // code are both non-empty, with the same three alternatives. Example: on the account tab
        // with a slider required and both fields filled, the button stays off until the drag
        // callback stores an offset.
        if ((isAccountPasswordLogin && ((isAccoutEdited && isPasswordEdited && !isAccountNeedVerifyCode)
                || (isAccoutEdited && isPasswordEdited && isVerifyEdited)
                || (isAccoutEdited && isPasswordEdited && !TextUtils.isEmpty(mAccountSliderCode))))
                || ((!isAccountPasswordLogin && ((isPhoneEdited && !isPhoneNeedVerifyCode && isPhoneVerifyEdited)
                || (isPhoneEdited && isPicVerifyEdited
                && isPhoneVerifyEdited) || (isPhoneEdited && !TextUtils.isEmpty(mPhoneSliderCode) && isPhoneVerifyEdited))))) {
            mLogonBtn.setEnabled(true);
        } else {
            mLogonBtn.setEnabled(false);
        }
    }

    /**
     * logon history 及 邮箱扩展 处理
     */
    private void dealMailAndLoginHistory() {
        // Rebuilds the suggestion list from scratch on each call: history names containing the
        // input come first, then mail-domain completions. Input must start with a letter, digit,
        // underscore or hyphen and may contain only those plus "." and "@"; anything else leaves
        // the list empty.
        mailAdapter.mList.clear();
        String input = mAccountView.getAccountText();
        if (input.length() >= 1) {
            // 检查输入有效性
            String regex = "[\\w-][\\w.@-]*$";
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(input);
            if (!m.matches()) {
                return;
            }

            LoginHistoryDao loginDao = new LoginHistoryDao(databaseHelper);
            List<LoginHistory> loginHistoryList = loginDao.getContainsInputLoginHistory(input);
            int listSize = 0;
            if (loginHistoryList != null) {
                listSize = loginHistoryList.size();
            }
            for (int i = 0; i < listSize; i++) {
                LoginHistory loginHistory = loginHistoryList.get(i);
                mailAdapter.mList.add(loginHistory.getUsername());
            }
            // 生成邮箱扩展
            if (input.length() > 1 && input.contains("@") && !input.contains("@@")) {
                String[] arr = input.split("\\@");
                int size = arr.length;
                String mailStr;
                if (size < 2) {
                    // 生成除存在帐号之外的常用邮箱列表
                    for (int i = 0; i < 5; i++) {
                        mailStr = arr[0] + "@" + mailArray[i];
                        if (!mailAdapter.mList.contains(mailStr) && size == 1) {
                            mailAdapter.mList.add(input + mailArray[i]);
                        }
                    }
                } else if (size == 2) {
                    // 根据关联词生成邮箱列表
                    for (int i = 0; i < 19; i++) {
                        mailStr = arr[0] + "@" + allMailArray[i];
                        if (!mailAdapter.mList.contains(mailStr) && allMailArray[i].startsWith(arr[1])
                                && !allMailArray[i].equals(arr[1])) {
                            mailAdapter.mList.add(mailStr);
                        }
                    }
                }
            }
            // 执行自动补全和显示
            if (isAccountMailSetup) {
                // Showing waits for isAccountMailSetup, which the layout callback sets. Before
                // that, the list is filled but not displayed.
                mailAdapter.notifyDataSetChanged();
                mAccountView.getActvAccount().setDropDownAnchor(R.id.login_account_line);
                mAccountView.getActvAccount().showDropDown();
            }
        }
    }

    /**
     * Phone counterpart without domain completion: the input must be digits only, and history
     * entries containing it are offered. The drop-down is anchored to the same line view as the
     * account one.
     */
    private void dealPhoneLoginHistory() {
        phoneAdapter.mList.clear();
        String input = mPhoneView.getAccountText();
        if (input.length() >= 1) {
            // 检查输入有效性
            String regex = "^[0-9]*$";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(input);
            if (!m.matches()) {
                return;
            }
            LoginPhoneHistoryDao loginDao = new LoginPhoneHistoryDao(databaseHelper);
            List<LoginPhoneHistory> loginHistoryList = loginDao.getContainsInputLoginHistory(input);
            int listSize = 0;
            if (loginHistoryList != null) {
                listSize = loginHistoryList.size();
            }
            for (int i = 0; i < listSize; i++) {
                LoginPhoneHistory loginHistory = loginHistoryList.get(i);
                phoneAdapter.mList.add(loginHistory.getUsername());
            }
            if (isPhoneMailSetup) {
                phoneAdapter.notifyDataSetChanged();
                mPhoneView.getActvAccount().setDropDownAnchor(R.id.login_account_line);
                mPhoneView.getActvAccount().showDropDown();
            }
        }
    }

    /**
     * Builds up to three equal-width icons. WeChat and QQ need their package installed, their
     * switch on and a login type other than REDBABY; the YFB icon needs only its switch. Example:
     * WeChat installed and switched on, QQ missing and YFB off give itemsize 1, so the single item
     * fills the row.
     */
    private void initUnionLogonView() {
        getSwitchValue();
        int[] itemIcon;
        int[] itemTitle;

        itemIcon = new int[]{R.drawable.login_icon_wechat, R.drawable.login_icon_qq,
                R.drawable.login_icon_yfb};
        itemTitle = new int[]{R.string.union_logon_wechat, R.string.union_logon_qq,
                R.string.union_logon_yfb};
        boolean[] showOrHideIcons = new boolean[]{false, false, false};//微信，QQ，银付宝

        boolean[] appInstalled = isAppInstalled(new String[]{"com.tencent.mm",
                "com.tencent.mobileqq"});
        showOrHideIcons[0] = appInstalled[0];
        showOrHideIcons[1] = appInstalled[1];
        if (!showWXLogin) {
            showOrHideIcons[0] = false;
        }

        if (!showQQLogin) {
            showOrHideIcons[1] = false;
        }

        if (LoginApplication.getInstance().getLoginType() == LoginApplication.REDBABY) {
            showOrHideIcons[0] = false;
            showOrHideIcons[1] = false;
        }

        if (showYFBLogin) {
            showOrHideIcons[2] = true;
        }
        int itemsize = 0;
        for (boolean isShowed : showOrHideIcons) {
            if (isShowed) {
                itemsize++;
            }
        }
        LinearLayout unionLogonContainer = (LinearLayout) findViewById(R.id.ll_union_logon);
        // The weight sum equals the number of shown icons, and each item has width 0 with weight
        // 1, so the icons share the row equally.
        unionLogonContainer.setWeightSum(itemsize);
        LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params.gravity = Gravity.CENTER;
        for (int i = 0; i < itemIcon.length; i++) {
            LinearLayout unionLogonItem = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.item_logon_unionlogon, null);
            ImageView iconIV = (ImageView) unionLogonItem.findViewById(R.id.union_logon_icon_iv);
            TextView titleTV = (TextView) unionLogonItem.findViewById(R.id.union_logon_title_tv);
            titleTV.setTextSize(12);
            titleTV.setTextColor(getResources().getColor(R.color.pub_color_eighteen));
            if (showOrHideIcons[i]) {
                iconIV.setImageResource(itemIcon[i]);
                titleTV.setText(getString(itemTitle[i]));
                // The title string id is stored as the tag; unionLogonListener reads it back to
                // decide which login to start.
                unionLogonItem.setTag(itemTitle[i]);
                unionLogonItem.setOnClickListener(unionLogonListener);
                unionLogonContainer.addView(unionLogonItem, params);
            }
        }
    }

    /**
     * With no remote value, the defaults turn WeChat and QQ login on and YFB login off. Only the
     * exact string "1" enables a provider.
     */
    private void getSwitchValue() {
        String wxSwitch = SwitchManager.getInstance(LoginApplication.getAppInstance()).getSwitchValue("weixinLogin", "1");
        String qqSwitch = SwitchManager.getInstance(LoginApplication.getAppInstance()).getSwitchValue("QQLogin", "1");
        String yfbSwitch = SwitchManager.getInstance(LoginApplication.getAppInstance()).getSwitchValue("eppLogin", "0");
        showWXLogin = "1".equals(wxSwitch);
        showQQLogin = "1".equals(qqSwitch);
        showYFBLogin = "1".equals(yfbSwitch);
    }

    /**
     * Routes clicks by the tag set in initUnionLogonView. The zfb branch only records a click
     * event.
     */
    OnClickListener unionLogonListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int titleId = (Integer) v.getTag();
            if (titleId == R.string.union_logon_wechat) {
                wxLoginClicked();
            } else if (titleId == R.string.union_logon_qq) {
                qqLoginClicked();
            } else if (titleId == R.string.union_logon_yfb) {
                yfbLoginClicked();
                StatisticsTools.setClickEvent("1140113");
            } else if (titleId == R.string.union_logon_zfb) {
                StatisticsTools.setClickEvent("1140116");
            }
        }
    };

    /**
     * Receives the QQ SDK login outcome, both from mTencent.login and from the 11101 result
     * forwarded in onActivityResult.
     */
    private class QQLoginUiListener implements IUiListener {

        @Override
        public void onComplete(final Object response) {
            // In the "prd" environment, the response goes straight to go2UnionLogon. In other
            // environments, a non-cancelable single-button dialog shows the raw response and
            // proceeds only on confirm.
            if (SuningUrl.ENVIRONMENT.equals("prd")) {
                go2UnionLogon(response);
            } else {
                OnClickListener posListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        go2UnionLogon(response);
                    }
                };
                CustomDialog.Builder builder = new CustomDialog.Builder().setMessage(response.toString())
                        .setRightButton(getString(R.string.pub_confirm), posListener);
                builder.setCancelable(false);
                builder.setSingleBtn(true);
                showDialog(builder.create());
            }
        }

        @Override
        public void onError(UiError e) {
            // Both failure callbacks only remove the loading view shown by qqLoginClicked.
            hideLoadingView();

        }

        @Override
        public void onCancel() {
            hideLoadingView();
        }
    }

    /**
     * Expects a JSONObject and sends its "access_token" to UnionLoginTask under the provider
     * "AppQQProvider". optString yields an empty string when the key is absent, and any exception,
     * such as a failed cast, is logged and stops the login.
     */
    private void go2UnionLogon(Object response) {
        try {
            String code = ((JSONObject) response).optString("access_token");
            UnionLoginTask unionLoginTask = new UnionLoginTask(code, "AppQQProvider");
            unionLoginTask.setId(TASK_ID_UNIONLOGIN);
            unionLoginTask.setOnResultListener(this);
            unionLoginTask.execute();
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * Opens the member-card login page in a web view. It is used by its own link and by two
     * login-failure cases.
     */
    private void memberCardLogin() {
        StatisticsTools.setClickEvent("1140108");
        LoginBaseIntent intent = new LoginBaseIntent(this);
        intent.toWebview(SuningUrl.REG_SUNING_COM + "wap/offlinecardlogin.do");
    }

    /**
     * Receives authorization codes posted by the WeChat callback (after wxLoginClicked registers
     * it with the application) and by onActivityResult for codes from registration or the YFB web
     * page. The loading view is hidden first for every message; fail messages do nothing else.
     */
    @SuppressWarnings("boxing")
    private Handler authHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoadingView();
            switch (msg.what) {
                case REQUEST_WX_AUTHEN_SUCCESS:
                    final String code = (String) msg.obj;
                    // Same environment gate as QQ: outside "prd", the code is shown in a dialog
                    // and sent only after confirm.
                    if (SuningUrl.ENVIRONMENT.equals("prd")) {
                        sendWXLoginRequest(code);
                    } else {
                        OnClickListener posListener = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                sendWXLoginRequest(code);
                            }
                        };
                        CustomDialog.Builder builder = new CustomDialog.Builder().setMessage(code)
                                .setRightButton(getString(R.string.pub_confirm), posListener);
                        builder.setCancelable(false);
                        builder.setSingleBtn(true);
                        showDialog(builder.create());
                    }
                    break;
                case REQUEST_WX_AUTHEN_FAIL:
                    break;
                case REQUEST_YFB_AUTHEN_SUCCESS:
                    final String yfbCode = (String) msg.obj;
                    sendYFBLoginRequest(yfbCode);
                    break;
                case REQUEST_YFB_AUTHEN_FAIL:
                    break;
            }
        }
    };

    /**
     * The WeChat code goes to UnionLoginTask under "AppWeixinProvider". The loading view stays
     * until dealUnionLoginTaskResult or onLoginResult hides it.
     */
    private void sendWXLoginRequest(String code) {
        UnionLoginTask unionLoginTask = new UnionLoginTask(code, "AppWeixinProvider");
        unionLoginTask.setId(TASK_ID_UNIONLOGIN);
        unionLoginTask.setOnResultListener(this);
        unionLoginTask.execute();
        showLoadingView();
    }


    /**
     * 发送获取手机快速登录验证码请求
     */
    private void sendPhoneVerifyCodeRequest() {
        // Chooses the SMS task variant by mode: phone only, phone with picture uuid and code, or
        // phone with slider offset. If the picture code fails checkImgCode, the task stays null
        // and the method returns before showing the loading view.
        SendPhoneVerifyCodeTask mSendPhoneVerifyCodeTask = null;
        if (!isPhoneNeedVerifyCode) {
            mSendPhoneVerifyCodeTask = new SendPhoneVerifyCodeTask(mPhone);
        } else if (isPhoneNeedVerifyCode && !isPhoneUseSlideVerifycode) {
            if (mPhonePicVfyCodeView.checkImgCode()) {
                mSendPhoneVerifyCodeTask = new SendPhoneVerifyCodeTask(mPhone, mPhonePicVfyCodeView.getUuid(),
                        mPhonePicVfyCodeView.getPicCode());
            }
        } else {
            mSendPhoneVerifyCodeTask = new SendPhoneVerifyCodeTask(mPhone, mPhoneSliderCode);
        }
        if (mSendPhoneVerifyCodeTask == null) {
            return;
        }
        mSendPhoneVerifyCodeTask.setId(TASK_ID_SENDPHONEVERIFYCODE);
        mSendPhoneVerifyCodeTask.setOnResultListener(this);
        mSendPhoneVerifyCodeTask.execute();
        showLoadingView();
    }

    /**
     * 发送获取语音验证码请求
     */
    private void sendVoiceVerifyCodeRequest() {
        // Mirrors sendPhoneVerifyCodeRequest for voice codes. Its own task id makes onResult route
        // the reply to dealVoiceVerifyCodeTaskResult.
        SendVoiceVerifyCodeTask mSendVoiceVerifyCodeTask = null;
        if (!isPhoneNeedVerifyCode) {
            mSendVoiceVerifyCodeTask = new SendVoiceVerifyCodeTask(mPhone);
        } else if (isPhoneNeedVerifyCode && !isPhoneUseSlideVerifycode) {
            if (mPhonePicVfyCodeView.checkImgCode()) {
                mSendVoiceVerifyCodeTask = new SendVoiceVerifyCodeTask(mPhone, mPhonePicVfyCodeView.getUuid(),
                        mPhonePicVfyCodeView.getPicCode());
            }
        } else {
            mSendVoiceVerifyCodeTask = new SendVoiceVerifyCodeTask(mPhone, mPhoneSliderCode);
        }
        if (mSendVoiceVerifyCodeTask == null) {
            return;
        }
        mSendVoiceVerifyCodeTask.setId(TASK_ID_SENDVOICEVERIFYCODE);
        mSendVoiceVerifyCodeTask.setOnResultListener(this);
        mSendVoiceVerifyCodeTask.execute();
        showLoadingView();
    }

    /**
     * The verification arguments are passed by position, and callers pass empty strings for unused
     * ones. The reply is handled by dealVerifyCodeLoginTaskResult.
     */
    private void sendVerifyCodeLoginRequest(String phone, String uuid, String picVerifyCode,
                                            String sillerVerifyCode, String code) {
        VerifyCodeLoginTask mVerifyCodeLoginTask = new VerifyCodeLoginTask(phone, uuid, picVerifyCode,
                sillerVerifyCode, code);
        mVerifyCodeLoginTask.setId(TASK_ID_VERIFYCODELOGIN);
        mVerifyCodeLoginTask.setOnResultListener(this);
        mVerifyCodeLoginTask.execute();
        showLoadingView();
    }

    /**
     * Registers authHandler with the application before sending the request, so the WeChat result
     * can be posted back here. onDestroy removes pending messages and drops the handler.
     */
    private void wxLoginClicked() {
        StatisticsTools.setClickEvent("1140109");
        LoginApplication.getInstance().setAuthHandler(authHandler);
        IWXAPI api = ShareUtil.getWXapi(LoginApplication.getAppInstance());
        SendAuth.Req req = new SendAuth.Req();
        // Requests the "snsapi_userinfo" scope; the state string is sent unchanged.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
        showLoadingView();
    }

    /**
     * Creates the QQ SDK instance once and reuses it. The login asks for the "get_user_info"
     * scope, and results arrive in QQLoginUiListener.
     */
    private void qqLoginClicked() {
        StatisticsTools.setClickEvent("1140110");
        if (mTencent == null) {
            mTencent = Tencent.createInstance(TECENT_APP_ID, this);
        }
        mTencent.login(this, "get_user_info", new QQLoginUiListener());
        showLoadingView();
    }

    /**
     * Builds an authorize URL asking for response_type=code, with the redirect target already
     * percent-encoded so it stays a single query value. The page opens in the application's
     * configured web-view class when one is set, or in WebViewActivity otherwise. The returned
     * "code" extra is handled under REQUEST_YFB_UNION_LOGON.
     */
    private void yfbLoginClicked() {
        String url = SuningUrl.PAYPASSPORT_SUNING_COM;
        url += "ids/oauth20/authorize?client_id=YOUR_CLIENT_ID&response_type=code&redirect_uri="
                + SuningUrl.PASSPORT_SUNING_COM
                + "ids%2Flogin%3Foauth_provider%3DEppProvider%26rememberMe%3Dtrue%26agentType%3Dwap&state=state&theme=wap";
        if (LoginApplication.getInstance().getWebViewClass() != null) {
            Intent intent = new Intent();
            intent.setClassName(this, LoginApplication.getInstance().getWebViewClass());
            intent.putExtra("background", url);
            startActivityForResult(intent, REQUEST_YFB_UNION_LOGON);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, WebViewActivity.class);
            intent.putExtra("background", url);
            startActivityForResult(intent, REQUEST_YFB_UNION_LOGON);
        }

    }

    /**
     * Uses the provider "EppProvider"; if the account is not yet bound, dealUnionLoginFail matches
     * this same provider string to open the YFB binding screen.
     */
    private void sendYFBLoginRequest(String code) {
        UnionLoginTask unionLoginTask = new UnionLoginTask(code, "EppProvider");
        unionLoginTask.setId(TASK_ID_UNIONLOGIN);
        unionLoginTask.setOnResultListener(this);
        unionLoginTask.execute();
        showLoadingView();
    }

    /**
     * Returns an array parallel to packageNames, where each entry is true if an installed package
     * has exactly that name. Example: the WeChat and QQ names with only WeChat installed give
     * {true, false}. A null package list leaves every entry false.
     */
    private boolean[] isAppInstalled(String[] packageNames) {
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        int length = packageNames.length;
        boolean[] appInstallResult = new boolean[length];
        if (pinfo != null) {
            for (int i = 0, size = pinfo.size(); i < size; i++) {
                String pn = pinfo.get(i).packageName;
                for (int j = 0; j < length; j++) {
                    String packageName = packageNames[j];
                    if (pn.equals(packageName)) {
                        appInstallResult[j] = true;
                    }
                }
            }
        }
        return appInstallResult;
    }

    /**
     * 帐号密码登录校验
     */
    private void confirmLogin() {
        // Rereads the account and the password from the views; without network only a toast is
        // shown. Otherwise the keyboard is hidden, and an empty account or a password outside 6 to
        // 20 characters stops with a toast (for example "abc12" has 5 characters).
        mAccount = mAccountView.getAccountText();
        mPassword = mPasswordView.getPasswordText();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (!isNetworkAvailable()) {
            showNetworkErrorToast();
        } else {
            if (inputMethodManager != null) {
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            if (TextUtils.isEmpty(mAccount)) {
                displayToast(R.string.act_logon_no_username);
            } else if (TextUtils.isEmpty(mPassword) || mPassword.length() < pwdMinLen || mPassword.length() > 20) {
                displayToast(R.string.act_logon_pwd_error_tip1);
            } else {
                // When verification is needed, picture mode sends only if checkImgCode passes.
                // Slider mode requires a drag unless the login follows registration, in which case
                // it is sent even with an empty slider code. Without verification, both code
                // arguments are empty.
                if (isAccountNeedVerifyCode) {
                    if (!isAccountUseSlideVerifycode) {
                        if (mAccountPicVfyCodeView.checkImgCode()) {
                            sendLogonReq(mAccount, mPassword, mAccountPicVfyCodeView.getPicCode(), "", true);
                        }
                    } else {
                        if (isAccountUseSlideVerifycode && !isSucessFromRegister) {
                            if (TextUtils.isEmpty(mAccountSliderCode)) {
                                displayToast(R.string.act_login_slide_to_right);
                            } else {
                                sendLogonReq(mAccount, mPassword, "", mAccountSliderCode, true);
                            }
                        } else {
                            sendLogonReq(mAccount, mPassword, "", mAccountSliderCode, true);
                        }
                    }
                } else {
                    sendLogonReq(mAccount, mPassword, "", "", true);
                }
            }
        }
    }


    /**
     * Set when a password login request is sent, and used by onLoginResult to report the elapsed
     * time; zero means no request has been timed yet.
     */
    private long startTime;

    /**
     * 发送登录请求
     */
    private void sendLogonReq(String account, String password, String verifyCode, String sillderCode, final boolean needDologin) {
        // With needDologin true, the method optionally encrypts the password, starts the timing
        // statistic and calls the user service, whose answer arrives in onLoginResult. With
        // needDologin false, used after a successful union login, it runs afterLogin(false) and
        // reports success directly. The loading view is shown in both cases.
        if (needDologin) {
            String encrypedPassport = null;
            try {
                // When the "LPE" switch is "1", the password is also RSA-encrypted with a key from
                // Jni, choosing the production or the test key by environment; otherwise null is
                // passed.
                String switchLPE = SwitchManager.getInstance(this).getSwitchValue("LPE", "0");
                if ("1".equals(switchLPE)) {
                    Jni jni = new Jni();
                    encrypedPassport = SNEncryptionUtil.encryptRSA(password, "prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT) ? jni
                            .getLPEKey() : jni.getTestLPEKey());
                }
                BPSTools.start(this, getResources().getString(R.string.statistic_bp_login));
                startTime = System.currentTimeMillis();
                // An empty slider code selects the overload that carries the picture code and the
                // account picture controller's uuid; a non-empty one selects the slider overload.
                if (TextUtils.isEmpty(sillderCode)) {
                    getUserService().login(account, password, encrypedPassport, verifyCode, mAccountPicVfyCodeView.getUuid(), this);
                } else {
                    getUserService().login(account, password, encrypedPassport, sillderCode, this);
                }
            } catch (Exception e) {
                SuningLog.e(this, e);
            }
        } else {
            getUserService().afterLogin(false);
            onLoginResult(true, null);
        }
        showLoadingView();
    }

    /**
     * Updates only the active tab's widgets. Picture mode reveals the code row and fetches a fresh
     * image. Slider mode reveals a reset slider and clears the stored offset so an earlier drag is
     * not reused. Without verification both are hidden. The inactive tab's widgets are left
     * unchanged.
     */
    private void showVerifyCodeLayout() {
        if (isAccountNeedVerifyCode && isAccountPasswordLogin) {
            if (!isAccountUseSlideVerifycode) {
                mAccountPicVerifyCodeView.setVisibility(View.VISIBLE);
                mAccountPicVerifyCodeLine.setVisibility(View.VISIBLE);
                mAccountPicVfyCodeView.refreshCheckImg();
                mAccountSliderButton.setVisibility(View.GONE);
            } else {
                mAccountSliderButton.setVisibility(View.VISIBLE);
                mAccountSliderButton.refreshToInitStatus();
                mAccountSliderCode = "";
                mAccountPicVerifyCodeView.setVisibility(View.GONE);
                mAccountPicVerifyCodeLine.setVisibility(View.GONE);
            }
        } else if (!isAccountNeedVerifyCode && isAccountPasswordLogin) {
            mAccountPicVerifyCodeView.setVisibility(View.GONE);
            mAccountPicVerifyCodeLine.setVisibility(View.GONE);
            mAccountSliderButton.setVisibility(View.GONE);
        } else if (isPhoneNeedVerifyCode && !isAccountPasswordLogin) {
            if (!isPhoneUseSlideVerifycode) {
                mPhonePicVerifyCodeView.setVisibility(View.VISIBLE);
                mPhonePicVerifyCodeLine.setVisibility(View.VISIBLE);
                mPhonePicVfyCodeView.refreshCheckImg();
                mPhoneSliderButton.setVisibility(View.GONE);
            } else {
                mPhoneSliderButton.setVisibility(View.VISIBLE);
                mPhoneSliderButton.refreshToInitStatus();
                mPhoneSliderCode = "";
                mPhonePicVerifyCodeView.setVisibility(View.GONE);
                mPhonePicVerifyCodeLine.setVisibility(View.GONE);
            }
        } else if (!isPhoneNeedVerifyCode && !isAccountPasswordLogin) {
            mPhonePicVerifyCodeView.setVisibility(View.GONE);
            mPhonePicVerifyCodeLine.setVisibility(View.GONE);
            mPhoneSliderButton.setVisibility(View.GONE);
        }
    }

    /**
     * 打开网页
     */
    private void loadUrl(String url) {
        // Opens the given address in the login module's web view through LoginBaseIntent.
        LoginBaseIntent loginBaseIntent = new LoginBaseIntent(this);
        loginBaseIntent.toWebview(url);
    }

    /**
     * 显示帐号被锁自己解锁对话框
     */
    private void displayLockedByselfDialog(final String url) {

        // The confirm button opens the unlock page passed in; the cancel button has no listener
        // and only closes the dialog.
        OnClickListener neDialog = new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(url);
            }
        };

        displayDialog(null, getText(R.string.logon_fail_dialog_content_hint),
                false, getText(R.string.logon_fail_dialog_confirmbtn_hint), R.color.white,
                neDialog, getText(R.string.app_dialog_cancel), R.color.login_tab_select_line, null);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Clears focus and hides the keyboard, then posts a login-cancel UserEvent on EventBus so
        // subscribers learn the login was abandoned, and finishes. Returning true consumes the
        // key.
        mAccountView.getActvAccount().clearFocus();
        hideInputMethod(mAccountView.getActvAccount());
        EventBus.getDefault().post(new UserEvent(UserEvent.TYPE_LOGIN_CANCEL));
        finish();
        return true;
    }

    /**
     * Loads history through getTop5LoginHistory; an empty or null result hides the chooser arrow.
     * Otherwise, if the field is empty, the first entry is filled in and a need-verify query is
     * sent for the active tab.
     */
    private void initChooseAccount() {
        LoginHistoryDao loginDao = new LoginHistoryDao(databaseHelper);
        mLoginHistoryList = loginDao.getTop5LoginHistory();
        if ((mLoginHistoryList == null) || mLoginHistoryList.isEmpty()) {
            mAccountView.setChooseAccountLayoutVisibility(View.GONE);
        } else {
            mAccountView.setChooseAccountLayoutVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mAccountView.getAccountText())) {
                String username = mLoginHistoryList.get(0).getUsername();
                mAccountView.setAccountText(username);
                requestNeedVerifyCode();
            }
        }
    }

    /**
     * Phone counterpart of initChooseAccount, using the phone history table and the phone field.
     */
    private void initChoosePhone() {
        LoginPhoneHistoryDao loginDao = new LoginPhoneHistoryDao(databaseHelper);
        mLoginPhoneHistoryList = loginDao.getTop5LoginHistory();

        if ((mLoginPhoneHistoryList == null) || mLoginPhoneHistoryList.isEmpty()) {
            mPhoneView.setChooseAccountLayoutVisibility(View.GONE);
        } else {
            mPhoneView.setChooseAccountLayoutVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mPhoneView.getAccountText())) {
                String username = mLoginPhoneHistoryList.get(0).getUsername();
                mPhoneView.setAccountText(username);
                requestNeedVerifyCode();
            }
        }
    }


    /**
     * The popup is focusable and outside-touchable, with a background drawable set so that
     * touching outside dismisses it. On dismiss the arrow points down again, and focus returns to
     * the account field unless the password field holds it.
     */
    private void initAccountPopWindow(List<LoginHistory> loginHistoryList, int width, int height,
                                      final ImageView imageView) {
        View pwAccountChooseView = initAccountPopWindowView(loginHistoryList);
        mPWAccountChoose = new PopupWindow(pwAccountChooseView, width, height);
        mPWAccountChoose.setTouchable(true);
        mPWAccountChoose.setFocusable(true);
        mPWAccountChoose.setBackgroundDrawable(new BitmapDrawable());
        mPWAccountChoose.setOutsideTouchable(true);
        mPWAccountChoose.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                imageView.setImageResource(R.drawable.login_triangle_down_bg);
                if (!mPasswordView.isPasswordFocus()) {
                    mAccountView.getActvAccount().requestFocus();
                }
            }
        });
    }

    /**
     * Same popup setup for phones. On dismiss, focus returns to the phone field unless the SMS
     * code input holds it.
     */
    private void initPhonePopWindow(List<LoginPhoneHistory> loginPhoneHistoryList, int width, int height,
                                    final ImageView imageView) {
        View pwPhoneChooseView = initPhonePopWindowView(loginPhoneHistoryList);
        mPWPhoneChoose = new PopupWindow(pwPhoneChooseView, width, height);
        mPWPhoneChoose.setTouchable(true);
        mPWPhoneChoose.setFocusable(true);
        mPWPhoneChoose.setBackgroundDrawable(new BitmapDrawable());
        mPWPhoneChoose.setOutsideTouchable(true);
        mPWPhoneChoose.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                imageView.setImageResource(R.drawable.login_triangle_down_bg);
                if (!mPhoneVerifyCodeView.isEtPhoneCheckCodeFocus()) {
                    mPhoneView.getActvAccount().requestFocus();
                }
            }
        });
    }

    /**
     * Refills mLoginIdList in place; it is the list backing mAccountChooseAdapter. The adapter is
     * then notified and the popup updated, so the popup must already exist.
     */
    private void refreshAccountPopWindow(List<LoginHistory> loginHistoryList) {
        int listSize = 0;
        if (loginHistoryList != null) {
            listSize = loginHistoryList.size();
        }
        mLoginIdList.clear();
        for (int i = 0; i < listSize; i++) {
            LoginHistory loginHistory = loginHistoryList.get(i);
            mLoginIdList.add(loginHistory.getUsername());
        }
        mAccountChooseAdapter.notifyDataSetChanged();
        mPWAccountChoose.update();
    }

    /**
     * Phone counterpart: it refills mLoginPhoneList, which backs mPhoneChooseAdapter, then updates
     * the popup.
     */
    private void refreshPhonePopWindow(List<LoginPhoneHistory> loginHistoryList) {
        int listSize = 0;
        if (loginHistoryList != null) {
            listSize = loginHistoryList.size();
        }
        mLoginPhoneList.clear();
        for (int i = 0; i < listSize; i++) {
            LoginPhoneHistory loginHistory = loginHistoryList.get(i);
            mLoginPhoneList.add(loginHistory.getUsername());
        }
        mPhoneChooseAdapter.notifyDataSetChanged();
        mPWPhoneChoose.update();
    }

    /**
     * Builds the popup content: a list of history usernames and a clear-history button. The root
     * view consumes every key, and Back or Menu on key-down dismisses the popup.
     */
    private View initAccountPopWindowView(List<LoginHistory> loginHistoryList) {
        View pwAccountChooseView = LayoutInflater.from(this).inflate(R.layout.view_accountchoose, null);
        pwAccountChooseView.setFocusableInTouchMode(true);
        pwAccountChooseView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_MENU:
                            mPWAccountChoose.dismiss();
                            break;
                    }
                }
                return true;
            }
        });
        int listSize = 0;
        if (loginHistoryList != null) {
            listSize = loginHistoryList.size();
        }
        mLoginIdList = new ArrayList<String>();
        for (int i = 0; i < listSize; i++) {
            LoginHistory loginHistory = loginHistoryList.get(i);
            mLoginIdList.add(loginHistory.getUsername());
        }
        ListView lvLoginHistory = (ListView) pwAccountChooseView.findViewById(R.id.lv_loginhistory);
        mAccountChooseAdapter = new ArrayAdapter<String>(this, R.layout.view_accountchoose_item,
                android.R.id.text1, mLoginIdList);
        lvLoginHistory.setAdapter(mAccountChooseAdapter);
        lvLoginHistory.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an entry fills in the account, moves focus to an emptied password
                // field, closes the popup and asks whether that account needs verification.
                mAccountView.setAccountText(mLoginIdList.get(position));
                mAccountView.getActvAccount().clearFocus();
                mPasswordView.setPasswordText("");
                mPasswordView.requestPasswordFocus();
                mPWAccountChoose.dismiss();
                requestNeedVerifyCode();
            }
        });

        TextView tv = (TextView) pwAccountChooseView.findViewById(R.id.history_clear);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes every stored account history row, hides the chooser and empties both the
                // account and password fields.
                LoginHistoryDao loginDao = new LoginHistoryDao(databaseHelper);
                loginDao.deleteAllHistoryUser();
                mPWAccountChoose.dismiss();
                mAccountView.setChooseAccountLayoutVisibility(View.GONE);
                mAccountView.setAccountText("");
                mPasswordView.setPasswordText("");
                StatisticsTools.setClickEvent("1140112");
            }
        });
        return pwAccountChooseView;
    }

    /**
     * Phone version of the popup content, with its own list, adapter and clear-history handler.
     */
    private View initPhonePopWindowView(List<LoginPhoneHistory> loginPhoneHistoryList) {
        View pwPhoneChooseView = LayoutInflater.from(this).inflate(R.layout.view_accountchoose, null);
        pwPhoneChooseView.setFocusableInTouchMode(true);
        pwPhoneChooseView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_MENU:
                            mPWPhoneChoose.dismiss();
                            break;
                    }
                }
                return true;
            }
        });
        int listSize = 0;
        if (loginPhoneHistoryList != null) {
            listSize = loginPhoneHistoryList.size();
        }
        mLoginPhoneList = new ArrayList<String>();
        for (int i = 0; i < listSize; i++) {
            LoginPhoneHistory loginHistory = loginPhoneHistoryList.get(i);
            mLoginPhoneList.add(loginHistory.getUsername());
        }
        ListView lvLoginHistory = (ListView) pwPhoneChooseView.findViewById(R.id.lv_loginhistory);
        mPhoneChooseAdapter = new ArrayAdapter<String>(this, R.layout.view_accountchoose_item,
                android.R.id.text1, mLoginPhoneList);
        lvLoginHistory.setAdapter(mPhoneChooseAdapter);
        lvLoginHistory.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a phone fills it in, empties the SMS code input and focuses it, closes
                // the popup and re-runs the need-verify query.
                mPhoneView.setAccountText(mLoginPhoneList.get(position));
                mPhoneView.getActvAccount().clearFocus();
                mPhoneVerifyCodeView.setPhoneVerifyCodeText("");
                mPhoneVerifyCodeView.requestEtPhoneCheckCodeFocus();
                mPWPhoneChoose.dismiss();
                requestNeedVerifyCode();
            }
        });

        TextView tv = (TextView) pwPhoneChooseView.findViewById(R.id.history_clear);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes all phone history rows, hides the chooser and empties the phone and code
                // inputs.
                LoginPhoneHistoryDao loginDao = new LoginPhoneHistoryDao(databaseHelper);
                loginDao.deleteAllHistoryUser();
                mPWPhoneChoose.dismiss();
                mPhoneView.setChooseAccountLayoutVisibility(View.GONE);
                mPhoneView.setAccountText("");
                mPhoneVerifyCodeView.setPhoneVerifyCodeText("");
                StatisticsTools.setClickEvent("1140112");
            }
        });
        return pwPhoneChooseView;
    }

    /**
     * Hides the keyboard for the view's window only when the input method reports itself active.
     */
    public void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Results from registration, password reset, card merge, binding and web screens all arrive
     * here. RESULT_OK results are dispatched per request. RESULT_ONLINE_EXIST from registration
     * refills fields without the register flag. A cancelled registration that was opened on
     * request closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SuningLog.i("onActivityResult " + requestCode + " resultCode " + resultCode);
        // Request code 11101 is passed to the QQ SDK with a new QQLoginUiListener before this
        // screen's own request codes are checked.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQLoginUiListener());
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RESIGTER:// 注册
                    if (data != null) {
                        // A "code" extra is forwarded to authHandler as a YFB authorization
                        // success, which sends it through the EppProvider union login.
                        if (data.hasExtra("code")) {// 注册时“已注册苏宁会员登录”后直接投送回一个code
                            final String code = data.getStringExtra("code");
                            if (code != null) {
                                if (authHandler != null) {
                                    authHandler.sendMessage(authHandler.obtainMessage(REQUEST_YFB_AUTHEN_SUCCESS, code));
                                }
                            }
                        } else {
                            // Otherwise the register flag is set before backToLogon, so it fills
                            // the account and logs in when a password came back.
                            // RegisterLoginActivity then receives the epp values that backToLogon
                            // just copied, once, and only when registration was not opened
                            // directly.
                            isSucessFromRegister = true;
                            backToLogon(data);
                            if (isSucessFromRegister && !hasEnterSuccess && !isToRister) {
                                Intent intent = new Intent(this, RegisterLoginActivity.class);
                                intent.putExtra("eppUrl", eppUrl);
                                intent.putExtra("eppNewUrl", eppUrlB);
                                intent.putExtra("eppToken", eppToken);
                                startActivity(intent);
                                hasEnterSuccess = true;
                            }
                        }
                    }
                    break;
                case REQUEST_RESETPWD:// 忘记密码
                    backToLogon(data);
                    break;
                case REQUEST_MERGER_CARD:// 合并会员卡逻辑
                    backToLogon(data);
                    break;
                case REQUEST_UNION_LOGON:// 第三方联合登录进行绑定手机流程
                    // Marks the result as coming from the binding screen, so backToLogon runs the
                    // union login with the returned access token.
                    isSuccessFromUnion = true;
                    backToLogon(data);
                    break;
                case REQUEST_YFB_UNION_LOGON:// 银付宝联合登录
                    SuningLog.i("onActivityResult REQUEST_YFB_UNION_LOGON");
                    if (data != null) {
                        // The web page returns its authorization code in the "code" extra; it is
                        // posted to authHandler, which starts the EppProvider union login.
                        final String code = data.getStringExtra("code");// 授权登录成功投送code
                        if (code != null) {
                            if (authHandler != null) {
                                authHandler.sendMessage(authHandler.obtainMessage(REQUEST_YFB_AUTHEN_SUCCESS, code));
                            }
                        }
                    }
                    break;
                case REQUEST_REGISTER_PHONE_LOGON:
                    backToLogon(data);
                    break;
            }
        } else if (resultCode == LoginConstants.RESULT_ONLINE_EXIST) {
            switch (requestCode) {
                case REQUEST_RESIGTER:// 注册
                    // Cleared so that backToLogon takes its tab-based branch.
                    isSucessFromRegister = false;
                    backToLogon(data);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == REQUEST_RESIGTER && isToRister) {
                finish();
            }
        }
    }

    /**
     * Requires non-null data. Coupon and epp extras are copied first, then one branch runs. After
     * registration it fills the account and logs in when a password came back. After binding it
     * runs unionLogin with "accessToken" and "scene". Otherwise it refills the active tab, logging
     * in by password on the account tab or by the "acessToken" extra on the phone tab; these two
     * key spellings must match what the returning screens put.
     */
    public void backToLogon(Intent data) {
        couponTicket = data.getStringExtra("couponTicket");
        eppUrl = data.getStringExtra("eppUrl");
        eppUrlB = data.getStringExtra("eppNewUrl");
        eppToken = data.getStringExtra("eppToken");
        if (isSucessFromRegister) {
            mAccountView.setAccountText(data.getStringExtra("account"));
            if (!TextUtils.isEmpty(data.getStringExtra("password"))) {
                mPasswordView.setPasswordText(data.getStringExtra("password"));// 会默认登录
                confirmLogin();
            }
        } else if (isSuccessFromUnion) {
            isSuccessFromUnion = false;
            if (data.getStringExtra("accessToken") != null) {
                getUserService().unionLogin(data.getStringExtra("accessToken"),
                        data.getStringExtra("scene"), this);
            }
        } else {
            if (isAccountPasswordLogin) {
                // 返回本页面以后，返回帐号
                mAccountView.setAccountText(data.getStringExtra("account"));
                // 返回密码，会默认登录
                if (!TextUtils.isEmpty(data.getStringExtra("password"))) {
                    mPasswordView.setPasswordText(data.getStringExtra("password"));
                    confirmLogin();
                }
            } else {
                mPhoneView.setAccountText(data.getStringExtra("phone"));
                if (data.getStringExtra("acessToken") != null) {
                    getUserService().phoneLogin(data.getStringExtra("acessToken"), this);
                }
            }

        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Single callback for all tasks this screen starts. Cancelled tasks are ignored, and the
        // id set before execute() selects the handler; unknown ids fall through.
        if (!task.isCanceled()) {
            switch (task.getId()) {
                case TASK_ID_NEEDVERIFY:
                    dealNeedVerifyTaskResult(result);
                    break;
                case TASK_ID_VERIFYCODELOGIN:
                    dealVerifyCodeLoginTaskResult(result);
                    break;
                case TASK_ID_UNIONLOGIN:
                    dealUnionLoginTaskResult(result);
                    break;
                case TASK_ID_SENDPHONEVERIFYCODE:
                    dealPhoneVerifyCodeTaskResult(result);
                    break;
                case TASK_ID_SENDVOICEVERIFYCODE:
                    dealVoiceVerifyCodeTaskResult(result);
                    break;
            }
        }
    }

    /**
     * On success the data is the send count as an Integer, unboxed for onSendSMSSuccess. On
     * failure it is the server's JSON reply.
     */
    private void dealPhoneVerifyCodeTaskResult(SuningNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            Integer sortnum = (Integer) result.getData();
            onSendSMSSuccess(sortnum);
        } else {
            JSONObject jsonObject = (JSONObject) result.getData();
            dealPhoneVerifyCodeLoginFail(jsonObject);
        }
    }

    /**
     * 手机验证码 发送 成功
     *
     * @param sortnum 发送次数
     */
    private void onSendSMSSuccess(int sortnum) {
        // Starts the resend countdown, passes the send count to the button, focuses the code
        // input, and tells the SMS helper that a code was requested.
        displayToast(R.string.login_alreadySendVerificationCode);
        mPhoneVerifyCodeView.getBtnGetCheckCode().startCount();
        mPhoneVerifyCodeView.getBtnGetCheckCode().setFrequency(sortnum);
        if (!mPhoneVerifyCodeView.isEtPhoneCheckCodeFocus()) {
            mPhoneVerifyCodeView.requestEtPhoneCheckCodeFocus();
        }
        mContent.onVFTCodeRequestReuslt(true);
    }

    /**
     * Success opens the voice-code dialog; when the user acts on it, the voice entry is swapped
     * for the dialing view with its animation. Failure uses the same error mapping as SMS codes.
     */
    private void dealVoiceVerifyCodeTaskResult(SuningNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            final RegisterVoiceVerifycodeDialog mRegisterVoiceVerifycodeDialog;
            mRegisterVoiceVerifycodeDialog = new RegisterVoiceVerifycodeDialog(this);
            mRegisterVoiceVerifycodeDialog.show();
            mRegisterVoiceVerifycodeDialog.setOnVoiceVerifycodeListener(new RegisterVoiceVerifycodeDialog.OnVoiceVerifycodeListener() {
                @Override
                public void voiceVerifycodeClick() {
                    StatisticsTools.setClickEvent("1040304");
                    voiceVerifyCodeView.setVisibility(View.GONE);
                    voiceVerifyCodeViewSuccess.setVisibility(View.VISIBLE);
                    showGif();
                }
            });

        } else {
            JSONObject jsonObject = (JSONObject) result.getData();
            dealPhoneVerifyCodeLoginFail(jsonObject);
        }
    }

    /**
     * 显示动图
     */
    private void showGif() {
        // Plays the dialing animation only if the asset loaded. After 20000 ms (20 seconds) it
        // stops the animation and hides both voice views. The Handler is created on the UI thread,
        // so the delayed runnable runs there.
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

    /**
     * A successful reply still carries a code. "SLR_ERR_0005" logs in with the returned token
     * through phoneLogin. "SLR_ERR_0006" opens RegisterPasswordActivity with the phone, the token
     * and the public key; its OK result returns through backToLogon. Any other code on success
     * does nothing more.
     */
    private void dealVerifyCodeLoginTaskResult(SuningNetResult result) {
        hideLoadingView();
        JSONObject jsonObject = (JSONObject) result.getData();
        if (result.isSuccess()) {
            String acessToken = jsonObject.optString("acessToken");
            String publicKey = jsonObject.optString("publicKey");
            if ("SLR_ERR_0005".equals(jsonObject.optString("code"))) {
                getUserService().phoneLogin(acessToken, this);
            } else if ("SLR_ERR_0006".equals(jsonObject.optString("code"))) {
                Intent i = new Intent(this, RegisterPasswordActivity.class);
                i.putExtra("phone", mPhone);
                i.putExtra("acessToken", acessToken);
                i.putExtra("publicKey", publicKey);
                startActivityForResult(i, REQUEST_REGISTER_PHONE_LOGON);
            }
        } else {
            dealPhoneVerifyCodeLoginFail(jsonObject);
        }
    }

    /**
     * Starts from the server's "msg" and replaces it for known codes. "SLR_ERR_0002" picks a
     * message by verification mode and re-queries need-verify. "SLR_ERR_0003" refreshes the
     * picture or resets the slider and recomputes the button. "SLR_ERR_0004" clears the typed SMS
     * code and keeps the server's text. A null reply or an empty final message shows nothing.
     */
    private void dealPhoneVerifyCodeLoginFail(JSONObject response) {
        if (response != null) {
            String resultCode = response.optString("code");
            String msg = response.optString("msg");
            if ("SLR_ERR_0002".equals(resultCode)) {
                if (isPhoneNeedVerifyCode && !isPhoneUseSlideVerifycode) {
                    msg = getString(R.string.act_phone_get_verify_code_error2);
                } else if (isPhoneNeedVerifyCode && isPhoneUseSlideVerifycode) {
                    msg = getString(R.string.act_phone_get_verify_code_error3);
                }
                requestNeedVerifyCode();
            } else if ("SLR_ERR_0003".equals(resultCode)) {
                if (isPhoneNeedVerifyCode && !isPhoneUseSlideVerifycode) {
                    mPhonePicVfyCodeView.refreshCheckImg();
                    msg = getString(R.string.get_voice_verify_code_pic_code_error);
                } else if (isPhoneNeedVerifyCode && isPhoneUseSlideVerifycode) {
                    mPhoneSliderButton.refreshToInitStatus();
                    mPhoneSliderCode = "";
                    msg = getString(R.string.get_voice_verify_code_siller_code_error);
                }
                updateLogonBtnState();
            } else if ("SLR_ERR_0004".equals(resultCode)) {
                mPhoneVerifyCodeView.setPhoneVerifyCodeText("");
            } else if ("SLR_ERR_0010".equals(resultCode)) {
                msg = getString(R.string.get_voice_verify_code_time_used_up);
            } else if ("SLR_ERR_0011".equals(resultCode) ||
                    "SLR_ERR_0012".equals(resultCode)) {
                // 使用服务端返回的提示
            } else if ("SLR_ERR_0013".equals(resultCode)) {
                msg = getString(R.string.get_voice_verify_code_not_in_right_time);
            } else if ("SLR_ERR_9999".equals(resultCode)) {
                msg = getString(R.string.get_voice_verify_code_failed);
            }
            if (!TextUtils.isEmpty(msg)) {
                displayToast(msg);
            }
        }
    }

    /**
     * Greys out the voice-code text and stops it from reacting to clicks.
     */
    private void disableGetVoiceCodeView() {
        voiceVerifyCodeTv.setTextColor(getResources().getColor(R.color.pub_color_ten));
        voiceVerifyCodeTv.setClickable(false);
    }

    /**
     * Success goes through sendLogonReq with needDologin false, which ends in onLoginResult(true).
     * Failure hands the JSON reply to dealUnionLoginFail.
     */
    private void dealUnionLoginTaskResult(SuningNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            sendLogonReq(null, null, null, null, false);
        } else {
            dealUnionLoginFail((JSONObject) result.getData());
        }
    }

    /**
     * Missing keys read as false through optBoolean. The layout is refreshed after any successful
     * reply, even one with null data; a failed reply changes nothing.
     */
    private void dealNeedVerifyTaskResult(SuningNetResult result) {
        if (result.isSuccess()) {
            JSONObject data = (JSONObject) result.getData();
            if (data != null) {
                if (isAccountPasswordLogin) {
                    isAccountNeedVerifyCode = data.optBoolean("needVerifyCode");
                    isAccountUseSlideVerifycode = data.optBoolean("isUseSlideVerifycode");
                } else {
                    isPhoneNeedVerifyCode = data.optBoolean("needVerifyCode");
                    isPhoneUseSlideVerifycode = data.optBoolean("isUseSlideVerifycode");
                }
            }
            showVerifyCodeLayout();
        }
    }

    /**
     * An "isBinding" key sends the user to a phone-binding screen with the profile fields in a
     * UnionLogonModel; the YFB variant opens for the provider "EppProvider". Otherwise "errorCode"
     * selects a security page with snapshotId as the ticket, the unlock dialog, or a mapped toast.
     */
    private void dealUnionLoginFail(JSONObject response) {
        if (response != null) {
            if (response.has("isBinding")) {
                UnionLogonModel model = new UnionLogonModel();
                model.unionId = response.optString("unionId");
                model.nickName = response.optString("nickname");
                model.providerType = response.optString("providerType");
                model.gender = response.optString("gender");
                model.headimgUrl = response.optString("figureurl");
                Intent i;
                if (model.providerType != null && model.providerType.equals("EppProvider")) {
                    i = new Intent(this, UnionLogonBindYFBPhoneActivity1.class);
                } else {
                    i = new Intent(this, UnionLogonBindPhoneActivity1.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                i.putExtra("bundle", bundle);
                startActivityForResult(i, REQUEST_UNION_LOGON);
            } else {
                String errorCodestr = response.optString("errorCode");
                String snapshotId = response.optString("snapshotId");
                // "lockedBySelf" is compared case-sensitively, while the other codes here ignore
                // case.
                if ("lockedBySelf".equals(errorCodestr)) {
                    String secureUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/lockaccount/show_1.do?ticket=" + snapshotId;
                    displayLockedByselfDialog(secureUrl);
                } else if ("highRiskAccount".equalsIgnoreCase(errorCodestr)
                        || "suspectedHighRiskAccount".equalsIgnoreCase(errorCodestr)) {
                    String highRiskUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/highrisk/getinfo_1.do?ticket=";
                    highRiskUrl += snapshotId;
                    loadUrl(highRiskUrl);
                } else if ("suspiciousLogin".equalsIgnoreCase(errorCodestr)) {
                    String logonProtectUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/loginpro/getinfo.do?ticket="
                            + snapshotId;
                    loadUrl(logonProtectUrl);
                } else if ("maliciousRegister".equalsIgnoreCase(errorCodestr)) {
                    String malicioursRegisterUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/maliciousreg/getinfo_1.do?ticket="
                            + snapshotId;
                    loadUrl(malicioursRegisterUrl);
                } else {
                    // escapePassportErrorCode returns a fallback message for unknown codes, so any
                    // other code still produces a toast unless that text is empty.
                    String msg = escapePassportErrorCode(errorCodestr);
                    if (!TextUtils.isEmpty(msg)) {
                        displayToast(msg);
                    }
                }
            }
        }
    }

    @Override
    public void onLoginResult(boolean success, Bundle result) {
        // Success reports the elapsed time when startTime was set, saves the identifier for the
        // active tab, constructs AfterLogin with the register flag and the coupon ticket, and
        // finishes. A failure right after registration, before the success screen was started,
        // returns without feedback. Otherwise the failure is handled, and a screen opened only for
        // registration is closed.
        hideLoadingView();
        if (success) {
            if (startTime != 0) {
                long ecost = System.currentTimeMillis() - startTime;
                BPSTools.success(this, getString(R.string.statistic_bp_login), ecost);
            }
            if (isAccountPasswordLogin) {
                saveLoginHistory();
            } else {
                saveLoginPhoneHistory();
            }
            new AfterLogin(isSucessFromRegister, couponTicket);
            finish();
        } else {
            if (isSucessFromRegister && !hasEnterSuccess) {
                return;
            }
            dealNormalLoginFail(result);
            if (isToRister)
                finish();
        }
    }

    /**
     * Stores mAccount with the current local time formatted as "yyyy-MM-dd HH:mm:ss"; an empty
     * account is not saved.
     */
    private void saveLoginHistory() {
        if (!TextUtils.isEmpty(mAccount)) {
            LoginHistoryDao loginDao = new LoginHistoryDao(databaseHelper);
            LoginHistory loginHistory = new LoginHistory();
            loginHistory.setUsername(mAccount);
            loginHistory.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            loginDao.createOrUpdateLoginHistory(loginHistory);
        }
    }

    /**
     * Same as saveLoginHistory for the phone table, keyed by mPhone.
     */
    private void saveLoginPhoneHistory() {
        if (!TextUtils.isEmpty(mPhone)) {
            LoginPhoneHistoryDao loginPhoneDao = new LoginPhoneHistoryDao(databaseHelper);
            LoginPhoneHistory loginPhoneHistory = new LoginPhoneHistory();
            loginPhoneHistory.setUsername(mPhone);
            loginPhoneHistory.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            loginPhoneDao.createOrUpdateLoginHistory(loginPhoneHistory);
        }
    }

    /**
     * Reads "loginFailType" from the bundle and builds an error code and a message for the failure
     * statistic while showing feedback. Types without a case leave both empty. Every type ends
     * with requestNeedVerifyCode, so the verification widgets follow the server's latest answer,
     * and then reports the failure against the passport login URL.
     */
    private void dealNormalLoginFail(Bundle result) {
        int failType = result.getInt("loginFailType");
        String errorCode = "";
        String errorMsg = "";
        switch (failType) {
            // Type 1002 opens the member-card login page; its message is only recorded, not shown.
            case 1002:
                errorCode = "EB4_" + result.getString("loginFailErrorcode");
                errorMsg = getString(R.string.act_logon_error_20);
                memberCardLogin();
                break;
            // For type 1007, a missing code becomes "unknown". "E4700N07" opens member-card login;
            // any other code is mapped to a toast and recorded with the "EB4_" prefix.
            case 1007:
                errorCode = result.getString("loginFailErrorcode");
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "unknown";
                }
                if ("E4700N07".equalsIgnoreCase(errorCode)) {
                    memberCardLogin();
                } else {
                    errorMsg = escapePassportErrorCode(errorCode);
                    errorCode = "EB4_" + errorCode;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        displayToast(errorMsg);
                    }
                }
                break;
            // Type 1010 shows the network error toast and records the code with the "EB2_" prefix.
            case 1010:
                errorCode = result.getString("loginFailErrorcode");
                errorCode = "EB2_" + errorCode;
                errorMsg = getString(R.string.network_withoutnet);
                showNetworkErrorToast();
                break;
            case 1008:
                displayToast(R.string.act_logon_error_26);
                errorCode = "EB4_isGraped";
                errorMsg = "";
                break;
            // Types 1003 to 1006 each open a security page, or the unlock dialog, using
            // "loginFailSnapshotId", and record a fixed code.
            case 1003:
                dealHighRiskLoginFail(result);
                errorCode = "EB4_highRiskAccount";
                break;
            case 1004:
                dealLogonProtectLoginFail(result);
                errorCode = "EB4_suspiciousLogin";
                break;
            case 1005:
                dealMaliciouesRegisterLoginFail(result);
                errorCode = "EB4_maliciousRegister";
                break;
            case 1006:
                dealLockBySelfLoginFail(result);
                errorCode = "EB4_lockedBySelf";
                break;
            // More than 3 remaining attempts gives the plain wrong-password text. Three or fewer
            // puts the count in place of "{0}" in the lock warning; for example, 2 remaining
            // inserts "2". From the second such failure on, a dialog replaces the toast.
            case 1009:
                errorCode = "EB4_" + result.getString("loginFailErrorcode");
                int remainTimes = result.getInt("loginFailRemainTimes");
                if (remainTimes > 3) {
                    errorMsg = getString(R.string.act_logon_error_4);
                } else {
                    errorMsg = getString(R.string.act_logon_account_lock).replace("{0}", "" + remainTimes);
                }
                pwdErrCount++;
                if (pwdErrCount >= 2) {
                    View.OnClickListener pwdListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsTools.setClickEvent("1140107");
                            SuningSP.getInstance().putPreferencesVal("logonAccount", "");
                            String url = SuningUrl.AQ_SUNING_COM + "asc/wap/forgetpsw/show_1.do";
                            loadUrl(url);
                        }
                    };

                    View.OnClickListener phoneLoginListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("1".equals(swLoginTab)) {
                                updateLoginTab(false);
                                if (!TextUtils.isEmpty(mAccount) && isLegalPhone(mAccount) && mPhoneView != null) {
                                    mPhoneView.setAccountText(mAccount);
                                }
                            }
                        }
                    };

                    // With the tab strip, the dialog offers find-password and phone login; without
                    // it, it offers cancel and find-password.
                    if ("1".equals(swLoginTab)) {
                        displayDialog(null, getText(R.string.act_logon_pwd_error_tip2), true,
                                getText(R.string.act_logon_find_pwd), R.color.white,
                                pwdListener, getText(R.string.logon_phone_tab), R.color.login_tab_select_line, phoneLoginListener);
                    } else {
                        displayDialog(null, getText(R.string.act_logon_pwd_error_tip2), false,
                                getText(R.string.app_dialog_cancel), R.color.white, null,
                                getText(R.string.act_logon_find_pwd), R.color.login_tab_select_line, pwdListener);
                    }
                } else {
                    displayToast(errorMsg);
                }
                break;
            // Types 1011 and 1012 show the same registration error toast and record no code.
            case 1011:
                displayToast(R.string.act_register_error_13);
                break;
            case 1012:
                displayToast(R.string.act_register_error_13);
                break;
        }
        requestNeedVerifyCode();
        BPSTools.fail(this, getString(R.string.statistic_bp_login), SuningUrl.PASSPORT_SUNING_COM + "ids/login",
                errorCode, errorMsg);
    }

    /**
     * Appends the bundle's snapshot id as the ticket parameter of the unlock page, then shows the
     * confirm dialog instead of opening the page directly.
     */
    private void dealLockBySelfLoginFail(Bundle result) {
        String secureUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/lockaccount/show_1.do?ticket="
                + result.getString("loginFailSnapshotId");
        displayLockedByselfDialog(secureUrl);
    }

    /**
     * Opens the login-protection page with the snapshot id as the ticket.
     */
    private void dealLogonProtectLoginFail(Bundle result) {
        String logonProtectUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/loginpro/getinfo.do?ticket="
                + result.getString("loginFailSnapshotId");
        loadUrl(logonProtectUrl);
    }

    /**
     * Opens the malicious-registration page with the snapshot id as the ticket.
     */
    private void dealMaliciouesRegisterLoginFail(Bundle result) {
        String malicioursRegisterUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/maliciousreg/getinfo_1.do?ticket="
                + result.getString("loginFailSnapshotId");
        loadUrl(malicioursRegisterUrl);
    }

    /**
     * Opens the high-risk account page with the snapshot id appended as the ticket.
     */
    private void dealHighRiskLoginFail(Bundle result) {
        String snapid = result.getString("loginFailSnapshotId");
        String highRiskUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/highrisk/getinfo_1.do?ticket=";
        highRiskUrl += snapid;
        loadUrl(highRiskUrl);
    }

    /**
     * Applies verification flags carried in a failed-login bundle to the active tab, only when the
     * "loginFailNeedVerify" key exists. An absent "loginFailSliderVerify" reads as false.
     */
    private void dealVerifycodeTaskFail(Bundle result) {
        if (result.containsKey("loginFailNeedVerify")) {
            if (isAccountPasswordLogin) {
                isAccountNeedVerifyCode = result.getBoolean("loginFailNeedVerify");
                isAccountUseSlideVerifycode = result.getBoolean("loginFailSliderVerify");
            } else {
                isPhoneNeedVerifyCode = result.getBoolean("loginFailNeedVerify");
                isPhoneUseSlideVerifycode = result.getBoolean("loginFailSliderVerify");
            }
            showVerifyCodeLayout();
        }
    }

    /**
     * Case-insensitive lookup from passport error codes to local messages. Several codes share a
     * message, and any unmatched or null code gets the fallback string resource.
     */
    private String escapePassportErrorCode(String errorCode) {
        String escapedStr;

        if ("E4700A40".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_register_error_35);
        } else if ("E4700440".equalsIgnoreCase(errorCode)
                || "E4700456".equalsIgnoreCase(errorCode)
                || "E4700A37".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_21);
        } else if ("E4700451".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_3);
        } else if ("E4700464".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_5);
        } else if ("E4700480".equalsIgnoreCase(errorCode)
                || "E4700487".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_6);
        } else if ("E4700000".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_7);
        } else if ("E4700013".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_7);
        } else if ("E4700450".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_8);
        } else if ("E4700443".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_9);
        } else if ("E4700B02".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_4);
        } else if ("serviceNotAvailable".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_11);
        } else if ("badPassword.msg1".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_4);
        } else if ("badPassword.msg2".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_12);
        } else if ("badVerifyCode".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_13);
        } else if ("lockedByManual".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_14);
        } else if ("lockedBySystem".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_19);
        } else if ("needVerifyCode".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_13);
        } else if ("unsupportedCredentials".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_11);
        } else if ("uncategorized".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_15);
        } else if ("badPwdOfNotBindingMemberCard.msg1".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_16);
        } else if ("badPwdOfNotBindingMemberCard.msg2".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_17);
        } else if ("sopSuspiciousLogin".equalsIgnoreCase(errorCode)
                || "sopSuspectedHighRiskAccount".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_25);
        } else if ("noAliasName".equalsIgnoreCase(errorCode)) {
            escapedStr = getString(R.string.act_logon_error_27);
        } else {
            escapedStr = getString(R.string.flight_info_pay_error);
        }
        return escapedStr;
    }

    @Override
    protected void onDestroy() {
        // Releases the GIF view and the SMS helper registered in initPhoneVerifyCodeUi. It then
        // removes every pending authHandler message, so no late authorization result runs against
        // the destroyed screen, and drops the handler, listener and QQ SDK references.
        super.onDestroy();
        if (dialingIcon != null) {
            dialingIcon.clear();
        }
        if (mContent != null) {
            mContent.onActivityDestroy();
        }
        if (unionLogonListener != null) {
            unionLogonListener = null;
        }
        if (authHandler != null) {
            authHandler.removeCallbacksAndMessages(null);
            authHandler = null;
        }
        if (mTencent != null) {
            mTencent = null;
        }
    }
}
