/*
 * Static helpers that enable or disable a button and set its text color from resources to match,
 * plus one that switches a check icon between two drawables.
 */
package com.mivaro.mobile.paysdk.pay.common.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

/**
 * <p> Title:ButtonUtils.java </p>
 * <p> Description:button工具类 </p>
 * 
 */
public class ButtonUtils {
	/**
	 * 控制按钮enable的状态
	 *
	 * @param btn
	 * @param enableFlag
	 */
	public static void btnEnable(Button btn, boolean enableFlag) {
		btn.setEnabled(enableFlag);
		if (enableFlag) {
			// White when enabled and gray when disabled; btnEnableV2 uses blue in place of white.
			btn.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
		} else {
			btn.setTextColor(ResUtil.getColor(R.color.paysdk_colorGray));
		}
	}

	/**
	 * 控制按钮enable的状态
	 *
	 * @param btn
	 * @param enableFlag
	 */
	public static void btnEnableV2(Button btn, boolean enableFlag) {
		btn.setEnabled(enableFlag);
		if (enableFlag) {
			btn.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
		} else {
			btn.setTextColor(ResUtil.getColor(R.color.paysdk_colorGray));
		}
	}

	public static void btnSMSEnable(Button btn, boolean enableFlag) {
		btn.setEnabled(enableFlag);
		if (enableFlag) {
			// Colors are reversed from btnEnable: gray when enabled and white when disabled.
			btn.setTextColor(ResUtil.getColor(R.color.paysdk_colorGray));
		} else {
			btn.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
		}
	}

	/**
	 * 根据勾选状态切换图标
	 *
	 * @param selectSMSTV
	 * @param isAgree
	 */
	public static void setCheckTxtStatus(Context mContext, ImageView selectSMSTV, boolean isAgree) {
		Drawable drawable;
		if (isAgree) {
			// The pressed drawable marks the agreed state and the normal drawable the unchecked
			// state.
			drawable = mContext.getResources().getDrawable(R.drawable.paysdk_pwd_select_press);
		} else {
			drawable = mContext.getResources().getDrawable(R.drawable.paysdk_pwd_select_normal);
		}
		selectSMSTV.setImageDrawable(drawable);
	}
}
