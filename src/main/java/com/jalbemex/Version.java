package com.jalbemex;

/**
 * SDK版本信息，更新请修改此处
 *
 */
public class Version {

	/**
	 * 版本
	 */
	public static final String version = "3.5.7";

}
