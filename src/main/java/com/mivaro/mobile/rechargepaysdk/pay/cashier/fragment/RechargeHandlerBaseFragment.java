/*
 * Submits a recharge payment and routes the server's answer to the next screen. A subclass first
 * assigns mPrepareNetDataHelperBuilder, mPaymentObserver, targetFragment and checkedModel, may
 * call setPwdParam, and then calls paymentRequest, which builds the request bundle, starts timing
 * and sends it. PaymentObserver.onUpdate receives the result and records success or failure
 * statistics. It then opens the SMS check activity or the success fragment, or hands an error code
 * to the overridable onErrorResponse hook. The prepaid cashier bean and start time are shared
 * between the request and the callback.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.SMSCheckActivity;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.pay.PaymentResponse;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.presenter.SdkChannelNetHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ActivityUtil;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigNetwork;

/**
 * 充值类处理基类
 *
 */

public abstract class RechargeHandlerBaseFragment extends RechargeBaseFragment {

    /**
     * 支付CallBack
     */
    protected NetDataListener<CashierBean> mPaymentObserver;
    /**
     * Sends the payment request; it must be assigned by the subclass before paymentRequest is
     * called, together with mPaymentObserver, which receives the reply.
     */
    protected SdkChannelNetHelper<PaymentResponse> mPrepareNetDataHelperBuilder;

    /**
     * Checked together with the host activity in PaymentObserver; once either is destroyed, the
     * reply is dropped.
     */
    protected RechargeHandlerBaseFragment targetFragment;
    /**
     * Index of the chosen pay mode, forwarded to SMSCheckActivity when the server asks for an SMS
     * code.
     */
    protected int checkedModel;
    /*支付密码*/
    private String pwd;
    /*支付密码类型标志位*/
    private String pwdTag;
    /**
     * Becomes true only when setPwdParam gets tag "2"; later calls with other tags do not set it
     * back to false.
     */
    private boolean isPayPwd = false;

