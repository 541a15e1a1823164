/*
 * Submits a payment from the cashier sheet and routes the server's answer. A subclass calls
 * setPwdParam before prepareParam, because prepareParam copies pwd and simplePass into payBundle
 * at that moment. It then calls sendPayRequest, sendWillPayRequest or sendLoanPayRequest, and each
 * passes a Bundle and an observer to the matching protected builder. Each observer drops results
 * once the page is gone and sends empty or failed results through failed. Codes other than 0000 go
 * to onErrorResponse. Otherwise the observer stores the pay order id in SNPay and opens
 * certificate install, SMS check or the success flow. payBundle, pwd and simplePass survive
 * recreation.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.scap.service.ScapApiUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.CreditSmsActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.LoanSmsActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.SMSCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.ScapInstallActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.LoanPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay.WillPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.password.manager.PasswordActionManager;
import com.mivaro.mobile.paysdk.pay.sdkllogin_pay.LoginPaySuccessActivity;
import com.mivaro.mobile.paysdk.pay.virtual_ticket.restitution.controller.VirtualTicketRestitutionManager;

import java.util.ArrayList;

import cfca.mobile.constant.CFCAPublicConstant;

/**
 * 收银台付款页的公共部分：组装支付参数、发出支付请求（收银台 1001、信用付 1016、贷款 1023），
 * 按结果转到数字证书、短信验证、返券、开通小额免密或付款成功，错误交给子类的 onErrorResponse。
 */
public abstract class NewPayHandlerFragment extends NewPayBaseFragment {

    /** 发出请求的页面，页面销毁后不再处理结果 */
    protected NewPayBaseFragment currentFragment;
    /**
     * Each builder and observer pair serves one request type: this pair serves 1001, the willPay
     * pair serves 1016 and the loanPay pair serves 1023. A pair must be assigned before its send
     * method runs, or that call throws NullPointerException.
     */
    @SuppressWarnings("rawtypes")
    protected SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;
    protected NetDataListener<CashierBean> mPaymentObserver;
    @SuppressWarnings("rawtypes")
    protected SdkNetDataHelperBuilder willPayNetDataHelperBuilder;
    protected NetDataListener<CashierBean> willPaymentObserver;
    @SuppressWarnings("rawtypes")
    protected SdkNetDataHelperBuilder loanPayNetDataHelperBuilder;
    protected NetDataListener<CashierBean> loanPaymentObserver;
    /** 支付密码：六位密码为 MD5，完整密码为明文，免密为空 */
    protected String pwd = "";

    private String simplePass = "";
    /**
     * Built by prepareParam, then sent unchanged by sendPayRequest and used as the base of the
     * certificate-install extras; it is null until prepareParam or a state restore sets it.
     */
    private Bundle payBundle;
    private CashierResponseInfoBean prepareBean;
    private CashierLoanResponseInfoBean loanBean;
    private int checkedModel;
    private String installments;
    /**
     * The amount parsed from the channel's amount string, or 0 when that string is empty.
     */
    private long payMoney;
    /**
     * Label under which SnStatisticUtils groups start, success and failure records for the 1001
     * submit.
     */
    private String moduleName = "sdk2.0-支付-提交支付";
    /**
     * Set in sendPayRequest; PaymentObserver subtracts it from the current time to report the
     * round trip in milliseconds.
     */
    private long startTime;

    /** simplePass：1 六位密码，2 完整密码，3 免密（刷脸），空为小额免密 */
    protected void setPwdParam(String pwd, String simplePass) {
        // Only stores the values; prepareParam reads them, so a call made after prepareParam does
        // not reach the 1001 request until prepareParam runs again.
        this.pwd = pwd;
        this.simplePass = simplePass;
    }

