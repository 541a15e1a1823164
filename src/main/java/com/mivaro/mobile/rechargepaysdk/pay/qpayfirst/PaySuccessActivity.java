package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import com.mivaro.mobile.rechargepaysdk.pay.activation.EppActivateActivity;

/**
 * 首次快捷付款后补全资料（激活）页：extras quickAuthId、totalFee、mobileNo、userName、userAccount、aliasType、
 * isBindPhone、isNeedBankPhone，即 EppActivateActivity
 */
public class PaySuccessActivity extends EppActivateActivity {
}