    /**
     * Kept from the last paymentRequest so the callback can pass it to the SMS page or write a new
     * payOrderId into it after a failed attempt.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;

    /**
     * Set just before the request is sent, so a successful reply reports the round-trip time in
     * milliseconds.
     */
    private long startTime = 0L;
    private String moduleName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Statistics key shared by the start, fail and success events of one payment submission.
        moduleName = "sdk2.0-充值-提交支付";
    }

    /**
     * 设置密码验证
     *
     * @param pwd    :支付密码
     * @param pwdTag ：支付密码类型
     */
    protected void setPwdParam(String pwd, String pwdTag) {
        this.pwd = pwd;
        this.pwdTag = pwdTag;
        // Tag comparison is by string, so a null tag leaves isPayPwd unchanged without throwing.
        if ("2".equals(pwdTag)) {
            isPayPwd = true;
        }
    }

    /**
     * 发起充值支付
     *
     * @param cashierPrepaResponseInfoBean :返回的支付信息
     * @param mCurrentPayChannel           ：支付渠道
     * @param payMoney                     ：需要支付的额度
     */
    protected void paymentRequest(CashierResponseInfoBean cashierPrepaResponseInfoBean,
                                  PayChannelInfoBean mCurrentPayChannel, long payMoney) {
        // Stored before sending because PaymentObserver reads this field when the reply arrives.
        this.cashierPrepaResponseInfoBean = cashierPrepaResponseInfoBean;
        Bundle bundle = new Bundle();
        bundle.putString("payOrderId", cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId());
        bundle.putString("orderType", cashierPrepaResponseInfoBean.getOrderInfo().getOrderType());
        bundle.putString("rate", "");
        bundle.putString("installment", "");
        bundle.putString("payPwd", pwd);
        bundle.putString("simplePass", pwdTag);
        bundle.putString("rcsCode", mCurrentPayChannel.getRcsCode());
        bundle.putString("provideCode", mCurrentPayChannel.getProviderCode());
        bundle.putString("payTypeCode", mCurrentPayChannel.getPayTypeCode());
        bundle.putString("payChannelCode", mCurrentPayChannel.getPayChannelCode());
        bundle.putLong("payMoney", payMoney);
        // Quick-pay card fields are added only for channels with a QpayStamp; other channels send
        // no quickAuthId or bankName keys.
        if (mCurrentPayChannel.getQpayStamp() != null) {
            bundle.putString("quickAuthId", mCurrentPayChannel.getQpayStamp().getQuikAuthId());
            bundle.putString("bankName", mCurrentPayChannel.getQpayStamp().getBankName());
        }

        // Timing starts after the bundle is built, so the measured duration covers only the
        // network call and its reply.
        startTime = System.currentTimeMillis();
        SnStatisticUtils.start(moduleName);
        // 1001: 提交支付请求
        mPrepareNetDataHelperBuilder.sendNetRequest(bundle, Strs.NETHELP_PAYMENT_CODE, mPaymentObserver, PaymentResponse.class);
    }

    /**
     * OnCallBack支付系统处理异常
     */
    protected void onErrorResponse(String errorCode, String errorMsg) {

    }

    /**
     * OnCallBack预备成功响应后处理相关工作
     */
    protected void onNormalResponse() {
    }

    /**
     * 支付CallBack
     */
    protected class PaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean returnValue) {
            // Guards against touching views or starting activities after the user has left the
            // page.
            if (ActivityUtil.isFragmentDestory(getActivity(), targetFragment)) {
                return;
            }

            // A null result and a transport error both reach onErrorResponse with empty code and
            // message, which subclasses can use to tell them apart from server errors.
            if (returnValue == null) {
                onErrorResponse("", "");
            } else {
                if (returnValue.getError() != null) {
                    onErrorResponse("", "");
                    //统计 请求错误
                    VolleyError error = returnValue.getError();
                    // The failure event is reported against the submit endpoint under the
                    // configured service base URL, with the error class name and message.
                    String moduleUrl = ConfigNetwork.getInstance().sdkServiceUrl + "pays/submitTransPays.do";
                    SnStatisticUtils.fail(moduleName, moduleUrl, error.getClass().getSimpleName() , " $ " + error.getMessage());
                } else {
                    // Any reply that carries no transport error counts as a successful request for
                    // statistics, even when its response code reports a business failure.
                    long endTime = System.currentTimeMillis();
                    SnStatisticUtils.success(moduleName, endTime - startTime);
                    PaymentResponse data = (PaymentResponse) returnValue.getResponseData();
                    // onNormalResponse runs before navigation, so the subclass can reset its
                    // loading state before the next screen appears.
                    if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(returnValue.getResponseCode())) {
                        onNormalResponse();
                        if (data.isNeedSms()) {
                            // 跳转至短信阶段
                            Intent intent = new Intent(getActivity(), SMSCheckActivity.class);
                            Bundle bundle = new Bundle();
                            // The SMS page receives the same cashier bean, the pay-mode index and
                            // the payment response it needs to continue the order.
                            bundle.putParcelable("chasierBean", cashierPrepaResponseInfoBean);
                            bundle.putInt("checkedModel", checkedModel);
                            bundle.putParcelable("paySms", data);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // 跳转至成功页面
                            if (!TextUtils.isEmpty(data.getPayOrderId())) {
                                // The success fragment is shown even when no payOrderId came back;
                                // in that case the SDK-wide order id keeps its previous value.
                                SNRechargePay.getInstance().setPayOrderId(data.getPayOrderId());
                            }
                            baseSheetActivity.addFragment(new RechargeSuccessFragment(), RechargeSuccessFragment.class.getSimpleName(), true);
                        }
                    } else { // 某个环节出错
                        // 需要重新获取PayOrderId
                        if (!TextUtils.isEmpty(data.getPayOrderId())) {
                            cashierPrepaResponseInfoBean.getOrderInfo().setPayOrderId(data.getPayOrderId());
                        }
                        // Server code and message go to the hook unchanged, so subclasses decide
                        // how to present them.
                        String errorCode = returnValue.getResponseCode();
                        String errorMsg = returnValue.getResponseMsg();
                        onErrorResponse(errorCode, errorMsg);
                    }
                }
            }

        }
    }
}
