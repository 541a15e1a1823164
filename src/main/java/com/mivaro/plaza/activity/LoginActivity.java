/*
 * Runs a phone-and-password sign-in screen. Three text watchers keep the shared fields
 * mAccountName, mPassword and verifyCode in step with the inputs, and they unlock the login button
 * or the slide control. When the password field gains focus for a new number, SquareAppController
 * is asked which verification mode to use. CallbackHandler then shows either the slide control or
 * an image code fetched by fetchVerifyImg. Login starts from requestLogin or from a local
 * REQUEST_LOGIN broadcast, and the controller reports back through CallbackHandler. On success it
 * stores the encrypted credentials, copies cookies into WebView with getCookie, returns
 * personalInfo to the caller and finishes.
 */
package com.mivaro.plaza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.slidingdraglayout.SlidingButtonLayout;
import com.mivaro.fpinterface.FpTokenCallback;
import com.mivaro.framework.application.App;
import com.mivaro.framework.config.Configs;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.application.PlazaApp;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.PersonalInfo;
import com.mivaro.plaza.response.VerifyResult;
import com.mivaro.plaza.utils.DesUtil;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.CommonDialog;
import com.mivaro.plaza.view.KeyboardLayout;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.WaitLoadingDialog;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The fields below are state shared by the watchers, the focus listener, the broadcast receiver
 * and CallbackHandler, which reads them through its activity reference.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneNumEt;
    private EditText passwordEt;
    private LinearLayout forgetPassword;
    private CallbackHandler mHandler;
    private TopbarView mTopbarView;
    private WaitLoadingDialog mWaitDialog;
    /**
     * These start as empty strings rather than null, so the isEmpty, length and equals checks work
     * before anything is typed.
     */
    private String mAccountName = "";
    /**
     * Set only when a verification-mode result arrives. Refocusing the password field with the
     * same number therefore does not repeat the request.
     */
    private String lastAccountName = "";
    private String mPassword = "";
    private String verifyCode = "";
    /**
     * Empty until fetchVerifyImg creates one. The same value goes into the image URL and into
     * every login call, which pairs the typed code with the image it came from.
     */
    private String uuid = "";
    /**
     * Filled from preferences in initViews and passed unchanged to every login call.
     */
    private String plazaId = "";
    /**
     * Set when the slide finishes and reused by broadcast-driven logins, which have no slide of
     * their own.
     */
    private String slideVerifyCode = "";   //滑动验证码
    private ScrollView mScrollView;
    private RelativeLayout mLlChild;
    private KeyboardLayout mKlRoot;

    private EditText vertifyCodeEt;
    private SlidingButtonLayout slidingButtonLayout;
    private ImageView vertifyImage;
    private RelativeLayout vertifyLayout;
    private View vertifyCodeLine;
    private Button loginBtn;

    /**
     * 登录成功后发送的上传设备唯一码广播
     */
    public static final String BR_UPLOAD_DEVICE_TOKEN = "com.mivaro.plaza.ACTION.UPLOAD_DEVICE_TOKEN";

    /**
     * 将cookie同步到WebView
     * @param mContext
    */
    private void getCookie(LoginActivity mContext) {
        // Called after a successful login. Every existing WebView cookie is removed first, so
        // WebView ends up holding only the live cookies from the HttpClient store, written against
        // one derived host.
        CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(mContext);
        mCookieSyncManager.sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        CookieStore cookieStore = Configs.getCookieStore();
        List<Cookie> cookies = cookieStore.getCookies();
        if (cookies != null) {
            List<Cookie> mCookies = new ArrayList<>();
            for (Cookie cookie : cookies) {
                // Cookies whose value is the "DEL" marker are left out of the copy.
                if (!"DEL".equals(cookie.getValue()))   //去掉已删除的值
                    mCookies.add(cookie);
            }
           
            String host = com.mivaro.plaza.config.Configs.serverUrlPrefix;
            int pos1 = -1;
            if (!TextUtils.isEmpty(host)) {
                pos1 = host.indexOf(".");
            } else {
                host = "";
            }
            // If there is no dot, the prefix is used as it is. An empty prefix becomes "" instead
            // of staying null.
            if (pos1 != -1) {
                host = host.substring(pos1);
                int pos2 = host.indexOf("/");
                if (pos2 != -1) {
                    host = host.substring(0, pos2 + 1);
                }
            }

            //写入WebView的cookie
            for (Cookie cookie : mCookies) {
                // Only "name=value;" is written. Domain, path and expiry from the store are not
                // carried over.
                StringBuilder cookieBuilder = new StringBuilder();
                String cookieKeyAndValue = cookie.getName() + "=" + cookie.getValue() + ";";
                cookieBuilder.append(cookieKeyAndValue);
                cookieManager.setCookie(host, cookieBuilder.toString());
                // The sync after each set asks the sync manager to flush the cookie to storage.
                CookieSyncManager.getInstance().sync();
            }
        }
    }


    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        // mHandler must exist before the receiver is registered, because the receiver passes it to
        // the controller. mWaitDialog must exist before requestLogin can show it.
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_login);
        mHandler = new CallbackHandler(this);
        registerBoradcastReceiver();
        mWaitDialog = new WaitLoadingDialog(this);
        setStatisticsTitle("我的-登录");
    }

    @Override
    protected void initViews() {
        //标题
        mTopbarView = findViewById(R.id.activity_login_topbar);
        mTopbarView.setViewByData("", this);
        mTopbarView.setTopMiddleLayoutGone();
        mTopbarView.setTopRightText("注册");
        mTopbarView.setTopRightTextColor("#6F5DE5");
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
        mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
        // BarResult comes from the base class. The status bar colouring is applied only when it is
        // non-zero.
        if(BarResult != 0){
            ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
        }
        //防止软键盘遮挡输入框不可见的问题
        mKlRoot = findViewById(R.id.kl_root);
        mScrollView = findViewById(R.id.scrollview);
        mLlChild = findViewById(R.id.ll_root);
        // When the keyboard opens, the scroll view jumps to the bottom so the fields stay visible.
        // Hiding the keyboard changes nothing.
        mKlRoot.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {

                switch (state) {
                    case KeyboardLayout.KEYBOARD_STATE_HIDE:
                        break;
                    case KeyboardLayout.KEYBOARD_STATE_SHOW:
                        KeyboardLayout.scrollToBottom(mScrollView, mLlChild);
                        break;
                    default:
                        break;

                }
            }
        });
        // A stored plaza code is used if present. Otherwise the given default is used.
        plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
        vertifyLayout = findViewById(R.id.vertify_layout);
        loginBtn = findViewById(R.id.login_btn);
        // The starting mode is the slide control, with the button hidden. CallbackHandler switches
        // to button mode only when image codes are required.
        loginBtn.setVisibility(View.GONE);
        forgetPassword = findViewById(R.id.forget_password);
        phoneNumEt = findViewById(R.id.phone_num_et);
        phoneNumEt.addTextChangedListener(phoneWatcher);
        vertifyCodeLine = findViewById(R.id.vertify_code_line);
        passwordEt = findViewById(R.id.password_et);
        passwordEt.setOnFocusChangeListener(mOnFocusChangeListener);
        passwordEt.addTextChangedListener(passWordWatcher);
        vertifyCodeEt = findViewById(R.id.vertify_code_et);
        vertifyCodeEt.addTextChangedListener(vertifyCodeWatcher);
        vertifyImage = findViewById(R.id.verify_code);

        vertifyImage.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);

        // Stays grey and disabled until a watcher sees an 11-character number and a password of at
        // least six characters.
        loginBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
        loginBtn.setEnabled(false);

        slidingButtonLayout = findViewById(R.id.sliding_layout);
        slidingButtonLayout.setVisibility(View.VISIBLE);
        // Finishing the slide stores its code and starts the login at once with that code.
        slidingButtonLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public void onFinshDragDone(String code) {
                slideVerifyCode = code;
                requestLogin(code);
            }
        });
    }

    /**
     * 获取图形验证码方法
     */
    private void fetchVerifyImg() {
        // Each call clears the typed code and makes a new uuid, so an earlier image and code no
        // longer form a pair. The timestamp parameter makes every URL different.
        vertifyCodeEt.setText("");
        uuid = UUID.randomUUID().toString();
        // The URL has the form imgcodePrefix + "vcs/imageCode.htm?uuid=<uuid>&yys=<millis>".
        final String imgUrl = com.mivaro.plaza.config.Configs.imgcodePrefix + "vcs/imageCode.htm?uuid=" + uuid + "&yys=" + new Date().getTime();
        // The download runs on a background thread. onPostExecute touches the views on the main
        // thread.
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                // A new client is made for each fetch and shut down in finally, so no connection
                // outlives the call.
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(imgUrl);
                Bitmap bitmap = null;
                try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    // Only status 200 is decoded. Any other status, or any exception, leaves
                    // bitmap null.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        HttpEntity httpEntity = httpResponse.getEntity();
                        byte[] data = EntityUtils.toByteArray(httpEntity);
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                } catch (Exception e) {

                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    vertifyImage.setImageBitmap(result);
                } else {
                    // A null result shows the error drawable as the background instead of a new
                    // image.
                    vertifyImage.setBackgroundResource(R.drawable.load_error);
                }
                // The slide control is reset whatever the outcome.
                slidingButtonLayout.refreshToInitStatus();
            }
        }.execute();
        
    }

    @Override
    public void onClick(View v) {
        // The intent is used only by the register and forgot-password branches.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_bar_left_layout:
                onBackPressed();
                break;
            case R.id.top_bar_right_layout:    //注册按钮点击
                intent.setClass(this, RegisteActivity.class);
                // onActivityResult ignores this request code. Any data that comes back, from here
                // or elsewhere, closes this screen with the returned personalInfo.
                startActivityForResult(intent, 10000);
                setClickEvent("295001001");
                break;
            case R.id.verify_code:             //获取验证码图片
                fetchVerifyImg();
                break;
            case R.id.login_btn:               //登录按钮点击
                // The button path passes an empty slide code. The button is visible only in
                // image-code mode.
                requestLogin("");
                break;
            case R.id.forget_password:            //忘记密码按钮点击

                intent.setClass(this, UnifyWebViewActivity.class);
                // The forgot-password flow is a web page loaded from modifyPasswordPrefix.
                intent.putExtra("loadUrl", com.mivaro.plaza.config.Configs.modifyPasswordPrefix);
                startActivity(intent);

                setClickEvent("295001002");
                break;
            default:
                break;
        }

    }

    /**
     * 根据输入框中手机号和密码登录
     * @param codeStr
     */
    private void requestLogin( String codeStr) {

        // 判断是否有网络
        if (!NetUtils.isNetWorkAvailable(this)) {
            // With no network, the slide is reset so the user can drag again.
            Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
            slidingButtonLayout.refreshToInitStatus();
        } else {
            // 验证输入的手机号是否合法
            Pattern p = Pattern.compile("^((1[3|4|5|6|7|8|9][0-9]))\\d{8}$");
            // If the password is empty, its message wins. Any other failure reports the phone
            // format. Each failure resets the slide and stops before any request.
            if (TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(mAccountName) || mAccountName.length() != 11 || !p.matcher(mAccountName).matches()) {
                if (TextUtils.isEmpty(mPassword))
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, "请检查手机号码格式", Toast.LENGTH_SHORT).show();
                slidingButtonLayout.refreshToInitStatus();
                return;
            }
            // The dialog cannot be cancelled by the user. CallbackHandler dismisses it when any
            // result message arrives.
            displayLoadingDialog("");
            mWaitDialog.setCancelable(false);

            // The login request is sent only from inside the token callback. When fpInter is null,
            // this method sends no login.
            if(PlazaApp.fpInter != null){
                PlazaApp.fpInter.getToken(new FpTokenCallback(){
                    @Override
                    public void onSuccess(String token) {
                        // The handler is registered before each login, so the controller posts the
                        // result to this activity.
                        SquareAppController.getInstance().setHandler(mHandler, LoginActivity.this);
                        SquareAppController.getInstance().login(mAccountName, mPassword, uuid, verifyCode, codeStr, plazaId, token);
                    }

                    @Override
                    public void onFail(String msg) {
                        SquareAppController.getInstance().setHandler(mHandler, LoginActivity.this);
                        // A failed token fetch still logs in, with an empty token.
                        SquareAppController.getInstance().login(mAccountName, mPassword, uuid, verifyCode, codeStr, plazaId, "");
                    }
                });
            }

            //清空本地保存的cookie
            CookieStore cookieStore = Configs.getCookieStore();
            List<Cookie> cookies = cookieStore.getCookies();
            for (Cookie cookie : cookies) {
                String name = cookie.getName() + cookie.getDomain();
                App.getInstance().mPreferencesHelper.setString("cookie_" + name, "");
            }
        }
    }

    /*
     * 全局接口调用结果处理
     */
    private static class CallbackHandler extends Handler {
        /**
         * The weak reference keeps the handler from holding a destroyed activity. Messages that
         * arrive after it is gone are dropped.
         */
        private WeakReference<LoginActivity> mReference;

        private CallbackHandler(LoginActivity context) {
            mReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LoginActivity activity = mReference.get();
            if (activity != null) {
                // The loading dialog is closed for every message, whatever its type.
                activity.cancelLoadingDialog();
                Bundle bundle = new Bundle();
                Intent intent = null;
                switch (msg.what) {
                    case HttpType.LOGIN_SUCCESS:   //登录成功
                        CloudytraceStatisticsProcessor.setUserId(activity.mAccountName);
                        // On success, msg.obj is expected to be a Bundle that carries
                        // personalInfo.
                        PersonalInfo personalInfo = (PersonalInfo) ((Bundle) msg.obj).getSerializable("personalInfo");
                        // The phone number and password are stored only in DesUtil-encrypted form.
                        String desPhoneNum = DesUtil.encrypt(activity.mAccountName);
                        App.getInstance().mPreferencesHelper.setString(Constants.USER_ACCOUNT, desPhoneNum);
                        App.getInstance().mPreferencesHelper.setString(Constants.USER_PASSWORD, DesUtil.encrypt(activity.mPassword));
                        // setPassPortCookie runs before getCookie, so the WebView copy is taken
                        // after that call.
                        PlazaApp.setPassPortCookie();
                        activity.getCookie(activity);
                        intent = new Intent();
                        bundle.putSerializable("personalInfo", personalInfo);
                        bundle.putString("from", "LoginActivity");
                        intent.putExtras(bundle);
                        // The caller receives personalInfo and the "from" tag marking this screen
                        // as the source.
                        activity.setResult(RESULT_OK, intent);
                        //发广播，上传设备唯一码
                        activity.sendBroadcast(new Intent(BR_UPLOAD_DEVICE_TOKEN));

                        activity.finish();
                        // The slide is reset after finish is requested, while the views still
                        // exist.
                        activity.slidingButtonLayout.refreshToInitStatus();
                        break;

                    // errorCode picks one of three outcomes: an offline-card dialog, an
                    // account-risk dialog, or a plain toast.
                    case HttpType.LOGIN_FAIL:     //登录时后台返回的异常情况处理
                        bundle = (Bundle) msg.obj;
                        String errorMsg = bundle.getString("errorMsg", "");

                        String errorCode = bundle.getString("errorCode", "");

                        //线下绑卡
                        if ("CARD_PASSWORD_VERIFY_SUCCESS".equals(errorCode)
                                || "CARD_PASSWORD_VERIFY_FAILED".equals(errorCode)
                                || "CARD_PASSWORD_INITIAL".equals(errorCode)) {
                            // Any of the three card codes offers to bind an offline membership.
                            // Confirming opens the offlineCardLogin page.
                            final CommonDialog mDialog = new CommonDialog(activity);
                            mDialog.setDialog("您已是线下会员，是否需要会员卡绑定", "确认", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed only while the activity is alive and
                                    // the dialog is showing.
                                    if (!activity.isFinishing() && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(activity, UnifyWebViewActivity.class);
                                    intent.putExtra("loadUrl", com.mivaro.plaza.config.Configs.offlineCardLogin);
                                    activity.startActivity(intent);

                                }
                            });
                            // The dialog is shown only if the activity is not finishing and it is
                            // not already showing.
                            if (!activity.isFinishing() && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                            //可疑被盗账号、高风险的被盗账号，以及恶意注册的账号
                        } else if ("highRiskAccount".equals(errorCode) || "suspectedHighRiskAccount".equals(errorCode) || "maliciousRegister".equals(errorCode)) {
                            final CommonDialog mDialog = new CommonDialog(activity);
                            // snapshotId defaults to "" when it is absent and is sent as the
                            // ticket.
                            final String snapshotId = bundle.getString("snapshotId", "");    //风控相关，恶意注册、疑似高危等
                            mDialog.setDialog("您的账号存在危险，需要验证", "确认", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!activity.isFinishing() && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(activity, UnifyWebViewActivity.class);
                                    // For example, highRiskAccount with snapshotId "abc" gives
                                    // relieveAccountLock + "highrisk/getinfo_0.do?ticket=abc".
                                    // maliciousRegister uses the maliciousreg path instead.
                                    String relieveUrl = "";
                                    if ("highRiskAccount".equals(errorCode) || "suspectedHighRiskAccount".equals(errorCode)) {
                                        //账号被盗解锁
                                        relieveUrl = com.mivaro.plaza.config.Configs.relieveAccountLock + "highrisk/getinfo_0.do?ticket=" + snapshotId;
                                    } else if ("maliciousRegister".equals(errorCode)) {

                                        //恶意注册账号解锁
                                        relieveUrl = com.mivaro.plaza.config.Configs.relieveAccountLock + "maliciousreg/getinfo_0.do?ticket=" + snapshotId;
                                    }
                                    intent.putExtra("loadUrl", relieveUrl);
                                    activity.startActivity(intent);
                                }
                            });
                            if (!activity.isFinishing() && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        } else {
                            // Any other code shows the server message.
                            if (!activity.isFinishing()) {
                                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();

                            }
                            // In image-code mode a new uuid and image replace the ones just
                            // submitted.
                            if (activity.vertifyLayout.getVisibility() == View.VISIBLE) {
                                activity.fetchVerifyImg();
                            }
                        }
                        // The slide is reset after every failure branch.
                        activity.slidingButtonLayout.refreshToInitStatus();
                        break;
                    case HttpType.REQUEST_VERTIFY_CODE_SUCCESS:   //登录时获取图形验证码接口返回的结果处理
                        // Recording the number here stops repeat mode requests for the same input.
                        activity.lastAccountName = activity.mAccountName;
                        bundle = (Bundle) msg.obj;
                        VerifyResult verifyResult = (VerifyResult) bundle.getSerializable("verifyResult");
                        // verifyResult is assumed to be present in the bundle.
                        boolean needVerify = verifyResult.needVerifyCode;
                        boolean isUseSlideVerifycode = verifyResult.isUseSlideVerifycode;
                        if (!TextUtils.isEmpty(bundle.getString("errorMsg")))
                            activity.displayToast(bundle.getString("errorMsg"));

                        // The slide flag takes priority. With slide false and needVerify true, the
                        // code line, the image and the button appear and an image is fetched. With
                        // both flags false, the slide mode is restored.
                        if (isUseSlideVerifycode) { //使用滑动验证码
                            activity.vertifyCodeLine.setVisibility(View.GONE);
                            activity.vertifyLayout.setVisibility(View.GONE);
                            activity.slidingButtonLayout.setVisibility(View.VISIBLE);
                            activity.loginBtn.setVisibility(View.GONE);
                        } else {
                            if (needVerify) {
                                activity.vertifyCodeLine.setVisibility(View.VISIBLE);
                                activity.vertifyLayout.setVisibility(View.VISIBLE);
                                activity.slidingButtonLayout.setVisibility(View.GONE);
                                activity.loginBtn.setVisibility(View.VISIBLE);
                                activity.fetchVerifyImg();
                            } else {
                                activity.vertifyCodeLine.setVisibility(View.GONE);
                                activity.vertifyLayout.setVisibility(View.GONE);
                                activity.slidingButtonLayout.setVisibility(View.VISIBLE);
                                activity.loginBtn.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The request fires only when the password field gains focus, the number is non-empty
            // and the number differs from the last one checked.
            if (v == passwordEt && hasFocus && !TextUtils.isEmpty(mAccountName) && !lastAccountName.equals(mAccountName)) {
                SquareAppController.getInstance().setHandler(mHandler, LoginActivity.this);
                SquareAppController.getInstance().requestVerifyCode(mAccountName);
            }
        }
    };
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every watcher re-reads all three fields, so the shared values stay current whichever
            // field changed.
            mAccountName = phoneNumEt.getText().toString().trim();
            mPassword = passwordEt.getText().toString().trim();
            verifyCode = vertifyCodeEt.getText().toString().trim();

            // s is the raw phone text, while the password length is counted after trimming. For
            // example, "13800000000" with "abc123" unlocks the login, but "abc12" does not.
            if (s.length() == 11 && mPassword.length() > 5) {
                slidingButtonLayout.setDragFlag(true);
                loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector));
                loginBtn.setEnabled(true);
            } else {
                slidingButtonLayout.setDragFlag(false);
                loginBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                loginBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    private TextWatcher passWordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mAccountName = phoneNumEt.getText().toString().trim();
            mPassword = passwordEt.getText().toString().trim();
            verifyCode = vertifyCodeEt.getText().toString().trim();

            // This is the mirror of the phone check: the raw password length must exceed 5, and
            // the trimmed number must be 11 characters long.
            if (s.length() > 5 && mAccountName.length() == 11) {
                slidingButtonLayout.setDragFlag(true);
                loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector));
                loginBtn.setEnabled(true);
            } else {
                slidingButtonLayout.setDragFlag(false);
                loginBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                loginBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    private TextWatcher vertifyCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the shared values are updated here. The button state is left alone.
            mAccountName = phoneNumEt.getText().toString().trim();
            mPassword = passwordEt.getText().toString().trim();
            verifyCode = vertifyCodeEt.getText().toString().trim();
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到登录请求广播后，用广播中的手机号和密码登录
            String action = intent.getAction();
            // The extras overwrite the account and password before the action is checked. The
            // login then uses the current uuid, image code and slide code with an empty token, and
            // shows no loading dialog.
            mAccountName = intent.getStringExtra("phoneNum");
            mPassword = intent.getStringExtra("password");
            if (action.equals(Constants.REQUEST_LOGIN)) {
                SquareAppController.getInstance().setHandler(mHandler, LoginActivity.this);
                SquareAppController.getInstance().login(mAccountName, mPassword, uuid, verifyCode, slideVerifyCode, plazaId, "");
            }
        }
    };


    /**
     * 注册广播
     */
    private void registerBoradcastReceiver() {
        // The receiver is registered with LocalBroadcastManager, so only in-process local
        // broadcasts reach it. The upload-token broadcast is sent through the Context instead.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Constants.REQUEST_LOGIN);
        // 注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and setting the field to null keeps a second onDestroy from unregistering
        // twice.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            // Once this is null, the show and cancel helpers do nothing.
            mWaitDialog = null;
        }
    }

    public void displayLoadingDialog(CharSequence text) {
        // Does nothing if the dialog is gone, the activity is finishing, or the dialog is already
        // showing.
        if (mWaitDialog != null && !isFinishing() && !mWaitDialog.isShowing()) {
            mWaitDialog.setText(text);
            mWaitDialog.show();
        }
    }

    public void cancelLoadingDialog() {
        // Dismisses only a live, showing dialog on an activity that is not finishing.
        if (mWaitDialog != null && !isFinishing() && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null data is relayed, whatever the request or result code. Its extras are
        // assumed to be present, and this screen then finishes.
        if (data != null) {
            PersonalInfo personalInfo = (PersonalInfo) data.getExtras().getSerializable("personalInfo");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("personalInfo", personalInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
