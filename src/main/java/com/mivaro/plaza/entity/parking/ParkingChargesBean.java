/*
 * Holds a parking lot's charging rules as one ParkingInfo describing the lot plus a list of
 * FeeRule entries, all plain public fields with no logic. Both nested types are non-static inner
 * classes, so creating one in code needs an enclosing ParkingChargesBean instance.
 */
package com.mivaro.plaza.entity.parking;

import java.util.List;

/**
 * @ClassName: ParkingChargesBean
 * @Description:停车场收费规则
 */
public class ParkingChargesBean {
    public ParkingInfo park;
    /**
     * Each FeeRule links back to its lot through parkId and covers the span from startTime to
     * endTime, both kept as unparsed strings.
     */
    public List<FeeRule> feeRules;

    /**
     * The fields match ParkingLotInfoBean.ParkingInfo one for one, except that this class lacks
     * the two navigation fields.
     */
    public class ParkingInfo {
        public String id;
        public String parkCode;
        public String parkName;
        public String provinceCode;
        public String provinceName;
        public String cityCode;
        public String cityName;
        public String parkConverPath;
        public String ecoType;
        public String isFee;
        public String feeType;
        public double feeAmount;
        public double dayQuotaAmount;
        public String companyNo;
        public String companyName;
        public String parkType;
        public int freeParkingTime;
        public String feeExplain;
        public String property;
        public String projectName;
        public String projectNo;
        public String businessEntity;
        public String integralBodyType;
        public String integralBodyCode;
        public String jfPaySwitch;
        public String remark;
        public String state;
        public String createTime;
        public String lastTime;
        public String createId;
        public String createName;
        public String operatorId;
        public String operatorName;
    }

    /**
     * One charge rule: amount is a double, feeInterval an int, and every time and audit value
     * stays a plain string.
     */
    public class FeeRule {
        public String id;
        public String parkId;
        public String startTime;
        public String endTime;
        public double amount;
        public int feeInterval;
        public String createTime;
        public String lastTime;
        public String createId;
        public String operatorId;
        public String operatorName;
    }
}
