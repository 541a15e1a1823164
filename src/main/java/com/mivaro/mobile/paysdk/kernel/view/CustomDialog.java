package com.mivaro.mobile.paysdk.kernel.view;

/**
 * kernel 名下的对话框，即 pay 的 CustomDialog
 */
public class CustomDialog extends com.mivaro.mobile.paysdk.pay.common.CustomDialog {
}
