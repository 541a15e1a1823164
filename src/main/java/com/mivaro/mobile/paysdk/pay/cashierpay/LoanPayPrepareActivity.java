/*
 * Runs the pre-order step of a loan payment. It reads the launch parameters, or the saved copy
 * after recreation, records the app id, shows a dot loading indicator and sends one prepare
 * request with the whole bundle. PrepareCashier passes each result that arrives while the activity
 * is alive to onUpdateAction. That method opens LoanPayEnterActivity with the parsed response,
 * routes freeze codes to AccountFreezeActivity, or ends the SDK with an error. Network errors go
 * to errorListener, which retries server, auth and timeout errors once before failing; paramBundle
 * feeds the first request, the retry and the saved state.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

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
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.LoanPayEnterActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

/**
 * 拿到参数预下单
 *
 */
public class LoanPayPrepareActivity extends BaseActivity {
    /**
     * Sends the prepare request (type 0 with the launch bundle) and is reused for the single
     * retry; onDestroy and onBackPressed cancel its pending requests.
     */
    private SdkNetDataHelperBuilder<CashierLoanResponseInfoBean> mPrepareNetDataHelperBuilder;
    private NetDataListener<CashierBean> mPrepareCashier;
    private LoadingIndicatorView loadingIndicatorView;
    private Bundle paramBundle;
    /**
     * Set on the first server, auth or timeout error so the request is resent only once; a second
     * such error ends the SDK with FAILURE.
     */
    private boolean isRepeatRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_activity_prepare);
        // After recreation the saved state holds the same keys, because onSaveInstanceState copies
        // paramBundle into it, so it replaces the intent extras.
        if (savedInstanceState == null) {
            paramBundle = getIntent().getExtras();
        } else {
            paramBundle = savedInstanceState;
        }
        // A missing appId key falls back to a fixed default id; a present key is passed through as
        // is, even if its value is null.
        if (paramBundle.containsKey("appId")) {
            StringUtil.setAppId(paramBundle.getString("appId"));
        } else {
            StringUtil.setAppId("120001");
        }
        initView();
    }

    private void initView() {
        loadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.sheet_pay_init_pb);
        BallAlphaIndicator ballAlphaIndicator = new BallAlphaIndicator();
        // Converts 6 dp to pixels with the app's display metrics, e.g. 12 px on a screen with
        // density 2.
        float circleSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, CashierApplication.getInstance().getResources().getDisplayMetrics());
        ballAlphaIndicator.setCircleSpace(circleSpace);
        loadingIndicatorView.setIndicator(ballAlphaIndicator);

        mPrepareNetDataHelperBuilder = new SdkLoanNetHelper<CashierLoanResponseInfoBean>();
        mPrepareCashier = new PrepareCashier();
        // Request type 0 takes the whole launch bundle; success and error both come back through
        // the listeners built just above.
        mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListener(paramBundle, 0, mPrepareCashier, errorListener, CashierLoanResponseInfoBean.class);
    }

    @Override
    protected void onDestroy() {
        if (mPrepareNetDataHelperBuilder != null) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        super.onDestroy();
    }

    private class PrepareCashier implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            // Drops results that arrive after the activity is destroyed, so no screen is started
            // or finished from a dead activity.
            if (!ActivityUtil.isActivityDestory(LoanPayPrepareActivity.this)) {
                onUpdateAction(cashierBean);
            }
        }
    }

    private void onUpdateAction(CashierBean cashierBean) {
        // A null bean is treated as a generic busy error and ends the SDK with ERROR.
        if (cashierBean == null) {
            SNPay.getInstance().setPayErrorMsg("\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            return;
        }
        // 0000成功，1751/1752/1753进入账户冻结页
        if ("0000".equals(cashierBean.getResponseCode())) {
            // On 0000 the payload is cast to the loan response type that initView asked the helper
            // to parse.
            CashierLoanResponseInfoBean cashierResponse = (CashierLoanResponseInfoBean) cashierBean.getResponseData();
            // Stores the reset-password flag globally before the entry screen starts.
            GlobalUtil.setShowResetPayPwd(cashierResponse.isShowResetPayPwd());
            Intent intent = new Intent(this, LoanPayEnterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierResponse);
            intent.putExtras(bundle);
            startActivity(intent);
            // finish removes this screen from the stack, so back from the entry screen does not
            // return to the spent prepare step.
            finish();
        } else if("1751".equals(cashierBean.getResponseCode()) || "1752".equals(cashierBean.getResponseCode()) || "1753".equals(cashierBean.getResponseCode())){
                // This screen stays open and waits for the freeze screen's result, which arrives
                // in onActivityResult with request code 1.
                showAccountFreeze(cashierBean.getResponseCode() ,cashierBean.getResponseMsg());
        }else {
            SNPay.getInstance().setPayErrorMsg(cashierBean.getResponseMsg());
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        }
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // For example, a first timeout finds the flag false, sets it and resends; a second
            // timeout finds it true and exits with FAILURE. Any other error type fails at once,
            // with no retry.
            if(error instanceof ServerError || error instanceof AuthFailureError || error instanceof TimeoutError){
                LogUtils.i("jone","isRepeatRequest>>> "+isRepeatRequest);
                if(!isRepeatRequest){
                    isRepeatRequest = true;
                    mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListener(paramBundle, 0, mPrepareCashier, errorListener, CashierLoanResponseInfoBean.class);
                }else {
                    SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(error));
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                }
            }else if(error instanceof NeedLogonError){
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
            }else {
                SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(error));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from the freeze screen (request code 1) only reaches the base class; any other
        // result with result code 2 aborts the SDK first.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (resultCode == 2) {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    private void showAccountFreeze(String errorCode, String errorMessage){
        Intent intent = new Intent(this,AccountFreezeActivity.class);
        intent.putExtra("tipMsg",errorMessage);
        // 1751 and 1753 ask the freeze screen to offer a phone change; 1752 does not.
        if ("1751".equals(errorCode) || "1753".equals(errorCode)) {
            intent.putExtra("needChangePhone",true);
        } else {
            intent.putExtra("needChangePhone",false);
        }
        startActivityForResult(intent, 1);
    }
    @Override
    public void onBackPressed() {
        // Pending requests are cancelled before aborting so no late callback moves the flow on;
        // the base back handling is not called.
        if (mPrepareNetDataHelperBuilder != null) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies every launch parameter into the saved state so onCreate can rebuild paramBundle
        // from it.
        outState.putAll(paramBundle);
        super.onSaveInstanceState(outState);
    }
}
