/*
 * Builds the request pieces the cashier network helpers share, and the Volley success listener
 * that turns a server reply into a typed bean for the caller. The three map builders read device,
 * location, network and platform details at call time and return a new HashMap each time. The
 * listener from getRequestObserver parses the reply's JSON into the caller's class and hands the
 * result to a NetDataListener. Subclasses pick a request by code in the abstract send methods and
 * wire this listener into the requests they build.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.location.model.KernelSdkLocation;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.common.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据获取
 *
 */
public abstract class SdkNetDataHelperBuilder<T> extends NetDataHelper {

    //风控设备信息Map

    protected Map<String, Object> deviceInfoMap(){
        // Every value is stored as a string; the SDK level is joined to "" so that, for example,
        // 29 becomes "29".
        Map<String, Object> deviceInfo = new HashMap<String, Object>();
        deviceInfo.put("deviceId", DeviceInfoUtil.getDeviceId());
        deviceInfo.put("deviceName", DeviceInfoUtil.getModel());
        deviceInfo.put("deviceSysVersion", "" + DeviceInfoUtil.getVersionSDKINT());
        deviceInfo.put("serialNumber", DeviceInfoUtil.getSerialNum());
        deviceInfo.put("wlanMacAddress", DeviceInfoUtil.getMacAddress());
        return deviceInfo;
    }

    //风控基本属性Map
    protected Map<String, Object> riskCtlInfoMap(){
        Map<String, Object> riskInfo = new HashMap<String, Object>();
        // With no location, the four location keys are still written as empty strings, so the map
        // always has the same key set.
        KernelSdkLocation location = PayKernelApplication.getLocation();
        if(location != null){
            riskInfo.put("lng", location.getLongitude() + "");
            riskInfo.put("lat", location.getLatitude() + "");
            riskInfo.put("province", location.getProvince());
            riskInfo.put("city", location.getCity());
        }else{
            riskInfo.put("lng", "");
            riskInfo.put("lat", "");
            riskInfo.put("province", "");
            riskInfo.put("city", "");
        }
        String netType = DeviceInfoUtil.getNetworkType(CashierApplication.getInstance());
        // The null check comes first so a missing network type falls to the else branch. SSID and
        // wmac are filled only on a "WIFI" connection and are empty strings otherwise, while
        // conType below carries netType as returned, which may be null.
        if(netType != null && netType.equals("WIFI")){
            riskInfo.put("ssid", DeviceInfoUtil.getConnectWifiSsid(CashierApplication.getInstance()));
            riskInfo.put("wmac", DeviceInfoUtil.getMacAddress());
        }else{
            riskInfo.put("ssid", "");
            riskInfo.put("wmac", "");
        }
        riskInfo.put("conType", netType);
        riskInfo.put("devAlias", DeviceInfoUtil.getPhoneInfo());
        riskInfo.put("sysVer", DeviceInfoUtil.getOsInfo());
        riskInfo.put("devId", DeviceInfoUtil.getDeviceId());
        String resolution = DeviceInfoUtil.getResolution(CashierApplication.getInstance());
        // The resolution must have the form "width/height": "1080/1920" gives srWidth "1080" and
        // srHeight "1920".
        String width = resolution.split("/")[0];
        String height = resolution.split("/")[1];
        riskInfo.put("srWidth", width);
        riskInfo.put("srHeight", height);
        riskInfo.put("isRoot", DeviceInfoUtil.isSystemRoot() ? "1" : "0");
        // Null IMSI or phone number is sent as "", so these keys are never null.
        riskInfo.put("imsi", DeviceInfoUtil.getIMSI() == null ? "" : DeviceInfoUtil.getIMSI());
        riskInfo.put("mobNum", DeviceInfoUtil.getTelNum() == null ? "" : DeviceInfoUtil.getTelNum());
        riskInfo.put("packageName", CashierApplication.getInstance().getPackageName());
        return riskInfo;
    }
    
    //系统平台信息Map
    protected Map<String, Object> platFormInfoMap(Bundle bundle){
        Map<String, Object> platFormInfo = new HashMap<String, Object>();
        // A missing appId is written into the caller's Bundle, not just into the map, so later
        // reads of that Bundle also see the default.
        if ( ! bundle.containsKey("appId")){
            bundle.putString("appId", "120001");
        }
        platFormInfo.put("appId", bundle.getString("appId"));
        platFormInfo.put("sdkVersion", "2");
        platFormInfo.put("builderVersion", KernelConfig.BUILDER_VERSION);
        return platFormInfo;
    }

    /**
     * When callbackListener is null, the reply is dropped. A null reply, a reply with no JSON, or
     * a parse failure each call onUpdate(null). On success the parsed bean is stored in the same
     * CashierBean through setResponseData, and that bean is passed on. Callers cannot tell these
     * null cases apart.
     */
    protected Response.Listener<CashierBean> getRequestObserver(final NetDataListener<CashierBean> callbackListener,final Class<T> clazz){

        Response.Listener<CashierBean> requestObserver = new Response.Listener<CashierBean>() {
            @Override
            public void onResponse(CashierBean response) {
                if(callbackListener != null) {
                    if (response == null || response.getJsonObject() == null) {
                        callbackListener.onUpdate(null);
                    } else if (response.getJsonObject() != null) {
                        LogUtils.i("volley", "request　observer  :" + response.getJsonObject().toString());
                        try {
                            T javabeab = JSON.parseObject(response.getJsonObject().toString(), clazz);
                            response.setResponseData(javabeab);
                            callbackListener.onUpdate(response);
                        } catch (Exception e) {
                            LogUtils.i("volley", "error　observer  :" + e.getMessage());
                            callbackListener.onUpdate(null);
                        }
                    }
                }
            }
        };
        return requestObserver;
    }



    /**
     * requestCode selects which server call the subclass sends; clazz is the type the success JSON
     * is parsed into.
     */
    public abstract void sendNetRequest(final Bundle bundle, final int requestCode, final NetDataListener<CashierBean> callbackListener, final Class<T> clazz);

    public abstract void sendNetRequestWithErrorListener(final Bundle bundle, final int requestCode, final NetDataListener<CashierBean> callbackListener,Response.ErrorListener errorCallListener,final Class<T> clazz);

    /**
     * Like the error-listener variant, but returns a String to the caller.
     */
    public abstract String sendNetRequestWithErrorListenerBySn(final Bundle bundle, final int requestCode, final NetDataListener<CashierBean> callbackListener,Response.ErrorListener errorCallListener,final Class<T> clazz);

}
