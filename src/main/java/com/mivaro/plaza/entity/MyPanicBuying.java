/*
 * Holds one panic-buying order record as public strings: prices, shop and floor details, QR code
 * data, times and a status code.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

public class MyPanicBuying implements Serializable {

    private static final long serialVersionUID = -1L;

    public String id;

    public String plazaName;

    public String commonNo;

    public String commonName;

    /**
     * price and sellPrice are both text, so comparing or totalling them requires parsing.
     */
    public String price;

    public String sellPrice;

    public String shop;

    public String commonImg;

    public String shopLogo;

    public String shopName;

    public String shopBunk;

    public String startTime;

    public String endTime;

    public String qrCodeUrl;

    /**
     * Kept apart from qrCodeUrl as its own string.
     */
    public String qrCodeResult;

    public String orderTime;

    /**
     * 10_待兑换， 20_已兑换 ,30_已过期 ,40_等待发奖, 50_已发奖（待审核）,60_已发奖（审核成功）,70_已发奖（审核未通过） ,80_用户取消已参与
     */
    public String status;

    public String plazaCode;

    public String floor;

    public String floorName;
}
