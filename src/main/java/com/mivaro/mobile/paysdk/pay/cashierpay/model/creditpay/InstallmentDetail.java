/*
 * Plain holder for an installment query result: two flags, a warning text and a list of
 * installment items, with no parcelling and no validation. The boolean fields are false until set,
 * and the list stays null until setInstalmentInfos is called.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay;

import java.util.ArrayList;

/**
 * 任性付分期查询结果
 */
public class InstallmentDetail {

    /** 当前订单能否使用任性付 */
    private boolean able;
    private String warning;
    /** 能否分期 */
    private boolean canInstalment;
    private ArrayList<InstallmentItem> instalmentInfos;

    public boolean isAble() {
        return able;
    }

    public void setAble(boolean able) {
        this.able = able;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public boolean isCanInstalment() {
        return canInstalment;
    }

    public void setCanInstalment(boolean canInstalment) {
        this.canInstalment = canInstalment;
    }

    public ArrayList<InstallmentItem> getInstalmentInfos() {
        return instalmentInfos;
    }

    public void setInstalmentInfos(ArrayList<InstallmentItem> instalmentInfos) {
        this.instalmentInfos = instalmentInfos;
    }
}
