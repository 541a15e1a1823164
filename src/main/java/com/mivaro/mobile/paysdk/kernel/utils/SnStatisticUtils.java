package com.mivaro.mobile.paysdk.kernel.utils;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银机上报统计工具类
 */
public class SnStatisticUtils {

    private static final String STATUS_START = "1";
    private static final String STATUS_SUCCESS = "2";
    private static final String STATUS_FAIL = "3";


    /**
     * 开始点
     *
     * @param emodule
     */
    public static void start(String emodule) {
        base(STATUS_START, emodule, 0, "", "", "", "");
    }

    /**
     * 成功点
     *
     * @param emodule
     * @param ecost   耗时
     */
    public static void success(String emodule, long ecost) {
        base(STATUS_SUCCESS, emodule, ecost, "", "", "", "");
    }

    /**
     * 失败点
     *
     * @param emodule
     * @param eif     接口
     * @param eerrcode
     * @param eerrdetail
     */
    public static void fail(String emodule, String eif, String eerrcode, String eerrdetail) {
        String erouterip = DeviceInfoUtil.getHostIp();
        base(STATUS_FAIL, emodule, 0, eif, eerrcode, eerrdetail, erouterip);
    }

    /**
     * 转化后统计
     *
     * @param estatus    状态
     * @param emodule    模块
     * @param ecost      耗时
     * @param eif        接口
     * @param eerrcode
     * @param eerrdetail
     * @param erouterip
     */
    private static void base(String estatus, String emodule, long ecost, String eif, String eerrcode, String eerrdetail, String erouterip) {
        if (!KernelConfig.isStatisticOn()) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("estatus", estatus);
        map.put("emodule", emodule);
        map.put("ecost", ecost);
        map.put("eif", eif);
        map.put("eerrcode", eerrcode);
        map.put("eerrdetail", eerrdetail);
        map.put("erouterip", erouterip);
        StatisticsProcessorUtil.setCustomData("IPCC", "SNmobile4", map, true);
    }
}
