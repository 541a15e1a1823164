/*
 * Mutable holder whose fields match the keys of a province object in the bundled city JSON. getC
 * hands back the stored list itself rather than a copy, so edits to it show in this object.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin;

import java.util.ArrayList;

/**
 * 一个省：p 省名，c 其下的市
 */
public class SdkCity {

    private String p;
    private ArrayList<WeelC> c;

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public ArrayList<WeelC> getC() {
        return c;
    }

    public void setC(ArrayList<WeelC> c) {
        this.c = c;
    }
}
