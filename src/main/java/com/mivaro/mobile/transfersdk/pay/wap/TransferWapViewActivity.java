package com.mivaro.mobile.transfersdk.pay.wap;

/**
 * 转账 SDK 的网页（extras url、shift），即收银台的 WapViewActivity
 */
public class TransferWapViewActivity extends com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity {
}
