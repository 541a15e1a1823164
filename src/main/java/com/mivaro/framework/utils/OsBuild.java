/*
 * Reads device identity from android.os.Build and Settings: the brand and model joined as one
 * string, the SDK level, and the secure Android ID. The Model enum holds upper-case
 * brand-and-model strings, and isModel tests whether the upper-cased getBrandModel result contains
 * every newline-separated part of one of them. Each call reads the platform values afresh; the
 * class keeps no state.
 */
package com.mivaro.framework.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * <p>手机名称和系统版本管理类</p>
 */
public class OsBuild {

    private static final String TAG = "OsBuild";

    public static final int VERSION_SDK_14 = 14;

    /**
     * Each constant's value is matched by substring, so a shorter value also matches longer
     * models: SAMSUNG is true on a device that matches SAMSUNG_GT_S6102E as well.
     */
    public static enum Model {
        XIAOMI_MI_1S("XIAOMI MI 1S"), KTOUCH_V8("K-TOUCH V8"), KTOUCH_W760("K-TOUCH W760"), KTOUCH_W806(
                "K-TOUCH W806"), MOTOROLA_ME("MOTO ME"), SAMSUNG("SAMSUNG"), SAMSUNG_GT_S6("SAMSUNG GT-S6"), SAMSUNG_GT_S7562i(
                "SAMSUNG GT-S7562I"), SAMSUNG_GT_S6102E("SAMSUNG GT-S6102E"), LENOVO_A60("LENOVO A60"), LENOVO_3GW101(
                "LENOVO 3GW101"), ZTE_U_V880("ZTE-U V880"), COOLPAD_7260("COOLPAD 7260"), COOLPAD_7019("COOLPAD 7019"), COOLPAD_7266(
                "COOLPAD 7266"), COOLPAD_7230("COOLPAD 7230"), COOLPAD_5860A("COOLPAD 5860A"), HS_U950("HS-U950");

        private String codeValue;

        Model(String codeValue) {
            this.codeValue = codeValue;
        }

        public String getCodeValue() {
            return codeValue;
        }
    }

    /**
     * 获取当前手机品牌和型号
     * 
     * @return 品牌 + " " + 型号
     */
    public static String getBrandModel() {
        String buildBrand = Build.BRAND;
        String buildModel = Build.MODEL;
        // Null fields become "", so the result is never null; brand "ABC" with model "X1" gives
        // "ABC X1".
        if (buildBrand == null) {
            buildBrand = "";
        }
        if (buildModel == null) {
            buildModel = "";
        }
        // Logs with tag "yz" straight through Log.e on every call, independent of LogUtil's
        // switches.
        Log.e("yz", "brand = " + buildBrand + ", model = " + buildModel);
        return buildBrand + " " + buildModel;
    }

    /** 获取当前安卓系统版本号 */
    public static int getVersionSDK() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 判断当前系统是否为指定的系统信息
     * 
     * @param model 系统模型(品牌型号)
     * @return true表示指定系统 false表示不是指定系统
     */
    public static boolean isModel(Model model) {
        boolean result = false;
        if (model != null) {
            String codeValue = model.getCodeValue();
            // The reluctant quantifier splits at each single newline; since no constant contains a
            // newline, the array holds the whole value as its one element.
            String[] codeValues = codeValue.split("\\n+?");
            String sysModel = getBrandModel().toUpperCase();
            if (sysModel != null) {
                result = true;
                for (String string : codeValues) {
                    // All parts must appear in the device string; the first missing one ends the
                    // loop with false.
                    if (!sysModel.contains(string)) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Return device id (Settings.Secure.ANDROID_ID)
     */
    public static String getDeviceId(Context context) {
        // Reads the secure ANDROID_ID setting through the context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
