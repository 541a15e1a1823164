package com.mivaro.mobile.transfersdk.pay.common;

/**
 * 转账 SDK 的通用对话框，即充值 SDK 的 CustomDialog
 */
public class CustomDialog extends com.mivaro.mobile.rechargepaysdk.pay.common.CustomDialog {
}
