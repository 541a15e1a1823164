package com.mivaro.mobile.paysdk.kernel.password.model;

import java.io.Serializable;

/**
 * 找回密码时可验证的快捷卡：银行名与卡号（脱敏）
 */
public class CardBinItemInfo implements Serializable {

    private final String bankName;
    private final String cardNo;

    public CardBinItemInfo(String bankName, String cardNo) {
        this.bankName = bankName;
        this.cardNo = cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }
}
