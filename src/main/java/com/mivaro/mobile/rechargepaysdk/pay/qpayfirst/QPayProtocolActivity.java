package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

/**
 * 充值 SDK 的快捷支付协议页（extras url、name），即收银台的 QPayProtocolActivity
 */
public class QPayProtocolActivity extends com.mivaro.mobile.paysdk.pay.qpayfirst.QPayProtocolActivity {
}
