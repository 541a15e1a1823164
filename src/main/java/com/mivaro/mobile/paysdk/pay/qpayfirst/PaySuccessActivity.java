package com.mivaro.mobile.paysdk.pay.qpayfirst;

import com.mivaro.mobile.paysdk.pay.password.MobilePayPwdActivity;

/**
 * 付款成功后的开通六位支付密码页：extras payOrderId、uuid、isFirstSimplePwd、isPayPwd、totalFee，
 * 由 MobilePayPwdActivity 的 MobilePayPwdEnteryFragment 询问是否开通
 */
public class PaySuccessActivity extends MobilePayPwdActivity {
}
