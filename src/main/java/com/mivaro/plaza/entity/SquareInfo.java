package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * 广场资料 详情
 *
 */
public class SquareInfo implements Serializable {

    /**
     * 门店资料地址
     */
    public String address;

    /**
     * 手机号码
     */
    public String serviceTel;

    /**
     * 正在微博管理地址
     */
    public String weiboUrl;

    /**
     * 商场描述
     */
    public String description;

    /**
     * 富吧会员使用规则地址
     */
    public String rightsUrl;

    /**
     * 获取会员卡地址
     */
    public String cardUrl;

    /**
     * 商场logo
     */
    public String iconUrl;

}
