/*
 * Root holder for the parsed city JSON. Its only field matches the top-level citylist key and has
 * a plain getter and setter.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin;

import java.util.ArrayList;

/**
 * 省市区数据（assets 中的 JSON）：citylist 为各省
 */
public class SdkProvience {

    private ArrayList<SdkCity> citylist;

    public ArrayList<SdkCity> getCitylist() {
        return citylist;
    }

    public void setCitylist(ArrayList<SdkCity> citylist) {
        this.citylist = citylist;
    }
}
