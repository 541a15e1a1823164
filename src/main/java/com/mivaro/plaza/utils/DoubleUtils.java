/*
 * Rounds a decimal string half-up to two places exactly via BigDecimal, e.g. "2.345" gives 2.35;
 * null or empty gives 0.
 */
package com.mivaro.plaza.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public class DoubleUtils {
	public static double getTwoDecimalPlaces(String balance) {
		double blance1=0;
		if(!TextUtils.isEmpty(balance)){
			BigDecimal   b   =   new   BigDecimal(balance); 
			blance1=b.setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue(); 
		}		
		return  blance1;
	}
}
