/*
 * Null-tolerant readers for org.json objects, and builders of "key":value fragments for
 * hand-assembled JSON bodies. The readers return "" or false for a null object, an empty key, a
 * missing key, JSON null or a read error, and log the error. The builders serialize values with
 * fastjson and leave it to the caller to join the fragments with commas and braces.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * json 读取与请求参数拼装
 */
public class JsonUtils {

    public static String getString(JSONObject object, String key) {
        String value = "";
        if (object != null && !TextUtils.isEmpty(key)) {
            try {
                // isNull is also true for a missing key, so the text "null" is never returned.
                value = object.isNull(key) ? "" : object.getString(key);
            } catch (JSONException e) {
                LogUtils.e(e.getMessage());
            }
        }
        return value;
    }

    public static boolean getBoolean(JSONObject object, String key) {
        boolean value = false;
        if (object != null && !TextUtils.isEmpty(key)) {
            try {
                if (!object.isNull(key)) {
                    // org.json accepts a boolean or the strings "true" and "false". Anything else
                    // throws and leaves the value false.
                    value = object.getBoolean(key);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        return value;
    }

    /** "key":{map as json} */
    public static StringBuilder buildJsonParamByMapObject(Map<String, ?> val, String key) {
        // The key is inserted without escaping, so it must contain no quote or backslash. Key "a"
        // with map {b=1} gives "a":{"b":1}.
        return new StringBuilder().append('"').append(key).append("\":").append(JSON.toJSONString(val));
    }

    /** "key":value as json */
    public static StringBuilder buildJsonParamByStrObject(Object val, String key) {
        return new StringBuilder().append('"').append(key).append("\":").append(JSON.toJSONString(val));
    }

    /** "key":val, val already json text */
    public static StringBuilder buildJsonParamByStr(String val, String key) {
        // val is appended raw, so it must already be valid JSON text. A plain string needs its own
        // quotes.
        return new StringBuilder().append('"').append(key).append("\":").append(val);
    }
}
