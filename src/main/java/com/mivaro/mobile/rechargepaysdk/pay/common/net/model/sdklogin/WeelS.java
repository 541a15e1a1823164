/*
 * Mutable holder whose single field matches the key of a district object in the city JSON.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin;

/**
 * 一个区县：s 名称
 */
public class WeelS {

    private String s;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
