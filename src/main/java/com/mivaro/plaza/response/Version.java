/*
 * Version-check payload. It carries the version, package and switch types as integers, plus
 * version strings, a download address, counters, server time, a signature, a plugin list and an
 * optional hotfix package.
 */
package com.mivaro.plaza.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Version  extends BaseResult implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * A non-static inner class. Its status is a string, while the outer status is an int.
	 */
	public class HotfixData {

		// 版本类型
		public String status;

		// 推荐升级版本号
		public String upgradeversion;

		// 签名
		public String sign;

		public String fileaddr;
		public String fileversion;
		public int appid;
	}

	// 版本类型
	public int status;

	// 升级包类型
	public int packtype;

	// 开关类型
	public int switchtype;

	// 推荐升级版本号
	public String upgradeversion;

	// 版本号
	public String packnversion;

	// 替换基础版本号
	public String packversion;

	// 应用包下载地址
	public String resourceaddrall;

	// 默认更新提示标题
	public String remark;

	// 用户计数
	public int daytimes;
	/**
	 * Plain int counters with no comments of their own; they are 0 unless set.
	 */
	public int times;
	public int quantitynum;
	public int downnum;

	// 当前服务器系统时间
	public String currentTime;

	// 签名
	public String sign;

	// 服务器端应用编号
	public String packid;

	// 插件版本信息
	public ArrayList<String> pluginfo;

	// 热修复升级包
	public HotfixData hotfixData;

}
