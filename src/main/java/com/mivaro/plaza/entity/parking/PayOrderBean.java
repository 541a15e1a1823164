package com.mivaro.plaza.entity.parking;

/**
 * @ClassName: PayOrderBean
 * @Description:支付
 */
public class PayOrderBean {
    /**
     * A string code, not a number. Compare it with "0" or "1".
     */
    public String payAccount;// 支付渠道 0 ：支付宝 ，1:易付通
    public String payInfo;
}
