/*
 * Result of a parking fee query for one car: plate, entry and stay times as strings, the fee as a
 * double and minute counts as numbers, with no behaviour.
 */
package com.mivaro.plaza.entity.parking;

/**
 * @ClassName: ParkingInfoBean
 * @Description:查询缴费
 */
public class ParkingInfoBean {
    public String carNum;
    public String carNumColor;
    public String parkTime;
    public String lastOutTime;
    public String floor;
    public String position;
    public String inTime;
    public String orderId;
    public String dtNow;
    public String bOrderId;
    public String chargeTime;//离场时长
    public double amount;//费用
    public long parkTimeMinute;//停车时长
    public int freeMins;//免费分钟
}
