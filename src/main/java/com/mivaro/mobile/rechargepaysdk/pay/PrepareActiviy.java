/*
 * Loading screen that requests cashier data on start and routes on the response code. A success
 * hands the parsed bean to RechargeHomeActivity and finishes this screen. Several codes open the
 * authentication flow, and its SUCCESS result sends the same request again. Freeze codes open
 * AccountFreezeActivity, and any other code ends the SDK. Server, auth-failure and timeout errors
 * get one automatic retry, tracked by isRepeatRequest, and every request reuses the same
 * paramBundle.
 */
package com.mivaro.mobile.rechargepaysdk.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.GlobalUtil;
import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.BallAlphaIndicator;
import com.mivaro.mobile.paysdk.kernel.view.loading.view.LoadingIndicatorView;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.RechargeHomeActivity;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.presenter.SdkChannelNetHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ActivityUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SDKUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigNetwork;

/**
 * 充值收银台的加载页（同转账 SDK 的 CashierPrepareActivity）：请求 recharge/showCashier.do，
 * 成功进入 RechargeHomeActivity，未实名/审核中/待激活走实名认证，冻结账户进冻结页，其余退出 SDK
 */
public class PrepareActiviy extends BaseActivity {

    /**
     * Both the listener and the helper are rebuilt by each request() call; the retry in
     * errorListener uses whichever instances are current.
     */
    private NetDataListener<CashierBean> mPrepareCashier;
    private SdkChannelNetHelper<CashierResponseInfoBean> mPrepareNetDataHelperBuilder;
    private Bundle paramBundle;
    /**
     * Set on the first retryable error and never cleared, so at most one automatic retry happens
     * while the activity lives, even after request() runs again following authentication.
     */
    private boolean isRepeatRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity_prepare);
        paramBundle = getIntent().getExtras();
        // paramBundle is used without a null check, so launching with no extras throws here; when
        // appId is absent, a fixed default is stored instead.
        StringUtil.setAppId(paramBundle.containsKey("appId") ? paramBundle.getString("appId") : "120001");
        LoadingIndicatorView loadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.sheet_transpay_init_pb);
        BallAlphaIndicator ballAlphaIndicator = new BallAlphaIndicator();
        // Converts 6 dp to pixels for the current screen, for example 18 px at a density of 3.0.
        ballAlphaIndicator.setCircleSpace(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        loadingIndicatorView.setIndicator(ballAlphaIndicator);
        request();
    }

    private void request() {
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<>();
        mPrepareCashier = new PrepareCashier();
        // Responses go to PrepareCashier.onUpdate and errors go to errorListener. The helper is
        // kept in a field so onDestroy and onBackPressed can cancel it.
        mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListener(paramBundle, mPrepareCashier, errorListener, CashierResponseInfoBean.class);
    }

    @Override
    protected void onDestroy() {
        if (mPrepareNetDataHelperBuilder != null) {
            // Cancels pending requests so no callback arrives after the activity is gone.
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        super.onDestroy();
    }

    private void updateAction(CashierBean postProcess) {
        // A null result means no parsed response came back and is treated as FAILURE.
        if (null == postProcess) {
            SDKUtils.exitSDK(SNRechargePay.SDKResult.FAILURE);
            return;
        }
        String code = postProcess.getResponseCode();
        if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(code)) {
            // The cast relies on a success response carrying a CashierResponseInfoBean, the class
            // passed with the request.
            CashierResponseInfoBean cashierResponseInfoBean = (CashierResponseInfoBean) postProcess.getResponseData();
            GlobalUtil.setShowResetPayPwd(cashierResponseInfoBean.isShowResetPayPwd());
            Intent intent = new Intent(this, RechargeHomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierResponseInfoBean);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing removes the loading screen, so going back from the home screen does not
            // return here.
            finish();
        } else if ("0053".equals(code)) {
            // The authentication branches differ only in the URL (empty, authCompleteUrl or null)
            // and the isOpenAuth and isSupportUnBind flags; only this branch passes
            // isSupportUnBind as true.
            showAuthWelcomePage("", postProcess.getResponseMsg(), false, true);
        } else if ("0052".equals(code) || "0058".equals(code)) {
            showAuthWelcomePage(ConfigNetwork.getInstance().authCompleteUrl, postProcess.getResponseMsg(), false, false);
        } else if ("0056".equals(code)) {
            showAuthWelcomePage(null, postProcess.getResponseMsg(), true, false);
        } else if ("0057".equals(code) || "0088".equals(code)) {
            showAuthWelcomePage(ConfigNetwork.getInstance().authCompleteUrl, postProcess.getResponseMsg(), true, false);
        } else if ("1751".equals(code) || "1752".equals(code) || "1753".equals(code)) {
            Intent intent = new Intent(this, AccountFreezeActivity.class);
            intent.putExtra("tipMsg", postProcess.getResponseMsg());
            // needChangePhone is true for "1751" and "1753" and false only for "1752".
            intent.putExtra("needChangePhone", !"1752".equals(code));
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1);
        } else {
            // Any unlisted code shows the server message and ends the SDK with ERROR.
            ToastUtil.showMessage(postProcess.getResponseMsg());
            SDKUtils.exitSDK(SNRechargePay.SDKResult.ERROR);
        }
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // 服务端、鉴权、超时错误重试一次
            if ((error instanceof ServerError || error instanceof AuthFailureError || error instanceof TimeoutError) && !isRepeatRequest) {
                // The retry reuses the same bundle, listener and helper; a second retryable error
                // skips this branch and ends the SDK with FAILURE.
                isRepeatRequest = true;
                mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListener(paramBundle, mPrepareCashier, errorListener, CashierResponseInfoBean.class);
            } else if (error instanceof NeedLogonError) {
                // A login-required error ends the SDK with NEEDLOGON so the caller can handle
                // login.
                SDKUtils.exitSDK(SNRechargePay.SDKResult.NEEDLOGON);
            } else {
                SDKUtils.exitSDK(SNRechargePay.SDKResult.FAILURE);
            }
        }
    };

    private class PrepareCashier implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            // Drops responses that arrive after the activity is destroyed, so no screen is started
            // or exited from a dead activity.
            if (ActivityUtil.isActivityDestory(PrepareActiviy.this)) {
                return;
            }
            updateAction(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancel from the freeze screen (request 1) leaves this loading screen in place;
        // any other request or result, including RESULT_OK, ends the SDK with ABORT.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            SDKUtils.exitSDK(SNRechargePay.SDKResult.ABORT);
        }
    }

    private void showAuthWelcomePage(String url, String tipMsg, boolean isOpenAuth, boolean isSupportUnBind) {
        // Passes the current appId to the auth library, and the listener maps its result onto
        // SNRechargePay results.
        SNAuthManager.getInstance().startAuthLib(this, tipMsg, url, StringUtil.getAppId(), isOpenAuth, isSupportUnBind, new SNAuthManager.AuthListener() {
            @Override
            public void onAuthCallBack(KernelConfig.SDKResult result) {
                switch (result) {
                    case ABORT:
                        SDKUtils.exitSDK(SNRechargePay.SDKResult.ABORT);
                        break;
                    case SUCCESS:
                        // After successful authentication the cashier request is sent again from
                        // the start, with a new helper and listener.
                        request();
                        break;
                    case NEEDLOGON:
                        SDKUtils.exitSDK(SNRechargePay.SDKResult.NEEDLOGON);
                        break;
                    case FAILURE:
                        SDKUtils.exitSDK(SNRechargePay.SDKResult.FAILURE);
                        break;
                    // Any other result is ignored and leaves the loading screen showing.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cancels before exiting so a late response cannot open another screen.
        if (mPrepareNetDataHelperBuilder != null) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        SDKUtils.exitSDK(SNRechargePay.SDKResult.ABORT);
    }
}
