/*
 * Makes pay's PayNewSafeKeyboard available in the kernel package. Only the inflation constructor
 * is forwarded, so it is made from layouts.
 */
package com.mivaro.mobile.paysdk.kernel.view.safekeyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * kernel 名下的安全键盘，即 pay 的 PayNewSafeKeyboard
 */
public class PayNewSafeKeyboard extends com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PayNewSafeKeyboard {

    public PayNewSafeKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
