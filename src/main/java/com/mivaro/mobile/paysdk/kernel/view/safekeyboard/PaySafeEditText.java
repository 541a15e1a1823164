/*
 * Makes pay's PaySafeEditText available in the kernel package. Only the inflation constructor is
 * forwarded, so it is made from layouts.
 */
package com.mivaro.mobile.paysdk.kernel.view.safekeyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * kernel 名下的安全输入框，即 pay 的 PaySafeEditText
 */
public class PaySafeEditText extends com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PaySafeEditText {

    public PaySafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
