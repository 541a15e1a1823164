package com.mivaro.mobile.transfersdk.pay.qpayfirst;

/**
 * 转账 SDK 的快捷支付协议页（extras url、name），即收银台的 QPayProtocolActivity
 */
public class QPayProtocolActivity extends com.mivaro.mobile.paysdk.pay.qpayfirst.QPayProtocolActivity {
}
