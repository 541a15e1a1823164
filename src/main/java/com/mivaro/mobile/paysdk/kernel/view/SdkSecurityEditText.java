/*
 * An EditText that takes all its behavior from PaySafeEditText and only forwards two constructors.
 * SecurityPasswordEditText creates it as the hidden field of the six-digit box.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PaySafeEditText;

/**
 * 六位密码框内部的输入框：只接受安全键盘输入
 */
public class SdkSecurityEditText extends PaySafeEditText {

    public SdkSecurityEditText(Context context) {
        super(context);
    }

    public SdkSecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
