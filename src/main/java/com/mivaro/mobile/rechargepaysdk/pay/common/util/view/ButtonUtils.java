/*
 * Sets a button's enabled flag and its text color in one call, taking the color from color
 * resources through ResUtil. The three methods differ only in which color pair they use.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util.view;

import android.widget.Button;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;

public class ButtonUtils {

    public static void btnEnable(Button btn, boolean isEnable) {
        btn.setEnabled(isEnable);
        if (isEnable) {
            btn.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
        } else {
            btn.setTextColor(ResUtil.getColor(R.color.paysdk_colorGray));
        }
    }

    public static void btnEnableV2(Button btn, boolean isEnable) {
        btn.setEnabled(isEnable);
        if (isEnable) {
            btn.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
        }else{
            btn.setTextColor(ResUtil.getColor(R.color.paysdk_colorGray));
        }
    }

    /**
     * The colors here are the reverse of btnEnable: enabled gets gray text and disabled gets
     * white.
     */
    public static void btnSMSEnable(Button btn, boolean isEnable) {
        btn.setEnabled(isEnable);
        if (isEnable) {
            btn.setTextColor(ResUtil.getColor(R.color.paysdk_colorGray));
        }else{
            btn.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
        }
    }
}
