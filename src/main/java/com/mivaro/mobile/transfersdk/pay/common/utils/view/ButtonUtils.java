/*
 * Sets a button's enabled state and a matching text color in one call, so the state and the color
 * stay paired. btnEnable and btnEnableV2 differ only in the color used when enabled. btnSMSEnable
 * reverses the mapping: gray when enabled, white when disabled.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils.view;

import android.widget.Button;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;

public class ButtonUtils {

    public static void btnEnable(Button button,boolean enbale){
        button.setEnabled(enbale);
        if (enbale){
            button.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
        }else{
            button.setTextColor(ResUtil.getColor(R.color.paysdk_colorGray));
        }
    }

    public static void btnEnableV2(Button button,boolean enbale){
        button.setEnabled(enbale);
        if (enbale){
            button.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
        }else{
            button.setTextColor(ResUtil.getColor(R.color.paysdk_colorGray));
        }
    }

    public static void btnSMSEnable(Button button,boolean enable){
        button.setEnabled(enable);
        if (enable){
            button.setTextColor(ResUtil.getColor(R.color.paysdk_colorGray));
        }else{
            button.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
        }
    }
}
