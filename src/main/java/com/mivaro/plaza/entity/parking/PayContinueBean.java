/*
 * Pairs a parking order with the payment records already made against it, as one parkOrder object
 * and a payArr list. Both nested types are inner classes with public fields and no logic.
 */
package com.mivaro.plaza.entity.parking;

import java.util.List;

public class PayContinueBean {

    public OrderInfo parkOrder;
    /**
     * Each PayInfo points back to its order through parkOrderId.
     */
    public List<PayInfo> payArr;

    public class OrderInfo {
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
        public double unpaid;
        public double parkAmount;// 停车费
        public double payAmount;// 总支付（抵扣）金额
        public String inTime;
        public String parkTime;
        /**
         * Here parkTimeMinute is an int, while the matching field in CreateOrderBean is a long.
         */
        public int parkTimeMinute;
        public int freeMins;
    }

    public class PayInfo {
        public String id;
        public String parkOrderId;
        public String businessId;// 本次支付交易号
        public double amount;// 支付成功金额
        public String payType;// 1 体验币、2 储物卡
        public String payState;// 未见表，具体看停车宝文档
        public double coupinAmount;// 优惠金额
        public String notifyState;// 00-未异步通知 01-已异步通知
        public String createTime;
        public String couponName;// 优惠券名称 (如有)
    }
}
