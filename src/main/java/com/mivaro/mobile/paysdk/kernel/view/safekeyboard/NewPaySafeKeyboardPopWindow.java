/*
 * Makes pay's NewPaySafeKeyboardPopWindow available in the kernel package. It adds nothing beyond
 * forwarding both constructors.
 */
package com.mivaro.mobile.paysdk.kernel.view.safekeyboard;

import android.content.Context;
import android.widget.EditText;

/**
 * kernel 名下的安全键盘弹窗，即 pay 的 NewPaySafeKeyboardPopWindow
 */
public class NewPaySafeKeyboardPopWindow extends com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow {

    public NewPaySafeKeyboardPopWindow(Context context) {
        super(context);
    }

    /**
     * The arguments pass unchanged to the pay constructor.
     */
    public NewPaySafeKeyboardPopWindow(Context context, EditText editText, int type) {
        super(context, editText, type);
    }
}
