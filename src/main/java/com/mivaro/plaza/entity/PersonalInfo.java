/*
 * Holds a user's profile: mobile number, avatar and nickname settings, birthday, points, level and
 * customer number, plus several link strings for personal pages.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

public class PersonalInfo implements Serializable {
    private static final long serialVersionUID = 8871076656082182783L;
    
    public String mobileNum;
    
    public String hreadImgUrl;
    
    /**
     * 昵称
     */
    public String nickName;
    
    /**
     * 性别
     */
    public String gender;
    
    /**
     * 控制规则。0：默认头像、昵称 ，1：系统头像、昵称
     */
    public int controlRule;
    
    /**
     * 系统头像编号
     */
    public String sysHeadPicNum;
    
    /**
     * 系统头像链接
     */
    public String sysHeadPicFlag;
    
    /**
     * 未读消息数
     */
    public String unreadMessageNum;
    
    /**
     * birthday, point and level are all text, so date or numeric handling needs parsing by the
     * caller.
     */
    public String birthday;

    public String point;

    public String level;

    public String custNum;
    
    public String myExchangeUrl;
    
    /**
     * 停车列表
     */
    public String myParkingUrl;
    
    /**
     * 会员卡
     */
    public String memberCardUrl;

    /**
     * Coupon count held as text, unlike the int counters in MyCount.
     */
    public String myCouponCount;
    
    public String myOrderUrl;
    
    /**
     * 添加关注，我的关注
     */
    public String myAttentionUrl;
    
    public String myRegUrl;


	/**
	 * Explicit no-argument constructor that only calls super. It leaves every String null and
	 * controlRule at 0, which is the first value in that field's comment.
	 */
	public PersonalInfo() {
		super();
	}
}