    /** 按选中的付款方式组装 submitPays 的参数 */
    protected void prepareParam(CashierResponseInfoBean bean, int checkedModel, String installments, String[] merchantOrderNos) {
        this.prepareBean = bean;
        this.checkedModel = checkedModel;
        this.installments = installments;
        // The channel is the pay-mode entry at checkedModel, and every channel-specific key below
        // comes from it.
        PayChannelInfoBean channel = bean.getPayModeStamp().get(checkedModel);
        // Credit payment (EPP_CREDITPAYMENT) takes its amount from getRxfPayMoney, and every other
        // type uses getFinalPayAmount. For example, "1250" gives payMoney 1250, and a non-numeric
        // string makes Long.parseLong throw NumberFormatException.
        String money = "EPP_CREDITPAYMENT".equals(channel.getPayTypeCode()) ? channel.getRxfPayMoney() : channel.getFinalPayAmount();
        payMoney = FunctionUtils.isEmpty(money) ? 0 : Long.parseLong(money);
        payBundle = new Bundle();
        payBundle.putString("payOrderId", bean.getOrderInfo().getPayOrderId());
        payBundle.putString("orderType", bean.getOrderInfo().getOrderType());
        payBundle.putString("installment", installments);
        // The password values are copied into the bundle now, so later changes to the fields do
        // not alter this request.
        payBundle.putString("simplePass", simplePass);
        payBundle.putString("payPwd", pwd);
        payBundle.putStringArray("merchantOrderIds", merchantOrderNos);
        payBundle.putLong("payMoney", payMoney);
        payBundle.putString("rcsCode", channel.getRcsCode());
        payBundle.putString("providerCode", channel.getProviderCode());
        payBundle.putString("payTypeCode", channel.getPayTypeCode());
        payBundle.putString("payChannelCode", channel.getPayChannelCode());
        payBundle.putString("authCode", channel.getAuthCode());
        // The quick-pay card id and bank name are added only when the channel has a quick-pay
        // stamp; otherwise those keys are absent.
        if (channel.getQpayStamp() != null) {
            payBundle.putString("quickAuthId", channel.getQpayStamp().getQuikAuthId());
            payBundle.putString("bankName", channel.getQpayStamp().getBankName());
        }
        // A missing security block counts as no certificate needed.
        boolean needCert = bean.getSecurity() != null && bean.getSecurity().isNeedCert();
        payBundle.putBoolean("needCert", needCert);
        // Only balance payments that need a certificate try local signing. sn is the first locally
        // installed serial found among the server's list, and when none matches, isNeedCert, sn
        // and the signing keys are left out and only needCert is sent.
        if (needCert && "EPP_BALANCE".equals(channel.getPayTypeCode())) {
            String sn = FunctionUtils.isLocalContainsSn(getActivity(), bean.getSecurity().getCerSeirlNumberList());
            if (!TextUtils.isEmpty(sn)) {
                payBundle.putBoolean("isNeedCert", true);
                payBundle.putString("sn", sn);
                payBundle.putString("signData", "test");
                payBundle.putString("signValue", ScapApiUtil.signHash(getActivity(), "CERT_PASSWORD_PLACEHOLDER", "test", sn,
                        CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
            }
        }
        // Promotion data is added last, after all channel keys.
        setSalse(payBundle, channel);
    }

    protected void prepareParam(CashierLoanResponseInfoBean bean) {
        this.loanBean = bean;
    }

    /** 促销、券与任性付满期购随支付一起上送 */
    private void setSalse(Bundle bundle, PayChannelInfoBean channel) {
        // Credit payment uses its own rxf promotion when one exists; otherwise the channel's
        // normal promotion applies, and with no promotion nothing is added.
        Promotion promotion = channel.getPromotion();
        if ("EPP_CREDITPAYMENT".equals(channel.getPayTypeCode()) && channel.getRxfPromotion() != null) {
            promotion = channel.getRxfPromotion();
        }
        if (promotion == null) {
            return;
        }
        // The sales list is built by FunctionUtils from the promotion's sales info together with
        // the chosen installments.
        bundle.putParcelableArrayList("salesModeStamp", FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installments));
        if (promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
            bundle.putParcelableArrayList("selectedCoupons", promotion.getEppCouponsInfo().getCouponsInfo());
        }
        // The installment coupon list is sent only when the sdkSwitch preference is on (it
        // defaults to true) and isRxfMxqSale returns true. It keeps coupons whose installment
        // period equals installments: with installments "6", only coupons with period "6" remain,
        // and with null installments the list is empty.
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "sdkSwitch", true) && isRxfMxqSale()) {
            ArrayList<CoupondsSalse> couponds = new ArrayList<CoupondsSalse>();
            for (CoupondsSalse salse : promotion.getCouponInfos()) {
                if (installments != null && installments.equals(salse.getInstallmentPeriods())) {
                    couponds.add(salse);
                }
            }
            bundle.putParcelableArrayList("coupondsSalses", couponds);
        }
    }

    /** 任性付满期购（信用付且有分期券），子类按当前付款方式判断 */
    public boolean isRxfMxqSale() {
        return false;
    }

    @SuppressWarnings("unchecked")
    protected void sendPayRequest() {
        // Timing and statistics start just before the send, so the elapsed time that
        // PaymentObserver reports covers the whole request.
        startTime = System.currentTimeMillis();
        SnStatisticUtils.start(moduleName);
        mPrepareNetDataHelperBuilder.sendNetRequest(payBundle, 1001, mPaymentObserver, PaymentResponse.class);
    }

    @SuppressWarnings("unchecked")
    protected void sendWillPayRequest(String payOrderId, String payModeKey, String simplePass) {
        // Builds a fresh bundle that does not depend on payBundle. It uses the pwd field but the
        // simplePass argument, not the field.
        Bundle bundle = new Bundle();
        bundle.putString("payOrderId", payOrderId);
        bundle.putString("simplePass", simplePass);
        bundle.putString("payPwd", pwd);
        bundle.putString("payModeKey", payModeKey);
        willPayNetDataHelperBuilder.sendNetRequest(bundle, 1016, willPaymentObserver, WillPaymentResponse.class);
    }

    @SuppressWarnings("unchecked")
    protected void sendLoanPayRequest() {
        // Requires prepareParam(CashierLoanResponseInfoBean) to have run first, otherwise loanBean
        // is null. Every value except pwd comes from loanBean, including simplePass.
        Bundle bundle = new Bundle();
        bundle.putString("simplePass", loanBean.getSimplePass());
        bundle.putString("payPwd", pwd);
        bundle.putString("payModeKey", loanBean.getPayModeKey());
        bundle.putString("payOrderId", loanBean.getOrderInfo().getPayOrderId());
        bundle.putStringArray("merchantOrderIds", loanBean.getOrderInfo().getMerchantOrderIds());
        loanPayNetDataHelperBuilder.sendNetRequest(bundle, 1023, loanPaymentObserver, LoanPaymentResponse.class);
    }

    /** 支付请求返回 0000 */
    protected void onNormalResponse() {
    }

    /** 支付失败；网络或数据错误时 errorCode 为空 */
    protected void onErrorResponse(String errorCode, String errorMsg) {
        // The base class only toasts messages that have an empty code, which are the network and
        // data failures reported by failed. Server codes do nothing here unless a subclass
        // overrides this method.
        if (TextUtils.isEmpty(errorCode)) {
            ToastUtil.showMessage(errorMsg);
        }
    }

    /**
     * Saves only payBundle, pwd and simplePass; the other request fields are filled again only by
     * prepareParam.
     */
    protected void onSaveState(Bundle outState) {
        outState.putBundle("payBundle", payBundle);
        outState.putString("pwd", pwd);
        outState.putString("simplePass", simplePass);
    }

    public void onRestoreState(Bundle savedInstanceState) {
        payBundle = savedInstanceState.getBundle("payBundle");
        pwd = savedInstanceState.getString("pwd");
        simplePass = savedInstanceState.getString("simplePass");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The simplePass key marks a state written by onSaveState; without it, restore is skipped
        // and the fields keep their current values.
        if (savedInstanceState != null && savedInstanceState.containsKey("simplePass")) {
            onRestoreState(savedInstanceState);
        }
    }

    private boolean isDestroyed() {
        // Checks currentFragment when it is set, otherwise this fragment, so results for a page
        // that has gone away are ignored.
        return ActivityUtil.isFragmentDestory(getActivity(), currentFragment == null ? this : currentFragment);
    }

    /** 结果为空或网络错误 */
    private boolean failed(CashierBean cashierBean, String path) {
        // A result counts as failed when it is null, carries a Volley error, or has no response
        // data. Only a Volley error is logged to statistics, with the path, the error class name
        // and its message. All three cases call onErrorResponse with an empty code and the generic
        // server-error text.
        if (cashierBean == null || cashierBean.getError() != null || cashierBean.getResponseData() == null) {
            if (cashierBean != null && cashierBean.getError() != null) {
                VolleyError error = cashierBean.getError();
                SnStatisticUtils.fail(moduleName, path, error.getClass().getSimpleName(), " $ " + error.getMessage());
            }
            onErrorResponse("", ResUtil.getString(R.string.paysdk2_server_wrong));
            return true;
        }
        return false;
    }

    /** 收银台支付（1001）结果 */
    public class PaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // isDestroyed is checked first, so a page that is gone does not even get failed's
            // error toast.
            if (isDestroyed() || failed(cashierBean, "pays/submitPays.do")) {
                return;
            }
            // Success statistics are recorded whenever response data exists, even when the code is
            // not 0000.
            SnStatisticUtils.success(moduleName, System.currentTimeMillis() - startTime);
            PaymentResponse data = (PaymentResponse) cashierBean.getResponseData();
            // On a business error, a new pay order id from the server is written into prepareBean,
            // so the next prepareParam with this bean sends that id.
            if (!"0000".equals(cashierBean.getResponseCode())) {
                if (!TextUtils.isEmpty(data.getPayOrderId())) {
                    prepareBean.getOrderInfo().setPayOrderId(data.getPayOrderId());
                }
                onErrorResponse(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                return;
            }
            onNormalResponse();
            if (!TextUtils.isEmpty(data.getPayOrderId())) {
                // Stored in the SNPay singleton, from which paySuccess reads the order id.
                SNPay.getInstance().setPayOrderId(data.getPayOrderId());
            }
            // Certificate install takes priority over SMS, and SMS takes priority over success; if
            // both flags are set, only the certificate page opens.
            if (data.isNeedCert()) {
                ToastUtil.showMessage(data.getCertInstallMsg());
                // Copies payBundle so the added keys stay out of the saved request. The current
                // activity then finishes, leaving the install page in its place.
                Bundle bundle = new Bundle(payBundle);
                bundle.putString("uuidStr", data.getUuidStr());
                bundle.putString("signature", data.getSignature());
                bundle.putString("signTime", data.getSignTime());
                bundle.putParcelable("cashierBean", prepareBean);
                startActivity(new Intent(getActivity(), ScapInstallActivity.class).putExtras(bundle));
                getActivity().finish();
            } else if (data.isNeedSms()) {
                Bundle bundle = new Bundle();
                // The key is spelled "chasierBean"; whatever reads this extra must use the same
                // spelling.
                bundle.putParcelable("chasierBean", prepareBean);
                bundle.putInt("checkedModel", checkedModel);
                bundle.putParcelable("paySms", data);
                bundle.putString("installment", installments);
                bundle.putString("simplePass", simplePass);
                // isPayPwd is true whenever any password was entered, whether it is six digits or
                // full.
                bundle.putBoolean("isPayPwd", !TextUtils.isEmpty(pwd));
                bundle.putLong("payMoney", payMoney);
                startActivity(new Intent(getActivity(), SMSCheckActivity.class).putExtras(bundle));
            } else {
                paySuccess(data);
            }
        }
    }

    /** 付款成功：绑定账户、线下返券、开通小额免密或成功页 */
    private void paySuccess(final PaymentResponse data) {
        // A user who can bind an account goes to LoginPaySuccessActivity, and the coupon and
        // password-opening steps are skipped.
        if (data.isCanBindEppUser()) {
            Bundle bundle = new Bundle();
            bundle.putLong("payMoney", payMoney);
            bundle.putBoolean("bindSmsSwitch", data.isBindSmsSwitch());
            startActivity(new Intent(getActivity(), LoginPaySuccessActivity.class).putExtras(bundle));
            return;
        }
        // A missing security block is treated as a first-time simple password.
        final boolean isFirstSimplePwd = prepareBean.getSecurity() == null || prepareBean.getSecurity().isIsFirstSimplePwd();
        final boolean isPayPwd = !TextUtils.isEmpty(pwd);
        final Bundle pwdBundle = new Bundle();
        pwdBundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        pwdBundle.putString("uuid", data.getUuid());
        pwdBundle.putBoolean("isFirstSimplePwd", isFirstSimplePwd);
        pwdBundle.putBoolean("isPayPwd", isPayPwd);
        // Passed as a string: payMoney 1250 becomes "1250".
        pwdBundle.putString("totalFee", payMoney + "");
        // When activityIdentify is "2", virtual-ticket restitution runs first, using the first
        // account in the user list. Its error listener falls back to the password-opening check
        // only while the page is still alive.
        if ("2".equals(data.getActivityIdentify())) {
            new VirtualTicketRestitutionManager().toRestitution(this,
                    prepareBean.getEppAccountUserInfoList().get(0).getAccountNo(),
                    SNPay.getInstance().getPayOrderId(), data.getFinalPayAmount(), pwdBundle,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isDestroyed()) {
                                new PasswordActionManager().judgeOpenPassword(getActivity(), data.getUuid(),
                                        isFirstSimplePwd, isPayPwd, pwdBundle);
                            }
                        }
                    });
        } else {
            // Every other value of activityIdentify goes straight to the password-opening check.
            new PasswordActionManager().judgeOpenPassword(getActivity(), data.getUuid(), isFirstSimplePwd, isPayPwd, pwdBundle);
        }
    }

    /** 信用付（1016）结果 */
    public class WillPaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // Unlike the 1001 path, this records no success statistics and keeps no pay order id
            // returned with an error.
            if (isDestroyed() || failed(cashierBean, "creditCashier/submit.do")) {
                return;
            }
            WillPaymentResponse data = (WillPaymentResponse) cashierBean.getResponseData();
            if (!"0000".equals(cashierBean.getResponseCode())) {
                onErrorResponse(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                return;
            }
            onNormalResponse();
            if (!TextUtils.isEmpty(data.getPayOrderId())) {
                SNPay.getInstance().setPayOrderId(data.getPayOrderId());
            }
            // If SMS is needed, the whole response is passed to CreditSmsActivity; otherwise the
            // success fragment is added to the sheet.
            if (data.isNeedSms()) {
                startActivity(new Intent(getActivity(), CreditSmsActivity.class).putExtra("willPaymentResponse", data));
            } else {
                baseSheetActivity.addFragment(new NewPaySuccessFragment(), NewPaySuccessFragment.class.getSimpleName(), true);
            }
        }
    }

    /** 贷款（1023）结果 */
    public class LoanPaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // Follows the same failure and error handling as the credit path, under the loan
            // submit path.
            if (isDestroyed() || failed(cashierBean, "personalLoan/submit.do")) {
                return;
            }
            LoanPaymentResponse data = (LoanPaymentResponse) cashierBean.getResponseData();
            if (!"0000".equals(cashierBean.getResponseCode())) {
                onErrorResponse(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                return;
            }
            onNormalResponse();
            if (!TextUtils.isEmpty(data.getPayOrderId())) {
                SNPay.getInstance().setPayOrderId(data.getPayOrderId());
            }
            if (data.isNeedSms()) {
                Intent intent = new Intent(getActivity(), LoanSmsActivity.class);
                intent.putExtra("loanPaymentResponse", data);
                // Reads payModeKey from loanBean, so loanBean must still be set when this response
                // arrives.
                intent.putExtra("payModeKey", loanBean.getPayModeKey());
                startActivity(intent);
            } else {
                baseSheetActivity.addFragment(new NewPaySuccessFragment(), NewPaySuccessFragment.class.getSimpleName(), true);
            }
        }
    }
}
