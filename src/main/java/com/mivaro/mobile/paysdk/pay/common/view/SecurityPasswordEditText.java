/*
 * Subclasses the kernel six-digit password box only to replace the field that createSecurityEdit
 * produces.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * pay 名下的六位密码框，内部输入框为 pay 的 SdkSecurityEditText
 */
public class SecurityPasswordEditText extends com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText {

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected EditText createSecurityEdit(Context context) {
        return new SdkSecurityEditText(context);
    }
}
