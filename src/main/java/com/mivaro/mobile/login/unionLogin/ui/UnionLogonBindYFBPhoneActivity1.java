/*
 * Collects a phone number for binding a third-party login, validates it, and runs a
 * CheckAndSendTask whose result decides the next screen. init reads the UnionLogonModel from the
 * intent, sets mUnionLogonType and the icons from its providerType, and keeps the next button
 * disabled until the field is long enough. A click runs checkPhoneAndDoNext, which calls
 * checkPhone. onResult then opens UnionLogonBindPhoneActivity2 on success, or passes the error
 * JSON to dealSendAndCheckFail. That method may open UnionLogonBindEbuyAccountActivity, show a
 * dialog that retries through checkPhone(true), or show a toast. Both child screens use request
 * code 3, and onActivityResult passes any RESULT_OK and its data back to this screen's caller.
 */
package com.mivaro.mobile.login.unionLogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.unionLogin.task.CheckAndSendTask;
import com.mivaro.mobile.login.util.TimesUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UnionLogonBindYFBPhoneActivity1 extends LoginBaseActivity implements SuningNetTask.OnResultListener {

    private EditText mEtAccount;
    private DelImgView mImgDel1;
    private Button mBtnOK;
    private UnionLogonModel mUnionLogonModel;
    /**
     * Trimmed phone text set by checkPhoneAndDoNext, read by checkPhone and put into the extras
     * for the next screens, so the retry from the offline dialog reuses the last validated number.
     */
    private String mAccount;
    /**
     * Keeps the int default when no provider branch in init matches, and getStatisticsTitle and
     * the focus listener then decide from that default.
     */
    private int mUnionLogonType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unionlogon_yfb_bindphone1, true);
        setHeaderTitle(R.string.unionlogon_pagetitle_step1);
        setSatelliteMenuVisible(false);

        init();
    }

    private void init() {
        // Expects the model serialized under "model" inside a Bundle extra named "bundle", while
        // the success screen below reads "model" directly as an intent extra.
        mUnionLogonModel = (UnionLogonModel) getIntent().getBundleExtra("bundle").getSerializable("model");
        ImageView thirdAppIcon = (ImageView) findViewById(R.id.unionlogon_icon);
        ImageView bindAppIcon = (ImageView) findViewById(R.id.unionlogon_bind_icon);
        // Each branch checks the model for null first, so a missing model or an unknown provider
        // leaves the layout's icons unchanged.
        if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppWeixinProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_WX;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_wechat));
        } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppQQProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_QQ;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_qq));
        } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("EppProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_YFB;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_yfb));
            // The bound-app icon is swapped only in the EppProvider case, and only when the app
            // runs with the REDBABY login type.
            if (LoginApplication.getInstance().getLoginType() == LoginApplication.REDBABY) {
                bindAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
        }

        mEtAccount = (EditText) findViewById(R.id.phone);
        mImgDel1 = (DelImgView) findViewById(R.id.img_delete);
        mBtnOK = (Button) findViewById(R.id.btn_next);

        mImgDel1.setOperEditText(mEtAccount);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPhoneAndDoNext();
            }
        });
        // Starts disabled; the watcher below enables it once the field holds at least 11
        // characters.
        mBtnOK.setEnabled(false);

        mEtAccount.addTextChangedListener(watcher);

        mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Logs only when focus is gained and TimesUtils does not report a fast repeat; the
                // WX type logs one event id and every other type logs the other.
                if (hasFocus && !TimesUtils.isFastDoubleClick()) {
                    if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                        StatisticsTools.setClickEvent("1160401");
                    } else {
                        StatisticsTools.setClickEvent("1170801");
                    }
                }
            }
        });

    }

    private void checkPhoneAndDoNext() {
        mAccount = mEtAccount.getText().toString().trim();
        // Accepts exactly 11 digits with a leading 1, e.g. 13800000000 passes, while 1380000000
        // (10 digits) or 23800000000 fails.
        Pattern pMobile = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pMobile.matcher(mAccount);
        // 判断输入是否为空
        if (TextUtils.isEmpty(mAccount)) {
            displayToast(R.string.please_enter_email_or_tel);
        } else if (!matcher.matches()) {
            displayToast(R.string.register_right_phone_number);

        } else {
            // false marks a normal check; the offline dialog later repeats the call with true.
            checkPhone(false);
        }
    }

    /**
     * Runs only with a non-empty mAccount and passes the flag to CheckAndSendTask unchanged; any
     * providerType other than the first two, EppProvider included, takes the REG_UNION_EPP branch.
     */
    private void checkPhone(boolean isJustGetCode) {
        if (!TextUtils.isEmpty(mAccount)) {
            // The loading view stays up until onResult hides it.
            showLoadingView();
            CheckAndSendTask checkAndSendTask;
            if (mUnionLogonModel.providerType.equals("AppWeixinProvider")) {
                checkAndSendTask = new CheckAndSendTask(mAccount, "REG_WEBCHAT", isJustGetCode);
                StatisticsTools.setClickEvent("1160402");
            } else if (mUnionLogonModel.providerType.equals("AppQQProvider")) {
                checkAndSendTask = new CheckAndSendTask(mAccount, "REG_QQ", isJustGetCode);
                StatisticsTools.setClickEvent("1170802");
            } else {
                checkAndSendTask = new CheckAndSendTask(mAccount, "REG_UNION_EPP", isJustGetCode);
                StatisticsTools.setClickEvent("1170802");
            }
            checkAndSendTask.setOnResultListener(UnionLogonBindYFBPhoneActivity1.this);
            checkAndSendTask.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from either child screen is passed back
        // with its data and this screen closes; other results leave it open for another try.
        if (Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    TextWatcher watcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Counts the raw, untrimmed text: "138 0000 000" (12 characters) enables the button but
        // still fails the pattern on click, while ten digits keep it disabled.
        public void afterTextChanged(Editable s) {
            String s1 = s.toString();
            if (s1.length() < 11) {
                mBtnOK.setEnabled(false);
            } else {
                mBtnOK.setEnabled(true);
            }
        }
    };

    @Override
    public String getStatisticsTitle() {
        String statisticsTitle = null;
        // Maps the type chosen in init to a page title; the default case reuses the WX title.
        switch (mUnionLogonType) {
            case UnionLogonModel.UNION_LOGON_WX:
                statisticsTitle = getString(R.string.unionlogon_pagetitle_statistic_step1_wx);
                break;
            case UnionLogonModel.UNION_LOGON_QQ:
                statisticsTitle = getString(R.string.unionlogon_pagetitle_statistic_step1_qq);
                break;
            case UnionLogonModel.UNION_LOGON_YFB:
                statisticsTitle = getString(R.string.unionlogon_pagetitle_statistic_step1_yfb);
                break;
            default:
                statisticsTitle = getString(R.string.unionlogon_pagetitle_statistic_step1_wx);
                break;
        }
        return statisticsTitle;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
        hideLoadingView();
        if (suningNetResult.isSuccess()) {
            go2VerifyPhone();
        } else {
            // The failure data is cast to JSONObject; if it is null, dealSendAndCheckFail does
            // nothing and no message appears.
            JSONObject jsonObject = (JSONObject) suningNetResult.getData();
            dealSendAndCheckFail(jsonObject);
        }
    }

    private void dealSendAndCheckFail(JSONObject jsonObject) {
        if (jsonObject != null) {
            String errorMsg;
            String returnCode = jsonObject.optString("code");
            // These three codes send the user to bind an existing account with the typed number
            // and model; that screen's RESULT_OK returns through onActivityResult.
            if ("cmf_online".equals(returnCode) || "E4700A05".equals(returnCode)
                    || "E007_aliasNotNull".equals(returnCode)) {
                Intent intent = new Intent(this, UnionLogonBindEbuyAccountActivity.class);
                intent.putExtra("account", mAccount);
                intent.putExtra("model", mUnionLogonModel);
                startActivityForResult(intent, 3);
            } else if ("cmf_offline".equals(returnCode)) {
                showOfflineExistDialog();
            } else {
                // Known code groups map to fixed strings, and E001_commerceExit alone is matched
                // ignoring case; any other code uses the server's msg field, or
                // act_register_error_13 when msg is empty.
                if ("1104".equals(returnCode) || "1105".equals(returnCode) || "1106".equals(returnCode)
                        || "1109".equals(returnCode)) {
                    errorMsg = getString(R.string.act_register_error_5);
                } else if ("E001_commerceExit".equalsIgnoreCase(returnCode)) {
                    errorMsg = getString(R.string.act_logon_error_5);
                } else if ("05002".equals(returnCode) || "05003".equals(returnCode)
                        || "06002".equals(returnCode) || "06003".equals(returnCode)) {
                    errorMsg = getString(R.string.act_register_error_8);
                } else if ("05001".equals(returnCode) || "06001".equals(returnCode)) {
                    errorMsg = getString(R.string.act_register_error_6);
                } else if ("E4700051".equals(returnCode) || "E006_cardNoNull".equals(returnCode)
                        || "E001001".equals(returnCode) || "E001002".equals(returnCode)
                        || "R0099".equals(returnCode)) {
                    errorMsg = getString(R.string.act_register_error_25);
                } else {
                    errorMsg = jsonObject.optString("msg");
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.act_register_error_13);
                    }
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    displayToast(errorMsg);
                }
            }
        }

    }

    private void showOfflineExistDialog() {
        // The cancel listener has an empty body, so cancelling adds no action of its own.
        View.OnClickListener negativeClickListener = new View.OnClickListener() {

            public void onClick(View v) {

            }
        };
        View.OnClickListener positiveClickListener = new View.OnClickListener() {

            public void onClick(View v) {
                checkPhone(true);
            }
        };
        CharSequence cancelTxt = getText(R.string.app_dialog_cancel);
        CharSequence nextTxt = getString(R.string.register_continue_more);
        displayDialog(null, getString(R.string.register_phone_exist_offline), cancelTxt, negativeClickListener, nextTxt,
                positiveClickListener);
    }

    /**
     * Reached only on a successful check; passes the number and model as plain extras under
     * "account" and "model".
     */
    private void go2VerifyPhone() {
        Intent intent = new Intent(this, UnionLogonBindPhoneActivity2.class);
        intent.putExtra("account", mAccount);
        intent.putExtra("model", mUnionLogonModel);
        startActivityForResult(intent, 3);
    }
}
