/*
 * Keeps SDK-wide settings in static fields that any code in the process can read or change: debug
 * and statistics switches, the environment name and fixed timeouts. The environment string is read
 * by ConfigNetwork's constructor, which picks specific addresses only for the PRE, SIT and PRD
 * values.
 */
package com.mivaro.mobile.paysdk.kernel.config;

/**
 *
 * Description: SDK的配置类，存储一些SDK级别的配置
 */
public class KernelConfig
{
	public static final int CONNECT_TIME_OUT = 2 * 60 * 1000;

	public static final int SO_TIME_OUT = 2 * 60 * 1000;

	public static final String ENCODE = "UTF-8";

	/**
	 * 调试开关
	 */
	private static boolean DEBUG = false;

	/**
	 * 环境设置
	 */
	private static String ENVIROMENT = "prd";

	/**
	 * 统计开关
	 */
	private static boolean STATISTICON = false;

	public static final String PRE = "pre"; //预生产环境

	public static final String SIT = "sit"; //sit环境

	public static final String PRD = "prd"; //生产环境

	public static String BUILDER_VERSION = "1021";

	/**
	 * 设置调试开关
	 *
	 * @param debug 是否调试
	 */
	public static void setDebug(boolean debug)
	{
		DEBUG = debug;
	}

	public static boolean isStatisticOn()
	{
		return STATISTICON;
	}

	public static void setStatisticOn(boolean statistic_on)
	{
		STATISTICON = statistic_on;
	}

	/**
	 * Accepts any string without checking, and does not by itself update ConfigNetwork's
	 * addresses.
	 */
	public static void setEnvironment(String enviroment)
	{
		ENVIROMENT = enviroment;
	}

	public static String getEnviroment()
	{
		return ENVIROMENT;
	}

	public static boolean isDebug()
	{
		return DEBUG;
	}

	public enum SDKResult
	{
		SUCCESS, FAILURE, ABORT, NEEDLOGON, ERROR;
	}
}
