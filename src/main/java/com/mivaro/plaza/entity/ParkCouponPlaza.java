package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * This class repeats CouponPlaza's public fields and adds a private id. The two are unrelated
 * types, so changing a field in one does not change the other.
 */
public class ParkCouponPlaza implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * ParkPlazaInfoID
	 */
	private Long id;
	
	/**
	 * 商场名称
	 */
	public String name;
	
	/**
	 * 内购方式   1：点餐   2：排号   9：点餐+排号
	 */
	public String favorType;
	
	/**
	 * 消费**元
	 */
	public int takeCost;
	/**
	 * 减免****元
	 */
	public String favorMoney;
	
	/**
	 * 停车免费小时数
	 */
	public int limitMoney;
	
	/**
	 * 图片URL
	 */
	public String picUrl;
	
	/**
	 * 是否外带 0:否 1：是 10：外带+点餐 20：排号+外带
	 */
	public String ifTakeOut;
	
	/**
	 * 卡券领取人数
	 */
	public String takedCount;
	
	/**
	 * 有效期开始日期
	 */
	public String validStartDate;
	
	/**
	 * 有效期结束 日期
	 */
	public String validEndDate;
	
	/**
	 * 点击之后跳转的链接
	 */
	public String linkUrl;
}
