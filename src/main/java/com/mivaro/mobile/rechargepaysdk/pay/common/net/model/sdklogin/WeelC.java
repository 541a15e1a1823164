/*
 * Mutable holder whose fields match the keys of a city object in the bundled city JSON. getA
 * returns the stored district list itself, not a copy, so readers should allow for it being null.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin;

import java.util.ArrayList;

/**
 * 一个市：n 市名，a 其下的区县（可无）
 */
public class WeelC {

    private String n;
    private ArrayList<WeelS> a;

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public ArrayList<WeelS> getA() {
        return a;
    }

    public void setA(ArrayList<WeelS> a) {
        this.a = a;
    }
}
