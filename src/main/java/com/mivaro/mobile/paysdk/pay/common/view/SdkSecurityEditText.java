/*
 * Makes the kernel's secure edit text available under the pay package without adding anything.
 * Both constructors pass their arguments straight through.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * pay 名下的密码输入框，即 kernel 的 SdkSecurityEditText
 */
public class SdkSecurityEditText extends com.mivaro.mobile.paysdk.kernel.view.SdkSecurityEditText {

    public SdkSecurityEditText(Context context) {
        super(context);
    }

    public SdkSecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
