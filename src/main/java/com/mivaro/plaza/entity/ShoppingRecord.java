/*
 * Holds one purchase record: order and invoice numbers, plaza and shop with their codes, sale
 * amount, dates, brand logo and status codes. orderStatus is an int, while isRefund and the money
 * values are strings, so these codes are compared in different ways.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

//消费   
public class ShoppingRecord implements Serializable {
    private static final long serialVersionUID = -1L;

    /**
     * 单号
     */
    public String cashNum;

    /**
     * 广场名称
     */
    public String plazaName;

    /**
     * 店铺名称
     */
    public String shopName;

    /**
     * 销售金额
     */
    public String saleMoney;

    /**
     * 下单日期
     */
    public String orderDate;

    /**
     * 电子发票/查发票号码
     */
    public String invoiceNo;

    /**
     * 行IsReturn 10，20，30，40 电子发票下载按钮 消费金额 lableKey 电子发票下载button
     */
    public String isRefund;

    /**
     * 购买时间
     */
    public String orderTime;

    /**
     * 10消费成功，20未完成，30退款中，40退款成功，90退款失败
     */
    public int orderStatus;

    /**
     * 店铺code
     */
    public String shopCode;

    /**
     * 品牌logo
     */
    public String brandLogo;

    /**
     * 商场code
     */
    public String plazaCode;
}
