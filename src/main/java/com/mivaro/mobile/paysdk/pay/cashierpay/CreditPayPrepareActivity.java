/*
 * Loads the credit-pay cashier data before the credit payment screen opens, then sends the SDK one
 * way or another by the result. onCreate takes its parameters from the launching intent or from
 * saved state and sets the app id. initView then starts the loading animation and sends the
 * prepare request through SdkCreditNetHelper. PrepareCashier passes each response to
 * onUpdateAction: on "0000" the response is stored on the SNPay singleton and
 * CreditPayEnteryActivity opens, on 1751, 1752 or 1753 AccountFreezeActivity opens, and anything
 * else exits the SDK with ERROR. errorListener retries once for server, auth and timeout errors,
 * using the isRepeatRequest flag it shares with the retry.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.utils.GlobalUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.BallAlphaIndicator;
import com.mivaro.mobile.paysdk.kernel.view.loading.view.LoadingIndicatorView;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay.CashierCreditResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkCreditNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.CreditPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

/**
 * 信用支付模式 支付预准备
 */
public class CreditPayPrepareActivity extends BaseActivity {
    /**
     * Request parameters for the prepare call; onSaveInstanceState copies them back out so that a
     * recreated activity sends the same request again.
     */
    private Bundle paramBundle;
    private SdkNetDataHelperBuilder<CashierCreditResponseInfoBean> mPrepareNetDataHelperBuilder;
    private NetDataListener<CashierBean> mPrepareCashier;
    private LoadingIndicatorView loadingIndicatorView;
    /**
     * Set when the single retry has been used and never reset, so a second server, auth or timeout
     * error ends the SDK with FAILURE.
     */
    private boolean isRepeatRequest = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_activity_prepare);
        // On first launch the intent extras are used; after recreation the saved state holds the
        // same keys, because onSaveInstanceState copied all of paramBundle into it.
        if(savedInstanceState == null){
            paramBundle = getIntent().getExtras();
        }else {
            paramBundle = savedInstanceState;
        }
        // With no appId extra, StringUtil gets the fixed default passed below.
        if(paramBundle.containsKey("appId")){
            StringUtil.setAppId(paramBundle.getString("appId"));
        }else {
            StringUtil.setAppId("120001");
        }
        initView();
    }

    private void initView() {
        loadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.sheet_pay_init_pb);
        BallAlphaIndicator mBallAlphaIndicator = new BallAlphaIndicator();
        // Converts 6 dp to pixels with the app's display metrics; at a density of 3.0, for
        // example, the balls are 18 px apart.
        float circleSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6, CashierApplication.getInstance().getResources().getDisplayMetrics());
        mBallAlphaIndicator.setCircleSpace(circleSpace);
        loadingIndicatorView.setIndicator(mBallAlphaIndicator);
        mPrepareNetDataHelperBuilder = new SdkCreditNetHelper<>();
        mPrepareCashier = new PrepareCashier();
        // The request goes out as soon as the view is set up, so it is sent on every creation,
        // including recreation; request type 0, response parsed as CashierCreditResponseInfoBean.
        mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListener(paramBundle,0,mPrepareCashier,errorListener,CashierCreditResponseInfoBean.class);
    }

    /**
     * 支付预准备
     */
    private class PrepareCashier implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            // A response can arrive after the activity is destroyed; it is then ignored so nothing
            // is started from a dead activity.
            if (!ActivityUtil.isActivityDestory(CreditPayPrepareActivity.this)) {
                onUpdateAction(cashierBean);
            }
        }
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Trace: the first TimeoutError finds the flag false, sets it and resends the same
            // bundle with the same listeners; a second TimeoutError finds it true, stores the
            // error message and exits with FAILURE.
            if (error instanceof ServerError || error instanceof AuthFailureError || error instanceof TimeoutError) {
                // 服务端、鉴权或超时错误时重试一次
                LogUtils.i("paysdk", "isRepeatRequest>>> " + isRepeatRequest);
                if (!isRepeatRequest) {
                    isRepeatRequest = true;
                    mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListener(paramBundle, 0, mPrepareCashier, errorListener, CashierCreditResponseInfoBean.class);
                } else {
                    SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(error));
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                }
            } else if (error instanceof NeedLogonError) {
                // A login-required error exits with NEEDLOGON and stores no error message.
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
            } else {
                // Every other error type fails at once, with no retry.
                SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(error));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }
        }
    };

    private void onUpdateAction(CashierBean cashierBean) {
        // A null response stores a fixed message and exits with ERROR.
        if (cashierBean == null) {
            SNPay.getInstance().setPayErrorMsg("\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        } else if ("0000".equals(cashierBean.getResponseCode())) {
            // The cast relies on the response data being the CashierCreditResponseInfoBean class
            // named when the request was sent.
            CashierCreditResponseInfoBean cashierResponseInfoBean = (CashierCreditResponseInfoBean) cashierBean.getResponseData();
            //选择支付方式中的是否显示重置支付密码
            GlobalUtil.setShowResetPayPwd(cashierResponseInfoBean.isShowResetPayPwd());
            // Stored on SNPay before the next screen starts, because later screens read it from
            // there; CreditSmsFragment, for one, takes getPayModeKey from it.
            SNPay.getInstance().setWillResponseInfoBean(cashierResponseInfoBean);
            Intent creditEnteryIntent = new Intent(this, CreditPayEnteryActivity.class);
            startActivity(creditEnteryIntent);
            // Finishing here keeps back navigation from the entry screen from returning to this
            // loading screen.
            finish();
        } else if ("1751".equals(cashierBean.getResponseCode()) || "1752".equals(cashierBean.getResponseCode()) || "1753".equals(cashierBean.getResponseCode())) {
            // This activity stays open; the freeze screen's result comes back through
            // onActivityResult with request code 1.
            showAccountFreeze(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
        } else {
            SNPay.getInstance().setPayErrorMsg(cashierBean.getResponseMsg());
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from the freeze screen (request 1) only goes to super and leaves this screen
        // showing; a result code of 2 from any request aborts the SDK.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (resultCode == 2) {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showAccountFreeze(String code, String errorMsg) {
        Intent intent = new Intent(this, AccountFreezeActivity.class);
        intent.putExtra("tipMsg", errorMsg);
        // Codes 1751 and 1753 ask the freeze screen to offer a phone change; 1752 does not.
        if ("1751".equals(code) || "1753".equals(code)) {
            intent.putExtra("needChangePhone", true);
        } else {
            intent.putExtra("needChangePhone", false);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding prepare requests so that their callbacks do not run after
        // destruction.
        if (mPrepareNetDataHelperBuilder != null) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back cancels the request and aborts the SDK instead of finishing normally; super is not
        // called.
        if (mPrepareNetDataHelperBuilder != null) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (paramBundle != null) {
            // The whole parameter bundle is saved, so onCreate can read it back as
            // savedInstanceState.
            outState.putAll(paramBundle);
        }
    }
}
