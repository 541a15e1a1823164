/*
 * Reads typed values out of org.json objects, returning fallbacks instead of throwing, and builds
 * "key":value fragments from fastjson output for callers to splice into larger JSON text. The
 * getters share one pattern. A null object or an empty key returns the default at once. A JSON
 * null or absent value returns the default without a read. A read that throws is logged and also
 * yields the default.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {


    /**
     * Returns "" for a null object, an empty key, an absent key or a JSON null. isNull is true for
     * both absent and null values, so getString runs only on a value that is present.
     */
    public static final String getString(JSONObject object, String key) {
        String value = "";
        if (object != null && !TextUtils.isEmpty(key)) {
            try {
                value = object.isNull(key) ? "" : object.getString(key);
            } catch (JSONException e) {
                LogUtils.e(e.getMessage());
            }
        }
        return value;
    }

    /**
     * Returns false unless the value is present and convertible; a type mismatch thrown by
     * getBoolean is logged and false comes back.
     */
    public static final boolean getBoolean(JSONObject object, String key) {
        boolean value = false;
        if (object != null && !TextUtils.isEmpty(key)) {
            try {
                if (!object.isNull(key)) {
                    value = object.getBoolean(key);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        return value;
    }

    /**
     * Returns null when the value is missing, JSON null or not an object, so callers must
     * null-check.
     */
    public static final JSONObject getObject(JSONObject object, String key) {
        JSONObject value = null;
        if (object != null && !TextUtils.isEmpty(key)) {
            try {
                if (!object.isNull(key)) {
                    value = object.getJSONObject(key);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        return value;
    }

    /**
     * Same rule as getObject: null unless a JSON array is present under the key.
     */
    public static final JSONArray getArray(JSONObject object, String key) {
        JSONArray value = null;
        if (object != null && !TextUtils.isEmpty(key)) {
            try {
                if (!object.isNull(key)) {
                    value = object.getJSONArray(key);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        return value;
    }

    /**
     * Produces a fragment with no surrounding braces: key "a" with a map {b=1} gives "a":{"b":1}.
     * The key is inserted unescaped, so it must not contain quotes.
     */
    public static StringBuilder buildJsonParamByMapObject(Map<String, Object> val, String key) {
        StringBuilder sb = new StringBuilder();
        String valStr = JSON.toJSONString(val);
        sb.append("\"" + key + "\":" + valStr);
        return sb;
    }

    public static StringBuilder buildJsonParamByStrObject(Object val, String key) {
        StringBuilder sb = new StringBuilder();
        String valStr = JSON.toJSONString(val);
        sb.append("\"" + key + "\":" + valStr);
        return sb;
    }

    /**
     * Inserts val verbatim, so it must already be valid JSON text: abc gives "k":abc, and a string
     * value needs its own quotes.
     */
    public static StringBuilder buildJsonParamByStr(String val, String key) {
        StringBuilder sb = new StringBuilder();
        sb.append("\"" + key + "\":" + val);
        return sb;
    }
}
