/*
 * Serves as the base for payment-submission pages: paymentRequest builds the submit bundle from
 * the order bean and the selected channel and sends it through the subclass-supplied helper and
 * observer. PaymentObserver sorts each response into one of four cases. A destroyed page is
 * ignored; a null or failed response goes to onErrorResponse with an empty code and a failure
 * statistic. A success code calls onNormalResponse, then leads to certificate install, SMS check
 * or the success fragment. Any other code refreshes the order id and passes the server code to
 * onErrorResponse. Subclasses must set the helper, observer, targetFragment, mCurrentPayChannel,
 * payMoney and payPwd before submitting.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cfca.mobile.constant.CFCAPublicConstant;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.scap.service.ScapApiUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.SMSCheckActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.ScapInstallActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.transfersdk.pay.common.SdkToastDialog;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;

/**
 * 当次请求 ---》SMS或者 成功FRagment---》密码错误 次数返回 --》
 */

public abstract class NewTransferHandlerBaseFragment extends NewTransferBaseFragment {
    /**
     * 收银台响应result 中的Bean分析bean 订单信息
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * 当前选中的支付渠道model
     */
    protected int checkedModel;
    /**
     * 是否是简易密码
     */
    protected boolean isSimplePass;
    /**
     * 收银台bean 中当前选中的支付渠道的bean
     */
    protected PayChannelInfoBean mCurrentPayChannel;
    /**
     * 用户输入的密码
     */
    protected String payPwd;

    protected long payMoney;


