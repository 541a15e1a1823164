package com.mivaro.mobile.transfersdk.pay;

import java.util.Map;

/**
 * 结果回调，由调用方实现并交给 SNTransferPay.setCashierInterface
 */
public interface CashierInterface {

    /**
     * @param result 结果
     * @param map    bindingCellPhone、isActivated、isFirstQuickPayment、authFlag、userName、idCardNum、payOrderId
     */
    void onCashierUpdate(SNTransferPay.SDKResult result, Map<String, Object> map);
}
