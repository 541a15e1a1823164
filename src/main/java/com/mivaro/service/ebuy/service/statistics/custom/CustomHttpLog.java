/*
 * HTTP-request form of the custom log record. It marks itself with the HTTP log type and adds URL,
 * request time, response code, response size, JSON parse time and cookie to the base fields.
 * getLogMap extends the map built by CustomLog, so the inherited getLogJSONString writes both sets
 * of fields together.
 */
package com.mivaro.service.ebuy.service.statistics.custom;

import java.util.Map;

public class CustomHttpLog extends CustomLog {
    /**
     * 请求URL
     */
    private static final String KEY_HTTP_URL = "httpUrl";

    /**
     * URL请求耗时
     */
    private static final String KEY_REQUEST_TIME = "requestTime";

    /**
     * 返回结果码
     */
    private static final String KEY_RESPONSE_CODE = "responseCode";

    /**
     * 返回数据流大小
     */
    private static final String KEY_RES_DATA_SIZE = "resDataSize";

    /**
     * JSON解析时长
     */
    private static final String KEY_JSON_PARSE_TIME = "jsonParseTime";

    /**
     * COOKIE数据
     */
    private static final String KEY_COOKIE = "cookie";

    private String httpUrl;

    private long requestTime;

    private int responseCode;

    private long resDataSize;

    private long jsonParseTime;

    private String cookie;

    /**
     * 初始化HTTP日志类型
     */
    public CustomHttpLog() {
        // Runs after the CustomLog constructor has set TYPE_UNKNOWN, so the final type is
        // TYPE_HTTP (1).
        setLogType(TYPE_HTTP);
    }

    /**
     * 
     * @description 设置URL地址
     * @param httpUrl URL地址
     */
    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    /**
     * 
     * @description 设置请求耗时
     * @param requestTime 请求耗时
     */
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * 
     * @description 设置返回码
     * @param responseCode 返回码
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * 
     * @description 设置返回数据包大小
     * @param resDataSize 返回数据包大小
     */
    public void setResDataSize(long resDataSize) {
        this.resDataSize = resDataSize;
    }

    /**
     * 
     * @description 设置JSON解析耗时
     * @param jsonParseTime JSON解析耗时
     */
    public void setJsonParseTime(long jsonParseTime) {
        this.jsonParseTime = jsonParseTime;
    }

    /**
     * 
     * @description 设置Cookie数据
     * @param cookie Cookie数据
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /*
     * (非 Javadoc) 
     * @Title: getLogMap
     * @Description: 获取Log的Map集合
     * @return
     * @see com.mivaro.service.ebuy.service.statistics.custom.CustomLog#getLogMap()
     */
    @Override
    public Map<String, Object> getLogMap() {
        // None of the six keys added here matches a base key, so nothing inherited is overwritten
        // and the map ends with thirteen entries. Numeric fields that were never set appear as 0,
        // and unset strings appear as null.
        Map<String, Object> logMap = super.getLogMap();

        logMap.put(KEY_HTTP_URL, httpUrl);
        logMap.put(KEY_REQUEST_TIME, requestTime);
        logMap.put(KEY_RESPONSE_CODE, responseCode);
        logMap.put(KEY_RES_DATA_SIZE, resDataSize);
        logMap.put(KEY_JSON_PARSE_TIME, jsonParseTime);
        logMap.put(KEY_COOKIE, cookie);
        return logMap;
    }

}