    /**
     * 网络请求相关
     */
    protected SdkNetDataHelperBuilder<PaymentResponse> mPrepareNetDataHelperBuilder; //马上支付请求 的io Helper
    protected NetDataListener<CashierBean> mPaymentObserver; //马上支付请求 的监听器
    protected NewTransferHandlerBaseFragment targetFragment; //页面的基类统一处理 控制　一个标志位　在当前页面发送请求
    /**
     * Set in onCreate and used as the key for the start, success and failure statistics of one
     * submit.
     */
    private String moduleName;
    /**
     * Stamped just before sending; for example, sent at 1000 ms and answered at 1350 ms reports
     * 350 ms.
     */
    private long startTime = 0L;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleName = "sdk2.0-转账-提交支付";
    }


    /**
     * 发送提交支付请求
     */
    protected void paymentRequest(CashierResponseInfoBean cashierPrepaResponseInfoBean, boolean isSimplePass, String payPwd, PayChannelInfoBean mCurrentPayChannel, long payMoney) {
        // Stored because the observer and createScapBundle both read the bean later, so this
        // method must run before either.
        this.cashierPrepaResponseInfoBean = cashierPrepaResponseInfoBean;
        Bundle bundle = new Bundle();
        bundle.putString("payOrderId", cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId());
        bundle.putString("rate", "");
        bundle.putString("installment", "");
        // A simple password is sent as its MD5 string with simplePass "1", otherwise as given with
        // "2"; only the parameter is reassigned, and the payPwd field is left unchanged.
        if (isSimplePass) {
            payPwd = FunctionUtils.getMD5Str(payPwd);
            bundle.putString("payPwd", payPwd);
            bundle.putString("simplePass", "1");
        } else {
            bundle.putString("payPwd", payPwd);
            bundle.putString("simplePass", "2");
        }
        bundle.putString("rcsCode", mCurrentPayChannel.getRcsCode());
        bundle.putString("provideCode", mCurrentPayChannel.getProviderCode());
        bundle.putString("payTypeCode", mCurrentPayChannel.getPayTypeCode());
        boolean IS_EPP_BALANCE = false;
        // The channel counts as balance only when its pay type code equals "EPP_BALANCE"; the code
        // must be non-null for this call.
        if (mCurrentPayChannel.getPayTypeCode().equals("EPP_BALANCE")) {
            IS_EPP_BALANCE = true;
        }
        bundle.putString("payChannelCode", mCurrentPayChannel.getPayChannelCode());
        bundle.putLong("payMoney", payMoney);
        // Quick-pay authorisation id and bank name are added only for channels that carry a
        // quick-pay stamp.
        if (mCurrentPayChannel.getQpayStamp() != null) {
            bundle.putString("quickAuthId", mCurrentPayChannel.getQpayStamp().getQuikAuthId());
            bundle.putString("bankName", mCurrentPayChannel.getQpayStamp().getBankName());
        }
        // needCert is always sent; the signing fields are added only when a certificate is needed,
        // a local serial number matches and the channel is balance.
        bundle.putBoolean("needCert", cashierPrepaResponseInfoBean.getSecurity().isNeedCert());
        if (cashierPrepaResponseInfoBean.getSecurity().isNeedCert()) {
            String[] snArr = cashierPrepaResponseInfoBean.getSecurity().getCerSeirlNumberList();
            // An empty result means no local certificate matched the listed serial numbers, so
            // nothing is signed.
            String sn = FunctionUtils.isLocalContainsSn(getActivity(), snArr);
            if (!sn.equals("") && IS_EPP_BALANCE) {
                bundle.putBoolean("isNeedCert", true);
                bundle.putString("sn", sn);
                bundle.putString("signData", "test");
                bundle.putString("signValue", ScapApiUtil.signHash(getActivity(), "CERT_PIN_PLACEHOLDER",
                        "test"
                        , sn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
            }
        }
        startTime = System.currentTimeMillis();
        SnStatisticUtils.start(moduleName);
        // The reply is parsed as PaymentResponse and delivered to mPaymentObserver.onUpdate.
        mPrepareNetDataHelperBuilder.sendNetRequest(bundle, Strs.NETHELP_PAYMENT_CODE, mPaymentObserver, PaymentResponse.class);
    }

    /**
     * Builds the follow-up bundle for the certificate install screen: the same order, password and
     * channel fields as paymentRequest, plus uuidStr, signature and signTime, but without the
     * needCert and signing entries. It reads only fields, so paymentRequest must have stored the
     * bean first.
     */
    protected Bundle createScapBundle(String uuidStr, String signature, String signTime) {

        Bundle bundle = new Bundle();
        bundle.putString("payOrderId", cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId());
        bundle.putString("rate", "");
        bundle.putString("installment", "");
        if (isSimplePass) {
            bundle.putString("payPwd", FunctionUtils.getMD5Str(payPwd));
            bundle.putString("simplePass", "1");
        } else {
            bundle.putString("payPwd", payPwd);
            bundle.putString("simplePass", "2");
        }
        bundle.putString("uuidStr", uuidStr);
        bundle.putString("signature", signature);
        bundle.putString("signTime", signTime);
        bundle.putString("rcsCode", mCurrentPayChannel.getRcsCode());
        bundle.putString("provideCode", mCurrentPayChannel.getProviderCode());
        bundle.putString("payTypeCode", mCurrentPayChannel.getPayTypeCode());
        bundle.putString("payChannelCode", mCurrentPayChannel.getPayChannelCode());
        bundle.putLong("payMoney", payMoney);
        if (mCurrentPayChannel.getQpayStamp() != null) {
            bundle.putString("quickAuthId", mCurrentPayChannel.getQpayStamp().getQuikAuthId());
            bundle.putString("bankName", mCurrentPayChannel.getQpayStamp().getBankName());

        }
        return bundle;
    }

    /**
     * 正常结果返回
     */
    protected void onNormalResponse() {
    }

    /**
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @see （错误信息的回调，也支撑子类重写）
     */
    protected void onErrorResponse(String errorCode, String errorMsg) {
    }

    protected class PaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // A detached or finished page gets no callbacks and no navigation.
            if (ActivityUtil.isFragmentDestory(getActivity(), targetFragment)) {
                return;
            }
            if (cashierBean == null) {
                // Empty error code: the dense page treats this as a failure with no server code
                // and only unlocks the page.
                onErrorResponse("", ResUtil.getString(R.string.paysdk2_server_wrong));
            } else if (cashierBean.getError() != null) {
                onErrorResponse("", ResUtil.getString(R.string.paysdk2_server_wrong));
                VolleyError error = cashierBean.getError();
                String moduleUrl = ConfigNetwork.getInstance().sdkServiceUrl + "pays/submitTransPays.do";
                // Logs the failure against the submit URL with the exception's class name and
                // message.
                SnStatisticUtils.fail(moduleName,moduleUrl, error.getClass().getSimpleName(), " $ " + error.getMessage());
            } else {
                // Success timing is recorded for every parsed reply, including business failures
                // handled further down.
                long time = System.currentTimeMillis() - startTime;
                SnStatisticUtils.success(moduleName, time);
                final PaymentResponse data = (PaymentResponse) cashierBean.getResponseData();
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(cashierBean.getResponseCode())) {
                    // Called before any navigation, so the subclass unlocks its views first.
                    onNormalResponse();
                    if (data.isNeedCert()) {
                        final String payorderId = data.getPayOrderId();
                        SNTransferPay.getInstance().setPayOrderId(payorderId);
                        // Shows the install message for 4000 ms, then opens the certificate
                        // install screen with the follow-up bundle and finishes the hosting
                        // activity.
                        SdkToastDialog
                                .show(getFragmentManager(), data.getCertInstallMsg(), 4000L, new SdkToastDialog.TimeEndListener() {
                                    @Override
                                    public void timeEnd() {
                                        FragmentActivity act = getActivity();
                                        Intent intent = new Intent(act, ScapInstallActivity.class);
                                        Bundle bundle = createScapBundle(data.getUuidStr(), data.getSignature(), data.getSignTime());
                                        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
                                        intent.putExtras(bundle);
                                        act.startActivity(intent);
                                        act.finish();
                                    }
                                });
                    } else {
                        // The SMS screen is started on top of the current one, which stays open,
                        // unlike the certificate path.
                        if (data.isNeedSms()) { // 短信验证
                            Intent intent = new Intent(getActivity(), SMSCheckActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("chasierBean", cashierPrepaResponseInfoBean);
                            bundle.putInt("checkedModel", checkedModel);
                            bundle.putParcelable("paySms", data);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // The global pay order id is only overwritten when the reply carries a
                            // non-empty one.
                            if (!TextUtils.isEmpty(data.getPayOrderId())) {
                                SNTransferPay.getInstance().setPayOrderId(data.getPayOrderId());
                            }
                            baseSheetActivity.addFragment(
                                    new NewTransferSuccessFragment(), NewTransferSuccessFragment.class
                                            .getSimpleName(), true);
                        }
                    }
                } else {
                    // Storing a new pay order id on the bean means the next paymentRequest retry
                    // sends that id.
                    if (!TextUtils.isEmpty(data.getPayOrderId())) {
                        cashierPrepaResponseInfoBean.getOrderInfo().setPayOrderId(data.getPayOrderId());
                    }
                    String errorCode = cashierBean.getResponseCode();
                    String errorMsg = cashierBean.getResponseMsg();
                    // Passes the server's code and message through, so a non-empty code reaches
                    // the subclass's error handling.
                    onErrorResponse(errorCode, errorMsg);
                }
            }
        }

    }
}
