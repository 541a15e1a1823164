/*
 * Sets a button's enabled flag together with a matching text color from the SDK's color resources,
 * and swaps a check image between its pressed and normal drawables.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;

import com.mivaro.mobile.paysdk.kernel.R;

public class ButtonUtils {

    public static void btnEnable(Button button, boolean isEnable) {
        button.setEnabled(isEnable);
        if (isEnable) {
            button.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
        } else {
            button.setTextColor(ResUtil.getColor(R.color.paysdk_colorGray));
        }
    }

    /**
     * Same as btnEnable, except that enabled text is blue rather than white.
     */
    public static void btnEnableV2(Button button, boolean isEnable) {
        button.setEnabled(isEnable);
        if (isEnable) {
            button.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
        } else {
            button.setTextColor(ResUtil.getColor(R.color.paysdk_colorGray));
        }
    }

    /**
     * Colors run the other way from btnEnable: enabled text is gray and disabled text is white.
     */
    public static void btnSMSEnable(Button button, boolean isEnable) {
        button.setEnabled(isEnable);
        if (isEnable) {
            button.setTextColor(ResUtil.getColor(R.color.paysdk_colorGray));
        } else {
            button.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
        }
    }

    public static void setCheckTxtStatus(Context context, ImageView checkTxt, boolean isChecked) {
        Drawable drawable;
        // The drawable is loaded from the given context's resources on every call.
        if (isChecked) {
            drawable = (context.getResources()).getDrawable(
                    R.drawable.paysdk_pwd_select_press);

        } else {
            drawable = (context.getResources()).getDrawable(
                    R.drawable.paysdk_pwd_select_normal);

        }
        checkTxt.setImageDrawable(drawable);
    }
}
