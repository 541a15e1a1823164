/*
 * Loads the cashier data that opens a payment session: it shows a loading indicator while one
 * network request runs, then routes on the server's response code. onCreate takes the request
 * parameters from saved state or the launching intent and sets the app id. initView then sends the
 * request through either the external or the channel helper, chosen by SNPay.isFromExternal.
 * Results reach PrepareCashier, which hands them to onUpdateAction, and network failures reach
 * errorListener, which retries once for server, auth-failure and timeout errors. Success opens
 * NewPayEnteryActivity; other outcomes open dialogs, the auth library, a login or freeze screen,
 * or end the SDK through SDKUtils.exitSDK.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.GlobalUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.BallAlphaIndicator;
import com.mivaro.mobile.paysdk.kernel.view.loading.view.LoadingIndicatorView;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkExternalPrepareNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkLoginTabActivity;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

public class CashierPrepareActivity extends BaseActivity {

    /**
     * URL returned by the helper's send call, kept so errorListener can attach it to failure
     * statistics.
     */
    private String showUrl;
    /**
     * Only the builder matching isFromExternal is created by initView, so either field may stay
     * null; onDestroy and onBackPressed check both.
     */
    private SdkNetDataHelperBuilder<CashierResponseInfoBean> mPrepareNetDataHelperBuilder;
    private SdkNetDataHelperBuilder<CashierResponseInfoBean> mExternalPrepareNetDataHelperBuilder;
    /**
     * Request parameters; also the source of appId and moduleName, and resent unchanged on the
     * retry and on every initView rerun.
     */
    private Bundle paramBundle;
    /**
     * The same listener instance serves the first request and the retry; initView replaces it on
     * each rerun.
     */
    private NetDataListener<CashierBean> mPrepareCashier;
    /**
     * Set on the first retriable error and never cleared in this class, so at most one retry
     * happens per activity instance, even across initView reruns.
     */
    private boolean isRepeatRequest = false;
    /**
     * Epoch milliseconds when the current request was sent; onUpdateAction subtracts it to report
     * the elapsed time.
     */
    private long startTime = 0;
    /**
     * Statistics key shared by the start, success and fail calls; errorListener replaces it before
     * retrying so the retry is counted under its own name.
     */
    private String moduleName;
    private LoadingIndicatorView loadingIndicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_activity_prepare);
        // Saved state takes priority over intent extras, so a recreated activity reuses the bundle
        // written in onSaveInstanceState.
        if (null != savedInstanceState) {
            paramBundle = savedInstanceState;
        } else {
            paramBundle = getIntent().getExtras();
        }
        // Without an appId extra a fixed default id is stored; showAuthWelcomePage later reads the
        // value back through StringUtil.getAppId.
        if (paramBundle.containsKey("appId")) {
            StringUtil.setAppId(paramBundle.getString("appId"));
        } else {
            StringUtil.setAppId("120001");
        }
        // initView sends the request at once, so paramBundle and the app id must already be set
        // here.
        initView();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled so their callbacks do not run after destruction;
        // PrepareCashier still checks isActivityDestory for any that arrive anyway.
        if (null != mPrepareNetDataHelperBuilder) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        if (null != mExternalPrepareNetDataHelperBuilder) {
            mExternalPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        super.onDestroy();
    }

    /**
     * Runs on creation and again after auth success or a result code of 1, each time building a
     * new helper and listener and resending paramBundle.
     */
    private void initView() {
        loadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.sheet_pay_init_pb);
        BallAlphaIndicator ballAlphaIndicator = new BallAlphaIndicator();
        // Converts 6 dp to pixels with the application's display metrics, used as the gap between
        // indicator balls.
        float circleSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                CashierApplication.getInstance().getResources().getDisplayMetrics());
        ballAlphaIndicator.setCircleSpace(circleSpacing);
        loadingIndicatorView.setIndicator(ballAlphaIndicator);
        //获得要统计的模块名称
        String preStr = "";
        if (paramBundle.containsKey("moduleName")) {
            preStr = paramBundle.getString("moduleName");
        }
        // With a moduleName extra of "X" the key becomes "X渲染支付收银台"; without the extra only the
        // suffix remains.
        moduleName = preStr + "渲染支付收银台";
        mPrepareCashier = new PrepareCashier();
        // Statistics start and startTime are recorded before sending, so the elapsed time reported
        // on success covers the whole request.
        SnStatisticUtils.start(moduleName);
        startTime = System.currentTimeMillis();
        //判断来源：渠道接入支付/Android外部接入支付
        if (SNPay.getInstance().isFromExternal()) {
            mExternalPrepareNetDataHelperBuilder = new SdkExternalPrepareNetHelper<CashierResponseInfoBean>();
            // Both branches pass request type 0, the same listeners and the same response class;
            // the returned URL goes into showUrl.
            showUrl = mExternalPrepareNetDataHelperBuilder.sendNetRequestWithErrorListenerBySn(paramBundle, 0,
                    mPrepareCashier, errorListener, CashierResponseInfoBean.class);
        } else {
            mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<CashierResponseInfoBean>();
            showUrl = mPrepareNetDataHelperBuilder
                    .sendNetRequestWithErrorListenerBySn(paramBundle, 0, mPrepareCashier, errorListener, CashierResponseInfoBean.class);
        }
    }

    /**
     * Success listener; it drops results once the activity is destroyed, because onUpdateAction
     * would otherwise start activities and show dialogs on a dead screen.
     */
    private class PrepareCashier implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            if (ActivityUtil.isActivityDestory(CashierPrepareActivity.this)) {
                return;
            }
            onUpdateAction(cashierBean);
        }
    }

    /**
     * The checks form an ordered chain of string comparisons on the response code; any code not
     * matched, including a null code, falls to the last branch, which stores the code and message
     * and exits with ERROR.
     */
    private void onUpdateAction(CashierBean cashierBean) {
        // A null bean ends the SDK with ERROR before any success statistics are recorded.
        if (cashierBean == null) {
            SNPay.getInstance().setPayErrorMsg("系统繁忙，请稍后再试");
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            return;
        }
        // Example: request sent at 1000 ms and answered at 1350 ms reports 350 ms to the
        // statistics.
        long endTime = System.currentTimeMillis() - startTime;
        SnStatisticUtils.success(moduleName, endTime);
        LogUtils.i("PrepareCashier onUpdate");
        if ("0000".equals(cashierBean.getResponseCode())) {
            // The cast relies on the helper having parsed the data as CashierResponseInfoBean, the
            // class passed in initView.
            CashierResponseInfoBean cashierResponse = (CashierResponseInfoBean) cashierBean.getResponseData();
            // Stored globally before switching so the next screens can read the reset-password
            // flag.
            GlobalUtil.setShowResetPayPwd(cashierResponse.isShowResetPayPwd());
            // 跳转到渲染页面
            switchActivity(cashierResponse);
            LogUtils.i("start acitivity CashierChannelActivity");
            // 关闭该页面
            finish();
        } else if ("0027".equals(cashierBean.getResponseCode())) {
            // 0027 and 0029 share the same target URL with different messages, while 0028 targets
            // the identity page; the dialog's confirm button opens WapViewActivity with request
            // code 0.
            showOverseasAccountInfoDialog(ConfigNetwork.getInstance().ebuyPassortUrl + "?mode=restrict&sysCode=epp&targetUrl=" + ConfigNetwork.getInstance().epwmComplete, ResUtil.getString(R.string.paysdk2_overseas_account_nonactivated_dialog));
        } else if ("0028".equals(cashierBean.getResponseCode())) {
            showOverseasAccountInfoDialog(ConfigNetwork.getInstance().ebuyPassortUrl + "?mode=restrict&sysCode=epp&targetUrl=" + ConfigNetwork.getInstance().epwmIdentity, ResUtil.getString(R.string.paysdk2_overseas_account_norealname_dialog));
        } else if ("0029".equals(cashierBean.getResponseCode())) {
            showOverseasAccountInfoDialog(ConfigNetwork.getInstance().ebuyPassortUrl + "?mode=restrict&sysCode=epp&targetUrl=" + ConfigNetwork.getInstance().epwmComplete, ResUtil.getString(R.string.paysdk2_overseas_account_visitant_dialog));
        } else if ("0405".equals(cashierBean.getResponseCode())) {// Token失效
            // The login screen is started without a result and this activity finishes, so nothing
            // here resends the request.
            Intent intent = new Intent(this, SdkLoginTabActivity.class);
            startActivity(intent);
            finish();
        } else if ("0053".equals(cashierBean.getResponseCode())) {//认证中
            // An empty URL is passed and isVerifying is set, so the auth library shows its
            // verifying page.
            showVerifyingWelcomePage(cashierBean.getResponseMsg(), "");
        } else if ("0052".equals(cashierBean.getResponseCode())
                || "0058".equals(cashierBean.getResponseCode())) {// 未认证或者认证失败（0052， 0058）
            String path;
            // 拼接认证地址
            if (SNPay.getInstance().isEpa()) {
                path = ConfigNetwork.getInstance().authCompleteUrl;
            } else {
                path = ConfigNetwork.getInstance().ebuyPassortUrl
                        + "?mode=restrict&sysCode=epp&targetUrl="
                        + ConfigNetwork.getInstance().authCompleteUrl;
            }
            showAuthWelcomePage(path, cashierBean.getResponseMsg(), false, false);
        } else if ("0056".equals(cashierBean.getResponseCode())) {
            // Stays null in the Epa environment; unlike the 0052/0058 branch this one passes
            // isNewAuth as true.
            String path = null;
            // 非易付宝环境才拼接认证地址
            if (!SNPay.getInstance().isEpa()) {
                path = ConfigNetwork.getInstance().ebuyPassortUrl
                        + "?mode=restrict&sysCode=epp&targetUrl="
                        + ConfigNetwork.getInstance().authCompleteUrl;
            }
            showAuthWelcomePage(path, cashierBean.getResponseMsg(), true, false);
        } else if ("0057".equals(cashierBean.getResponseCode())
                || "0088".equals(cashierBean.getResponseCode())) {// 0088 使用激活地址，0057 使用认证地址
            String path;
            // 拼接认证地址
            if (SNPay.getInstance().isEpa()) {
                // Example: code 0088 outside Epa gives the passport URL plus
                // "?mode=restrict&sysCode=epp&targetUrl=" plus activateCompleteUrl.
                if ("0088".equals(cashierBean.getResponseCode())) {
                    path = ConfigNetwork.getInstance().activateCompleteUrl;
                } else {
                    path = ConfigNetwork.getInstance().authCompleteUrl;
                }
            } else {
                if ("0088".equals(cashierBean.getResponseCode())) {
                    path = ConfigNetwork.getInstance().ebuyPassortUrl
                            + "?mode=restrict&sysCode=epp&targetUrl="
                            + ConfigNetwork.getInstance().activateCompleteUrl;
                } else {
                    path = ConfigNetwork.getInstance().ebuyPassortUrl
                            + "?mode=restrict&sysCode=epp&targetUrl="
                            + ConfigNetwork.getInstance().authCompleteUrl;
                }
            }
            showAuthWelcomePage(path, cashierBean.getResponseMsg(), true, false);
        } else if ("1751".equals(cashierBean.getResponseCode())
                || "1752".equals(cashierBean.getResponseCode())
                || "1753".equals(cashierBean.getResponseCode())) {
            showAccountFreeze(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
        } else {
            // Code and message are stored on SNPay before exiting so the caller of the SDK can
            // read why it failed.
            SNPay.getInstance().setPayErrorCode(cashierBean.getResponseCode());
            SNPay.getInstance().setPayErrorMsg(cashierBean.getResponseMsg());
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        }
    }

    /**
     * 启动下一界面
     *
     * @param cashierResponse
     */
    private void switchActivity(CashierResponseInfoBean cashierResponse) {
        // The whole response travels as a parcelable under "cashierBean"; onUpdateAction finishes
        // this activity right after the start.
        Intent intent = new Intent(this, NewPayEnteryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierResponse);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The request extras in paramBundle are copied into outState before the super call, so
        // the state the super call saves is not overwritten by an earlier restored copy.
        if (null != paramBundle) {
            outState.putAll(paramBundle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the freeze screen; cancelling it only forwards to super. Any
        // other result with code 1 reruns initView, and every remaining result, including those
        // from WapViewActivity with request code 0, aborts the SDK.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (resultCode == 1) {
                initView();
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Failure listener for both the first request and the retry; it records statistics first, then
     * decides between retrying and exiting.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                // With an HTTP response the status code leads the message, as in "500 $ message";
                // without one only " $ message" is reported.
                SnStatisticUtils.fail(moduleName, showUrl, error.getClass().getSimpleName(), networkResponse.statusCode
                        + " $ " + error.getMessage());
            } else {
                SnStatisticUtils.fail(moduleName, showUrl, error.getClass().getSimpleName(), " $ " + error.getMessage());
            }
            LogUtils.e("errorListener", error.getClass().getSimpleName() + ">>> " + error.getMessage());
            // Only these three error types are retried; the retry picks its helper by the same
            // isFromExternal check that initView uses.
            if (error instanceof ServerError || error instanceof AuthFailureError || error instanceof TimeoutError) {
                LogUtils.i("jone", "isRepeatRequest>>> " + isRepeatRequest);
                if (!isRepeatRequest) {
                    isRepeatRequest = true;//只重试一次
                    //切换模块名称
                    moduleName = "渲染收银台重试";
                    SnStatisticUtils.start(moduleName);
                    startTime = System.currentTimeMillis();
                    if (SNPay.getInstance().isFromExternal()) {
                        showUrl = mExternalPrepareNetDataHelperBuilder.sendNetRequestWithErrorListenerBySn(paramBundle,
                                0, mPrepareCashier, errorListener, CashierResponseInfoBean.class);
                    } else {
                        showUrl = mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListenerBySn(paramBundle,
                                0, mPrepareCashier, errorListener, CashierResponseInfoBean.class);
                    }
                } else {
                    // A second retriable failure ends the SDK with FAILURE and a readable message
                    // from VolleyErrorHelper.
                    SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(error));
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                }
            } else if (error instanceof NeedLogonError) {
                // NeedLogonError exits with NEEDLOGON without setting any error message.
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
            } else {
                SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(error));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }
        }
    };

    /**
     * Shows a non-cancelable two-button dialog through CustomDialog's static setters, which must
     * be called before show. Cancel aborts the SDK, while confirm opens the given URL in
     * WapViewActivity, whose result comes back with request code 0.
     */
    private void showOverseasAccountInfoDialog(final String url, String dec) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_confrim);
        CustomDialog.setContent(bundle, dec);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CashierPrepareActivity.this, WapViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("isOverseas", true);
                // The web page is started before the dialog is dismissed, so the dialog's content
                // is not visible alone in between.
                startActivityForResult(intent, 0);
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundle);
    }

    /**
     * Reorders the message and URL into showAuthWelcomePage's parameter order and sets isVerifying
     * with isNewAuth false.
     */
    private void showVerifyingWelcomePage(String tipMsg, String url) {
        showAuthWelcomePage(url, tipMsg, false, true);
    }

    /**
     * The callback maps the auth library's result onto SDK exits; SUCCESS reruns initView to
     * resend the request, and unlisted results do nothing.
     */
    private void showAuthWelcomePage(String path, String msg, final boolean isNewAuth, boolean isVerifying) {
        SNAuthManager.getInstance().startAuthLib(this,
                msg, path, StringUtil.getAppId(), isNewAuth, isVerifying, new SNAuthManager.AuthListener() {
                    @Override
                    public void onAuthCallBack(KernelConfig.SDKResult result) {
                        //判断是否需要回调
                        if (!SNAuthManager.getInstance().isNeedCallBack()) {
                            // When the manager reports that no callback is needed, the flag is
                            // reset to true and this result ignored, so only that one result is
                            // skipped.
                            SNAuthManager.getInstance().setNeedCallBack(true);
                            return;
                        }
                        switch (result) {
                            case SUCCESS:
                                //重新请求网络获取数据
                                initView();
                                break;
                            case ABORT:
                                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                break;
                            case NEEDLOGON:
                                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                                break;
                            case FAILURE:
                                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 账户冻结显示页面
     */
    private void showAccountFreeze(String responseCode, String errorMsg) {
        // 1751 and 1753 ask the freeze screen to offer a phone change, while 1752 does not;
        // request code 1 is what onActivityResult checks for cancellation.
        Intent intent = new Intent(this, AccountFreezeActivity.class);
        intent.putExtra("tipMsg", errorMsg);
        if ("1751".equals(responseCode)
                || "1753".equals(responseCode)) {
            intent.putExtra("needChangePhone", true);
        } else {
            intent.putExtra("needChangePhone", false);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        // Requests are cancelled and the SDK exits with ABORT instead of calling super, so the
        // back key never simply returns to a previous screen.
        if (null != mPrepareNetDataHelperBuilder) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        if (null != mExternalPrepareNetDataHelperBuilder) {
            mExternalPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }
}
