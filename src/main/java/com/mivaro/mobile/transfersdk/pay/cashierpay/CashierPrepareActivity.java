/*
 * Loads the transfer cashier data when the SDK starts and routes the user by the server's response
 * code. On success it forwards the parsed data to the transfer entry screen and finishes; certain
 * codes open the auth library or an account freeze screen, and any other outcome exits the SDK
 * with a result. initView sends the request, PrepareCashier receives the answer and hands it to
 * updateAction, and errorListener handles network errors with a single retry. startTime,
 * moduleName and showUrl are shared between the send and the callbacks so that timing and failures
 * can be reported to SnStatisticUtils.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay;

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
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.BallAlphaIndicator;
import com.mivaro.mobile.paysdk.kernel.view.loading.view.LoadingIndicatorView;
import com.mivaro.mobile.transfersdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayActivity.NewTransferEnteryActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;

public class CashierPrepareActivity extends BaseActivity {
    private LoadingIndicatorView loadingIndicatorView;

    private NetDataListener<CashierBean> mPrepareCashier;

    /**
     * Sends the prepare request; initView replaces it with a new instance each time it runs.
     */
    SdkChannelNetHelper<CashierResponseInfoBean> mPrepareNetDataHelperBuilder;

    Bundle paramBundle;
    private String moduleName;
    private String showUrl;
    private long startTime = 0;
    /**
     * Set by the first retryable network error, so a second such error exits instead of retrying
     * again.
     */
    private boolean isRepeatRequest = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_activity_prepare);
        // The launching intent must carry extras: they are read here and sent as the request
        // parameters.
        paramBundle = getIntent().getExtras();
        initView();
        if (paramBundle.containsKey("appId")) {
            StringUtil.setAppId(paramBundle.getString("appId"));
        }else{
            // Falls back to a fixed app id when the caller passed none.
            StringUtil.setAppId("120001");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still pending from initView or a retry before the activity goes
        // away.
        if (mPrepareNetDataHelperBuilder != null) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        super.onDestroy();
    }

    private void initView() {
        loadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.sheet_transpay_init_pb);
        // 创建Indicator组件
        BallAlphaIndicator ballAlphaIndicator = new BallAlphaIndicator();
        // Converts 6 dp to pixels for the current screen, e.g. 12 px at a density of 2.0.
        float circleSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6,CashierApplication.getInstance().getResources().getDisplayMetrics());
        ballAlphaIndicator.setCircleSpace(circleSpace);
        loadingIndicatorView.setIndicator(ballAlphaIndicator);

        moduleName = "渲染转账收银台";
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<>();
        mPrepareCashier = new PrepareCashier();

        // Timing starts just before the send, so the cost reported in updateAction covers the
        // whole round trip.
        SnStatisticUtils.start(moduleName);
        startTime = System.currentTimeMillis();
        // The returned URL is kept only for the failure report in errorListener. This runs from
        // onCreate and again after a successful auth, each time with a new helper and listener.
        showUrl = mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListener(paramBundle, mPrepareCashier, errorListener, CashierResponseInfoBean.class);

    }

    private void updateAction(CashierBean postProcess) {
        if ( null == postProcess ) {
            // A null result exits with FAILURE before any statistics are recorded.
            SDKUtils.exitSDK(SNTransferPay.SDKResult.FAILURE);
        } else {
            long endTime = System.currentTimeMillis();
            long timeCost = endTime - startTime;
            // Success is recorded for any non-null response, whatever its response code.
            SnStatisticUtils.success(moduleName, timeCost);
            LogUtils.i("PrepareCashier onUpdate");
            if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(postProcess.getResponseCode())) {
                // The response data is cast without a check; for the success code it must be a
                // CashierResponseInfoBean, the class the request was sent with.
                CashierResponseInfoBean cashierResponseInfoBean = (CashierResponseInfoBean) postProcess.getResponseData();
                GlobalUtil.setShowResetPayPwd(cashierResponseInfoBean.isShowResetPayPwd());

                Intent intent = new Intent(this, NewTransferEnteryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("cashierBean", cashierResponseInfoBean);
                intent.putExtras(bundle);
                startActivity(intent);
                LogUtils.i("start acitivity CashierChannelActivity");
                // Finishing removes this screen, so going back from the entry screen does not
                // return to the loading view.
                finish();
            } else if ("0053".equals(postProcess.getResponseCode())) { //审核中
                // Passes an empty URL and allows unbinding, unlike the other auth pages.
                showVerifyingWelcomePage(postProcess.getResponseMsg(), "");
            } else if ("0052".equals(postProcess.getResponseCode()) || "0058".equals(postProcess.getResponseCode())) { //认证
                // 0052 and 0058 share one page, with isOpenAuth false.
                showAuthWelcomePage(ConfigNetwork.getInstance().authCompleteUrl, postProcess.getResponseMsg(), false, false);
            }  else if( "0056".equals(postProcess.getResponseCode())){  //完善信息
                // No completion URL is passed here; isOpenAuth is true.
                showAuthWelcomePage(null, postProcess.getResponseMsg(), true, false);
            } else if( "0057".equals(postProcess.getResponseCode()) || "0088".equals(postProcess.getResponseCode())){ //激活
                // Both codes open auth with isOpenAuth true, and only the completion URL differs:
                // 0088 uses activateCompleteUrl, 0057 uses authCompleteUrl.
                if("0088".equals(postProcess.getResponseCode())) {
                    showAuthWelcomePage(ConfigNetwork.getInstance().activateCompleteUrl, postProcess.getResponseMsg(), true, false);
                }else{
                    showAuthWelcomePage(ConfigNetwork.getInstance().authCompleteUrl, postProcess.getResponseMsg(), true, false);
                }
            } else if ("1751".equals(postProcess.getResponseCode()) || "1752".equals(postProcess.getResponseCode()) || "1753".equals(postProcess.getResponseCode())) {
                // The three freeze codes go to one screen; the code decides whether a phone change
                // is offered there.
                showAccountFreeze(postProcess.getResponseCode(), postProcess.getResponseMsg());
            } else {
                // Any other code shows the server message and exits with ERROR.
                ToastUtil.showMessage(postProcess.getResponseMsg());
                SDKUtils.exitSDK(SNTransferPay.SDKResult.ERROR);
            }

        }
    }

    /**
     * Field initializers run before onCreate, so this listener already exists when initView first
     * passes it.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Every error is reported, including one that triggers the retry.
            SnStatisticUtils.fail(moduleName,  showUrl, error.getClass().getSimpleName(), " $ "+error.getMessage());
            LogUtils.e("errorListener", error.getClass().getSimpleName() +">>> " +error.getMessage());
            // Server, auth-failure and timeout errors get one retry: e.g. a first timeout sets
            // isRepeatRequest and resends the same bundle, and a second timeout then exits with
            // FAILURE.
            if (error instanceof ServerError || error instanceof AuthFailureError || error instanceof TimeoutError) {
                LogUtils.i("jone" ,"isRepeatRequest>>> "+isRepeatRequest);
                if (!isRepeatRequest) {
                    //重试请求
                    isRepeatRequest = true;
                    // The retry is timed under a separate module name, so its statistics stay
                    // apart from the first attempt.
                    moduleName = "渲染收银台重试";
                    SnStatisticUtils.start(moduleName);
                    startTime = System.currentTimeMillis();

                    showUrl = mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListener(paramBundle, mPrepareCashier, errorListener, CashierResponseInfoBean.class);

                } else {
                    SDKUtils.exitSDK(SNTransferPay.SDKResult.FAILURE);
                }

            } else if (error instanceof NeedLogonError) {
                // A login error exits at once, without a retry.
                SDKUtils.exitSDK(SNTransferPay.SDKResult.NEEDLOGON);
            } else {
                SDKUtils.exitSDK(SNTransferPay.SDKResult.FAILURE);
            }
        }
    };

    private class PrepareCashier implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            // The response can arrive after the activity is gone; it is then dropped.
            if (ActivityUtil.isActivityDestory(CashierPrepareActivity.this)) {
                return;
            }
            updateAction(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from showAccountFreeze; only a cancelled result from that screen is
        // passed to the superclass, and every other result exits the SDK with ABORT.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
        }
    }

    private void showVerifyingWelcomePage(String tipMsg, String verifyAuthUrl) {
        // Verifying page: auth is not opened, and unbinding is allowed.
        showAuthWelcomePage(verifyAuthUrl, tipMsg, false,true);
    }

    private void showAuthWelcomePage(String url, String tipMsg, boolean isOpenAuth,boolean isSupportUnBind) {
        SNAuthManager.getInstance().startAuthLib(this, tipMsg, url, StringUtil.getAppId(),isOpenAuth,isSupportUnBind, new SNAuthManager.AuthListener() {
            @Override
            public void onAuthCallBack(KernelConfig.SDKResult result) {
                // SUCCESS runs initView again, which sets up the indicator and sends a fresh
                // prepare request; ABORT, NEEDLOGON and FAILURE map to the SDK results of the same
                // names, and any other value is ignored.
                switch (result) {
                    case ABORT:
                        SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
                        break;
                    case SUCCESS:
                        initView();
                        break;
                    case NEEDLOGON:
                        SDKUtils.exitSDK(SNTransferPay.SDKResult.NEEDLOGON);
                        break;
                    case FAILURE:
                        SDKUtils.exitSDK(SNTransferPay.SDKResult.FAILURE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 显示账号冻结
     *
     * @param responseMsg
     */
    private void showAccountFreeze(String responseCode, String responseMsg) {
        Intent intent = new Intent(this, AccountFreezeActivity.class);
        intent.putExtra("tipMsg", responseMsg);
        // Called only with 1751, 1752 or 1753, so 1752 is the one case without a phone change.
        if ("1751".equals(responseCode) || "1753".equals(responseCode)) {
            intent.putExtra("needChangePhone", true);
        } else {
            intent.putExtra("needChangePhone", false);
        }
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);

    }

    @Override
    public void onBackPressed() {
        // Pending requests are cancelled first; super is not called, so leaving the screen is left
        // to exitSDK with ABORT.
        if (mPrepareNetDataHelperBuilder != null) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
    }
}
