/*
 * Plain data holder for the reply to placing a parking order; every field is public and mutable
 * with no logic, so values are whatever the deserializer or caller writes into them.
 */
package com.mivaro.plaza.entity.parking;

/**
 * @ClassName: CreateOrderBean
 * @Description:下单返回参数
 */
public class CreateOrderBean {
    public String id;
    public String createTime;
    public String lastTime;
    public String snUserId;
    public String parkId;
    public String parkOsId;
    public String providerDt;
    public String providerOrderId;
    public String recvChannel;
    public String carNum;
    public String notifyState;
    public String orderType;
    public double unpaid;//需要支付
    public double parkAmount;//停车费
    public double payAmount;//支付金额
    public String inTime;
    public String parkTime;//停车时长
    public long parkTimeMinute;//停车时长
    public int freeMins;
}
