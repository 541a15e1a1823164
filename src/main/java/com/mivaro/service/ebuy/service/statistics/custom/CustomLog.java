/*
 * Base record for client-side custom logs. Setters fill fields such as log type, module, memory,
 * network, signal strength, time and description, getLogMap turns them into a key-value map, and
 * getLogJSONString writes that map as JSON text. CustomHttpLog overrides getLogMap, calls the base
 * version first and adds its own keys. Because getLogJSONString calls getLogMap through the
 * override, those extra entries are included in the JSON.
 */
package com.mivaro.service.ebuy.service.statistics.custom;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomLog {
    /**
     * 日志类型：未知类型
     */
    protected static final int TYPE_UNKNOWN = -1;

    /**
     * 日志类型：URL HTTP请求
     */
    protected static final int TYPE_HTTP = 1;

    /**
     * 日志类型：客户端本地
     */
    protected static final int TYPE_LOCAL = 2;

    /**
     * 日志类型
     */
    private static final String KEY_LOG_TYPE = "logType";

    /**
     * 模块ID
     */
    private static final String KEY_MODULE_ID = "moduleId";

    /**
     * 可用内存
     */
    private static final String KEY_AVAILABLE_MEMORY = "availableMemory";

    /**
     * 网络类型
     */
    private static final String KEY_NETWORK_TYPE = "networkType";

    /**
     * 信号强度
     */
    private static final String KEY_SIGNAL_STRENGTH = "signalStrength";

    /**
     * 日志时间
     */
    private static final String KEY_LOG_TIME = "logTime";

    /**
     * 说明
     */
    private static final String KEY_DESCRIPTION = "description";

    private int logType;

    private String moduleId;

    private long availableMemory;

    private String networkType;

    private int signalStrength;

    private String logTime;

    private String description;

    /**
     * 初始化自定义LOG类型
     */
    public CustomLog() {
        setLogType(TYPE_UNKNOWN);
    }

    /**
     * 
     * @description 设置日志类型
     * @param logType 日志类型
     */
    public void setLogType(int logType) {
        this.logType = logType;
    }

    /**
     * 
     * @description 设置模块ID
     * @param moduleID 模块ID
     */
    public void setModuleId(String moduleID) {
        this.moduleId = moduleID;
    }

    /**
     * 
     * @description 设置可用内存
     * @param availableMemory 可用内存
     */
    public void setAvailableMemory(long availableMemory) {
        this.availableMemory = availableMemory;
    }

    /**
     * 
     * @description 设置网络类型
     * @param networkType 网络类型
     */
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * 
     * @description 设置信号强度
     * @param signalStrength 信号强度
     */
    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * @description 设置日志时间
     * @param logTime 日志时间
     */
    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    /**
     * 
     * @description 设置日志说明
     * @param description 日志说明
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @description 获取日志记录Map类
     * @return 
     */
    public Map<String, Object> getLogMap() {
        // A new map is built on each call, so callers can change it without touching the record's
        // fields. ints and longs are boxed, and unset strings stay null.
        Map<String, Object> logMap = new HashMap<>();

        logMap.put(KEY_LOG_TYPE, logType);
        logMap.put(KEY_MODULE_ID, moduleId);
        logMap.put(KEY_AVAILABLE_MEMORY, availableMemory);
        logMap.put(KEY_NETWORK_TYPE, networkType);
        logMap.put(KEY_SIGNAL_STRENGTH, signalStrength);
        logMap.put(KEY_LOG_TIME, logTime);
        logMap.put(KEY_DESCRIPTION, description);

        return logMap;
    }

    /**
     * 
     * @description 获取日志JSON格式CHAR串
     * @return 日志JSON格式CHAR串
     */
    public String getLogJSONString() {
        String jsonString = "";

        // Calls the subclass override where there is one, so HTTP logs include their extra fields.
        Map<String, Object> logMap = getLogMap();
        if (logMap != null && !logMap.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, Object> temp : logMap.entrySet()) {
                    // putOpt skips entries whose value is null, so unset string fields are left
                    // out of the JSON rather than written as null. Key order follows HashMap
                    // iteration, which has no fixed order.
                    jsonObject.putOpt(temp.getKey(), temp.getValue());
                }

                jsonString = jsonObject.toString();
            } catch (JSONException e) {
                // 解析失败时返回空串
            }
        }

        // Returns "" when the map is null or empty or a JSONException is thrown, so it never
        // returns null.
        return jsonString;
    }

}
