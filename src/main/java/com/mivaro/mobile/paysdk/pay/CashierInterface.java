package com.mivaro.mobile.paysdk.pay;

import java.util.Map;

/**
 * 收银台结果回调，由调用方实现并交给 SNPay.setCashierInterface
 */
public interface CashierInterface {

    /**
     * @param result 支付结果
     * @param map    bindingCellPhone、isActivated、isFirstQuickPayment、authFlag、userName、idCardNum、
     *               payOrderId、payErrorCode、payErrorMsg、isFromExternal
     */
    void onCashierUpdate(SNPay.SDKResult result, Map<String, Object> map);
}
