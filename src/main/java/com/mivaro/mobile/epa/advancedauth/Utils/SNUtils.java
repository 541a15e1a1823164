package com.mivaro.mobile.epa.advancedauth.Utils;

import com.mivaro.sastatistics.StatisticsProcessor;

/**
 * 统计工具类
 * 
 */
public class SNUtils {

	/**
	 * 发送点击统计
	 * @param info
	 */
	public static void sc(String info) {
		se("click", "clickno", info);
	}

	/**
	 * 发送自定义统计事件，异常时忽略
	 * @param eventId
	 * @param tag
	 * @param tips
	 */
	public static void se(String eventId, String tag, String tips) {
		try {
			StatisticsProcessor.setCustomEvent(eventId, tag, tips);
		} catch (Exception e) {
		}
	}
	
}
